/*
 * Runs the app as a phone would and prints each screen. The loop idles the main looper, pops
 * started activities and services, and hands activities to open, which keeps one controller
 * current. It creates services in place and prints the current screen again after each. printTexts
 * walks the visible view tree depth first.
 */
package com.fenlaro.slidingmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app with Robolectric as the phone: mvn -B test -Dtest=StartApp [-Dobb=FILE].
 * It does only what the phone does: puts the expansion zip where the phone keeps it, launches the
 * launcher activity, lets the splash time pass, creates and starts each activity or service that
 * the app starts, and prints each screen. It stops when the app opens nothing more for 3 s. It
 * asserts nothing and is no test; the default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	private static final long QUIET_MS = 3000;

	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		// An empty property, the default, leaves expansion storage as the run found it.
		String obb = System.getProperty("obb", "");
		if(!obb.isEmpty())
		{
			File dest = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.1." + pkg + ".obb");
			dest.getParentFile().mkdirs();
			Files.copy(new File(obb).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		ActivityController<?> current = open(null, app.getPackageManager().getLaunchIntentForPackage(pkg));
		int toasts = 0;
		long quietSince = System.currentTimeMillis();
		// quietSince resets on every start, so the run ends 3 s after the last activity or service
		// start.
		while(System.currentTimeMillis() - quietSince < QUIET_MS)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Intent activity = shadowOf(app).getNextStartedActivity();
			// Both queues are checked on each pass, so an activity and a service started together
			// are both handled.
			Intent service = shadowOf(app).getNextStartedService();
			if(activity != null)
			{
				current = open(current, activity);
			}
			if(service != null)
			{
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
						.create().startCommand(0, 1);
				shadowOf(Looper.getMainLooper()).idle();
				// Prints the current screen again, since the service's state updates can change
				// its text.
				print(current.get());
			}
			// Toasts are counted rather than popped, so each new one is printed once.
			if(ShadowToast.shownToastCount() > toasts)
			{
				toasts = ShadowToast.shownToastCount();
				System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
			}
			if(activity != null || service != null)
			{
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(50);
		}
	}

	private static ActivityController<?> open(ActivityController<?> previous, Intent intent) throws Exception
	{
		if(previous != null)
		{
			previous.pause().stop();
			// A screen that did not finish stays stopped but is no longer tracked.
			if(previous.get().isFinishing())
			{
				previous.destroy();
			}
		}
		// setup runs create, start, post-create and resume, and makes the activity visible.
		ActivityController<?> next = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		// An activity that finishes during setup, such as one that forwards at once, is not
		// printed.
		if(!next.get().isFinishing())
		{
			print(next.get());
		}
		return next;
	}

	private static void print(Activity activity)
	{
		System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		printTexts(activity.findViewById(android.R.id.content));
	}

	private static void printTexts(View view)
	{
		// Skips invisible and gone views together with their whole subtree.
		if(view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// Text wins over a content description; an empty TextView falls back to its description.
		if(view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			System.out.println("   " + ((TextView) view).getText());
		}
		else if(view.getContentDescription() != null)
		{
			System.out.println("   [" + view.getContentDescription() + "]");
		}
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
