package com.fenlaro.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.expansion.downloader.SampleDownloaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest
{
	/** Waits out the splash time for the activity that the splash opens. */
	static Intent nextStartedActivity(Activity activity) throws InterruptedException
	{
		for(int i = 0; i < 100; i++)
		{
			Intent next = shadowOf(activity).getNextStartedActivity();
			if(next != null)
			{
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void opensTheDownloaderAfterTheSplashTimeAndFinishes() throws Exception
	{
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		assertNull(shadowOf(splash).getNextStartedActivity());

		Intent next = nextStartedActivity(splash);
		assertEquals(SampleDownloaderActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void toastsTheCleanDaysOnlyWhenTheSwitchIsOn() throws Exception
	{
		Calendar tenDaysAgo = Calendar.getInstance();
		tenDaysAgo.add(Calendar.DAY_OF_MONTH, -10);
		RuntimeEnvironment.getApplication().getSharedPreferences("sobriety_date", Context.MODE_PRIVATE).edit()
				.putLong("myAppDay", tenDaysAgo.get(Calendar.DAY_OF_MONTH))
				.putLong("myAppMonth", tenDaysAgo.get(Calendar.MONTH) + 1)
				.putLong("myAppYear", tenDaysAgo.get(Calendar.YEAR)).commit();

		Robolectric.setupActivity(SplashScreen.class);
		assertNull(ShadowToast.getLatestToast());

		RuntimeEnvironment.getApplication().getSharedPreferences("sobriety_date", Context.MODE_PRIVATE).edit()
				.putBoolean("sobriety_show", true).commit();
		Robolectric.setupActivity(SplashScreen.class);
		assertEquals("I'm Clean For 10 Days", ShadowToast.getTextOfLatestToast());
	}
}
