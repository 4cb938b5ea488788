/*
 * Checks MainActivity's drawer routing and the clean-date page under Robolectric. Its static
 * helpers start the activity, find the fragment in frame_container and tap list rows, and
 * PlayTrackFragmentTest reuses them. Each helper idles the main looper so that posted fragment
 * transactions have run before anything is asserted.
 */
package com.fenlaro.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenlaro.narcoticsanonymousspeakersfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	static MainActivity startMain()
	{
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Runs the queued fragment commit from displayView(0); without this, shown would still
		// find nothing.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static Fragment shown(MainActivity main)
	{
		return main.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Taps a row of the list (the drawer's or the talks'), as the phone does on a touch. */
	static void tap(ListView list, int row)
	{
		// Builds a fresh row view for the position and passes the position as the id too; the
		// listeners here read only the position.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View page, int id)
	{
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void eachDrawerItemShowsItsPage() throws Exception
	{
		MainActivity main = startMain();
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		assertEquals(3, drawer.getCount());
		assertTrue(shown(main) instanceof HomeFragment);

		tap(drawer, 1);
		assertTrue(shown(main) instanceof SerenityFragment);
		assertEquals("Serenity Prayer", main.getTitle());
		WebView serenity = (WebView) shown(main).getView().findViewById(R.id.webViewSerenity);
		assertEquals("file:///android_asset/serenity.html", shadowOf(serenity).getLastLoadedUrl());
		// open throws if the asset is missing, so this also proves the loaded URL points at a real
		// file.
		main.getAssets().open("serenity.html").close();

		tap(drawer, 2);
		assertTrue(shown(main) instanceof SobrietyFragment);
		tap(drawer, 0);
		assertTrue(shown(main) instanceof HomeFragment);
		assertEquals("Speakers", main.getTitle());
	}

	@Test
	public void aPickedCleanDateIsStoredAndShownWithItsDayCount()
	{
		TimeZone zone = TimeZone.getDefault();
		try
		{
			// Also switches the default zone, which the finally block puts back.
			LocalDate clean = SplashScreenTest.dayBeforeLastSpringForward();
			MainActivity main = startMain();
			ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
			tap(drawer, 2);
			shown(main).getView().findViewById(R.id.button1).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
			// DatePicker months run from 0 and LocalDate months from 1, so March is passed as 2.
			picker.updateDate(clean.getYear(), clean.getMonthValue() - 1, clean.getDayOfMonth());
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			SharedPreferences prefs = main.getSharedPreferences("sobriety_date", 0);
			// The stored month is the 1-based one, kept as a long.
			assertEquals(clean.getMonthValue(), prefs.getLong("myAppMonth", 0));
			String date = DateTimeFormatter.ofPattern("MMMM, d, yyyy").format(clean);
			// The clean date lies before a change that dropped an hour, so the elapsed time is an
			// hour short of whole days; the page must still count calendar days.
			String days = ChronoUnit.DAYS.between(clean, LocalDate.now()) + " Days";
			assertEquals(date, text(shown(main).getView(), R.id.textView3));
			assertEquals(days, text(shown(main).getView(), R.id.textView4));

			// Opened again, the page reads the stored date and switch back.
			tap(drawer, 2);
			assertEquals(date, text(shown(main).getView(), R.id.textView3));
			assertEquals(days, text(shown(main).getView(), R.id.textView4));
			shown(main).getView().findViewById(R.id.switch1).performClick();
			assertTrue(prefs.getBoolean("sobriety_show", false));
			tap(drawer, 2);
			assertTrue(((Switch) shown(main).getView().findViewById(R.id.switch1)).isChecked());
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}
}
