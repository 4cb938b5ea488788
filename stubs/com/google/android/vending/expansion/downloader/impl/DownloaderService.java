/*
 * Stand-in for DownloaderService of Google's Downloader library, which no registry reached here
 * serves. It downloads nothing. Without a network it schedules a retry alarm at the app's
 * receiver; with one, it asks the licence check, whose stand-in for the Google Play licence server
 * always refuses. Either way it reports the state to the clients.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service
{
	private static final long RETRY_DELAY_MS = 60 * 1000;

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent)
	{
		// Gives no binder, where the library's service returns its messenger's binder for clients
		// to bind to.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		if(network == null || !network.isConnected())
		{
			Intent retry = new Intent();
			retry.setClassName(this, getAlarmReceiverClassName());
			AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY_MS,
					PendingIntent.getBroadcast(this, 0, retry, PendingIntent.FLAG_UPDATE_CURRENT));
			DownloaderClientMarshaller.notifyClients(IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE);
		}
		else if(!isLicensed(getPublicKey(), getSALT()))
		{
			DownloaderClientMarshaller.notifyClients(IDownloaderClient.STATE_FAILED_UNLICENSED);
		}
		// Each start ends here with no download, so STATE_COMPLETED is never reported, unlike the
		// library's service.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/** Stand-in for the Google Play licence server: it refuses every key and salt. */
	private static boolean isLicensed(String publicKey, byte[] salt)
	{
		return false;
	}
}
