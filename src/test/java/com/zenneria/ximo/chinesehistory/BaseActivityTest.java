/*
 * Checks behaviour shared by several screens. When the ad container is laid out, each screen's
 * main content gets a bottom margin that clears it, and the header's parent view carries the
 * wallpaper.
 */
package com.zenneria.ximo.chinesehistory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BaseActivityTest extends AppTestCase {
	@Test
	public void adMakesRoomUnderEachScreensContent() {
		Activity quick = Robolectric.setupActivity(QuickViewActivity.class);
		Activity dynasty = Robolectric.setupActivity(DynastyActivity.class);
		Activity detail = Robolectric
				.buildActivity(DetailActivity.class, new Intent().putExtra("Id", 2L)).setup().get();
		Activity[] screens = { quick, dynasty, detail };
		int[] contents = { R.id.layMain, R.id.layMain, R.id.svMain };
		for (int i = 0; i < screens.length; i++) {
			// Laying the container out 50 px high fires its resize listener, and idle lets the
			// work posted in reaction run.
			screens[i].findViewById(R.id.adContainer).layout(0, 0, 320, 50);
			idle();
			View content = screens[i].findViewById(contents[i]);
			// The expected margin is the ad's 50 px height plus 5, matching the 60 to 65 case in
			// MainActivityTest.
			assertEquals(55, ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin);
		}
	}

	@Test
	public void headersParentGetsTheWallpaper() {
		Activity about = Robolectric.setupActivity(AboutActivity.class);
		View screen = (View) about.findViewById(R.id.header).getParent();
		assertEquals(R.drawable.wallpaper, shadowOf(screen.getBackground()).getCreatedFromResId());
	}
}
