/*
 * Stand-in for IDownloaderClient of Google's Downloader library, which no registry reached here
 * serves: what a screen implements to be told the download's state.
 */
package com.google.android.vending.expansion.downloader;

/**
 * The library's interface also has onServiceConnected and onDownloadProgress, and more states.
 */
public interface IDownloaderClient
{
	int STATE_PAUSED_NETWORK_UNAVAILABLE = 1;
	int STATE_FAILED_UNLICENSED = 2;
	int STATE_COMPLETED = 3;

	void onDownloadStateChanged(int newState);
}
