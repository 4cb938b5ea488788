/*
 * Steps through OverlayActivity's pages with its buttons and checks which drawable backs the
 * overlay layout after each click. The previous button is hidden on the first page. A next click
 * on the fourth page opens MainActivity.
 */
package com.fenlaro.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenlaro.narcoticsanonymousspeakersfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayActivityTest
{
	@Test
	public void nextAndPreviousStepThePagesAndNextOnTheLastOpensMain()
	{
		OverlayActivity overlay = Robolectric.setupActivity(OverlayActivity.class);
		View page = overlay.findViewById(R.id.overlayLayout);
		View next = overlay.findViewById(R.id.imageViewNext);
		View previous = overlay.findViewById(R.id.imageViewPrevious);
		assertEquals(View.GONE, previous.getVisibility());

		next.performClick();
		assertEquals(View.VISIBLE, previous.getVisibility());
		// getCreatedFromResId gives the drawable resource that the background was made from.
		assertEquals(R.drawable.overlay2, shadowOf(page.getBackground()).getCreatedFromResId());
		previous.performClick();
		assertEquals(View.GONE, previous.getVisibility());
		assertEquals(R.drawable.overlay, shadowOf(page.getBackground()).getCreatedFromResId());

		// Two next clicks from the first page reach the third.
		next.performClick();
		next.performClick();
		assertEquals(R.drawable.overlay3, shadowOf(page.getBackground()).getCreatedFromResId());
		next.performClick();
		assertEquals(R.drawable.overlay4, shadowOf(page.getBackground()).getCreatedFromResId());
		// No activity starts before the next click on the last page.
		assertNull(shadowOf(overlay).getNextStartedActivity());
		next.performClick();
		Intent main = shadowOf(overlay).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}
}
