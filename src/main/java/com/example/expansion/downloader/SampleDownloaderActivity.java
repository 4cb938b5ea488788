/*
 * Decides at launch whether the app's main expansion file still has to be downloaded. onCreate
 * either forwards straight to OverlayActivity, or it starts SampleDownloaderService and creates a
 * client stub. onStart and onStop connect and disconnect that stub, so state updates arrive only
 * while the screen is visible. Each update is shown as text, and the completed state also forwards
 * to OverlayActivity.
 */
package com.example.expansion.downloader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.fenlaro.narcoticsanonymousspeakersfree.R;
import com.fenlaro.slidingmenu.OverlayActivity;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

/**
 * Opens OverlayActivity when the main expansion file is there. Else starts SampleDownloaderService
 * and shows the download state until the download completes, then opens OverlayActivity.
 */
public class SampleDownloaderActivity extends Activity implements IDownloaderClient
{
	/**
	 * Null when the expansion file was found, because onCreate returns before creating it; onStart
	 * and onStop check for that.
	 */
	private IStub mDownloaderClientStub;
	private TextView mStatusText;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any found file passes, such as main.1.<package>.obb under Android/obb/<package>, and
		// then no download service is started.
		if(APKExpansionSupport.getAPKExpansionFiles(this, 1, 0).length > 0) //Main expansion file version 1
		{
			openOverlay();
			return;
		}
		// Brings this screen back from the download's notification.
		Intent notifierIntent = new Intent(this, SampleDownloaderActivity.class);
		notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, SampleDownloaderService.class);
		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, SampleDownloaderService.class);
		// Runs before onStart connects the stub, so mStatusText is set before the first state
		// update can arrive.
		setContentView(R.layout.main);
		mStatusText = (TextView) findViewById(R.id.statusText);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if(mDownloaderClientStub != null)
		{
			mDownloaderClientStub.connect(this);
		}
	}

	@Override
	protected void onStop()
	{
		if(mDownloaderClientStub != null)
		{
			mDownloaderClientStub.disconnect(this);
		}
		super.onStop();
	}

	public void onDownloadStateChanged(int newState)
	{
		// Every state other than the three below shows state_unknown.
		int text = R.string.state_unknown;
		switch(newState)
		{
			case STATE_PAUSED_NETWORK_UNAVAILABLE:
				text = R.string.state_paused_network_unavailable;
				break;
			case STATE_FAILED_UNLICENSED:
				text = R.string.state_failed_unlicensed;
				break;
			case STATE_COMPLETED:
				text = R.string.state_completed;
				break;
		}
		mStatusText.setText(text);
		if(newState == STATE_COMPLETED)
		{
			openOverlay();
		}
	}

	private void openOverlay()
	{
		startActivity(new Intent(this, OverlayActivity.class));
		// Finishing removes this screen from the task, so back from the overlay does not return
		// here.
		finish();
	}
}
