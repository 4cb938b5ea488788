/*
 * Restarts the expansion download when the retry alarm fires. It hands the alarm's intent to the
 * downloader library and names SampleDownloaderService as the service to run.
 */
package com.example.expansion.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Receives the retry alarm that SampleDownloaderService schedules and starts the download again.
 */
public class SampleAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, SampleDownloaderService.class);
	}
}
