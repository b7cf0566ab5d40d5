/*
 * Drives the detail screen, which reads its entry from the long Id extra. Collecting twice gives
 * the success toast and then the already-exists toast, and the FromFav flag hides the collect
 * button. A missing or unknown entry makes the screen finish.
 */
package com.zenneria.ximo.chinesehistory;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DetailActivityTest extends AppTestCase {
	private DetailActivity open(Intent intent) {
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	private Intent entry(long id) {
		return new Intent(app, DetailActivity.class).putExtra("Id", id);
	}

	private static String text(DetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsDecodedEntryAndCollectsItOnce() {
		DetailActivity detail = open(entry(1));
		assertEquals("退避三舍", text(detail, R.id.txtCaption));
		assertEquals("晋公子重耳许诺楚王，两国交战时晋军先退九十里。", text(detail, R.id.Description));
		TextView collect = (TextView) detail.findViewById(R.id.btnAction);
		assertEquals("收藏", collect.getText().toString());
		assertEquals(View.VISIBLE, collect.getVisibility());

		collect.performClick();
		assertEquals(app.getString(R.string.msg_collect_success), ShadowToast.getTextOfLatestToast());
		// The first click stored entry 1 as a favourite, so the second click is refused as a
		// duplicate.
		collect.performClick();
		assertEquals(app.getString(R.string.msg_fav_exist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openedFromFavouritesHasNoCollectButton() {
		DetailActivity detail = open(entry(16).putExtra("FromFav", true));
		assertEquals("鸿门宴", text(detail, R.id.txtCaption));
		assertEquals(View.GONE, detail.findViewById(R.id.btnAction).getVisibility());
	}

	@Test
	public void unknownEntryOrNoExtrasClosesTheScreen() {
		// Running only create is enough, because the screen is already finishing when onCreate
		// returns.
		assertTrue(Robolectric.buildActivity(DetailActivity.class, entry(999)).create().get().isFinishing());
		// An intent with no extras at all is handled like an unknown id.
		assertTrue(Robolectric.buildActivity(DetailActivity.class).create().get().isFinishing());
	}
}
