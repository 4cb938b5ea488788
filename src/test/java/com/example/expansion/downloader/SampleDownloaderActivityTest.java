/*
 * Drives SampleDownloaderActivity under Robolectric through its launch outcomes. The activity only
 * queues a service start, so startTheStartedService does the phone's part: it builds and starts
 * the queued SampleDownloaderService, whose state then reaches the status text. The cases are a
 * present expansion file, a download that ends unlicensed, and a missing network whose retry alarm
 * reaches SampleAlarmReceiver and starts the service again.
 */
package com.example.expansion.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import com.fenlaro.narcoticsanonymousspeakersfree.R;
import com.fenlaro.slidingmenu.OverlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SampleDownloaderActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/** Does what the phone does with a started service: creates and starts it. */
	private void startTheStartedService()
	{
		// Pops the oldest queued start; if none was queued, service is null and the next line
		// throws.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(SampleDownloaderService.class.getName(), service.getComponent().getClassName());
		// startCommand(0, 1) delivers flags 0 and start id 1, as on a first start.
		Robolectric.buildService(SampleDownloaderService.class, service).create().startCommand(0, 1);
	}

	private String status(SampleDownloaderActivity activity)
	{
		return ((TextView) activity.findViewById(R.id.statusText)).getText().toString();
	}

	@Test
	public void mainExpansionFileThereOpensTheOverlay() throws Exception
	{
		// An empty file is enough, since the activity only checks that the file is found.
		File obb = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/" + app.getPackageName() + "/main.1." + app.getPackageName() + ".obb");
		obb.getParentFile().mkdirs();
		obb.createNewFile();

		SampleDownloaderActivity activity = Robolectric.setupActivity(SampleDownloaderActivity.class);
		assertEquals(OverlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// No service start is queued, so nothing is downloaded.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void missingFileStartsTheDownloadWhichTheLicenceServerRefuses()
	{
		SampleDownloaderActivity activity = Robolectric.setupActivity(SampleDownloaderActivity.class);
		startTheStartedService();
		// The status text shows the state the service reported, and the activity stays open
		// because only the completed state opens the overlay.
		assertEquals(app.getString(R.string.state_failed_unlicensed), status(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withoutANetworkTheRetryAlarmRestartsTheDownload() throws Exception
	{
		// With no active network the service pauses and schedules the retry alarm that is checked
		// below.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SampleDownloaderActivity activity = Robolectric.setupActivity(SampleDownloaderActivity.class);
		startTheStartedService();
		assertEquals(app.getString(R.string.state_paused_network_unavailable), status(activity));

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent keeps the broadcast intent it would send.
		Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(SampleAlarmReceiver.class.getName(), alarm.getComponent().getClassName());
		// The phone delivers the alarm's broadcast to the receiver it names.
		BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(alarm.getComponent().getClassName()).newInstance();
		receiver.onReceive(app, alarm);
		// The receiver queued a new start of the service, which this pops and checks.
		startTheStartedService();
	}
}
