/*
 * Stand-in for IStub of Google's Downloader library, which no registry reached here serves: the
 * client's link to the download service, made by DownloaderClientMarshaller.CreateStub.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

/**
 * The library's IStub also has getMessenger.
 */
public interface IStub
{
	void connect(Context c);

	void disconnect(Context c);
}
