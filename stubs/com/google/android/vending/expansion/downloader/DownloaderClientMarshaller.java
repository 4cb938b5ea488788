/*
 * Stand-in for DownloaderClientMarshaller of Google's Downloader library, which no registry
 * reached here serves. It starts the download service and hands the states that the service
 * reports to the connected clients, in this process.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class DownloaderClientMarshaller
{
	private static final ArrayList<IDownloaderClient> sClients = new ArrayList<IDownloaderClient>();
	/** The state last reported since the service was started, 0 for none yet. */
	private static int sLastState = 0;

	/** Starts the service; notificationClient is the screen to bring back from its notification. */
	public static void startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
	{
		// Unlike the library's version, which returns whether a download is needed and starts the
		// service only then, this always starts it and ignores notificationClient.
		startService(context, serviceClass);
	}

	/** Starts the service again, from a broadcast such as the retry alarm. */
	public static void startDownloadServiceIfRequired(Context context, Intent intent, Class<?> serviceClass)
	{
		startService(context, serviceClass);
	}

	private static void startService(Context context, Class<?> serviceClass)
	{
		sLastState = 0;
		context.startService(new Intent(context, serviceClass));
	}

	/** A stub that, while connected, hands each state to the client, the last one on connecting. */
	public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService)
	{
		return new IStub()
		{
			public void connect(Context c)
			{
				sClients.add(client);
				if(sLastState != 0)
				{
					client.onDownloadStateChanged(sLastState);
				}
			}

			public void disconnect(Context c)
			{
				sClients.remove(client);
			}
		};
	}

	/** Called by the download service with each new state. */
	public static void notifyClients(int newState)
	{
		sLastState = newState;
		for(IDownloaderClient client : new ArrayList<IDownloaderClient>(sClients))
		{
			client.onDownloadStateChanged(newState);
		}
	}
}
