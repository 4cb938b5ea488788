/*
 * Tests SplashScreen's timed hand-off to SampleDownloaderActivity and its optional clean-days
 * toast. nextStartedActivity polls for the start that the splash makes after its delay.
 * dayBeforeLastSpringForward, shared with MainActivityTest, picks a zone and a clean date whose
 * day count crosses a lost hour. Its callers must restore the default zone themselves.
 */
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

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest
{
	/** Waits out the splash time for the activity that the splash opens. */
	static Intent nextStartedActivity(Activity activity) throws InterruptedException
	{
		// At most 100 polls 50 ms apart, so a splash longer than about 5 s yields null.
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

	/**
	 * Makes the default zone one whose last clock change sprang forward (one hemisphere's always
	 * did) and gives the day before that change, so that a day count from it spans an hour short.
	 */
	static LocalDate dayBeforeLastSpringForward()
	{
		// The two zones lie in opposite hemispheres, so their latest changes go opposite ways and
		// one of them was a gap.
		for(String id : new String[] {"America/New_York", "Australia/Sydney"})
		{
			ZoneOffsetTransition last = ZoneId.of(id).getRules().previousTransition(Instant.now());
			// A gap means the clocks jumped forward and one local hour was skipped.
			if(last.isGap())
			{
				TimeZone.setDefault(TimeZone.getTimeZone(id));
				// For a change at 02:00 on a Sunday, getDateTimeBefore gives that Sunday at 02:00,
				// and the clean date becomes the Saturday.
				return last.getDateTimeBefore().toLocalDate().minusDays(1);
			}
		}
		throw new AssertionError("no zone sprang forward last");
	}

	@Test
	public void opensTheDownloaderAfterTheSplashTimeAndFinishes() throws Exception
	{
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		// Nothing starts during setup; the start comes only after the splash time.
		assertNull(shadowOf(splash).getNextStartedActivity());

		Intent next = nextStartedActivity(splash);
		assertEquals(SampleDownloaderActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void toastsTheCleanDaysOnlyWhenTheSwitchIsOn() throws Exception
	{
		TimeZone zone = TimeZone.getDefault();
		try
		{
			LocalDate clean = dayBeforeLastSpringForward();
			RuntimeEnvironment.getApplication().getSharedPreferences("sobriety_date", Context.MODE_PRIVATE).edit()
					.putLong("myAppDay", clean.getDayOfMonth())
					.putLong("myAppMonth", clean.getMonthValue())
					.putLong("myAppYear", clean.getYear()).commit();

			Robolectric.setupActivity(SplashScreen.class);
			// sobriety_show is still unset, so no toast appears even though a date is stored.
			assertNull(ShadowToast.getLatestToast());

			RuntimeEnvironment.getApplication().getSharedPreferences("sobriety_date", Context.MODE_PRIVATE).edit()
					.putBoolean("sobriety_show", true).commit();
			Robolectric.setupActivity(SplashScreen.class);
			// Counts calendar days, which the toast must match despite the hour lost in between.
			long days = ChronoUnit.DAYS.between(clean, LocalDate.now());
			assertEquals("I'm Clean For " + days + " Days", ShadowToast.getTextOfLatestToast());
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}
}
