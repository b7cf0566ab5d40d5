/*
 * Checks the quick view list, which loads entries twenty at a time in the background. A scroll
 * that reaches the last row and then goes idle loads the next page. A failed page is tried again
 * from the same offset on the next such scroll.
 */
package com.zenneria.ximo.chinesehistory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class QuickViewActivityTest extends AppTestCase {
	@Test
	public void pagesByTwentyWhenScrolledToTheEnd() {
		QuickViewActivity quick = Robolectric.setupActivity(QuickViewActivity.class);
		idle();
		ListView list = (ListView) quick.findViewById(R.id.lvWord);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals(View.GONE, quick.findViewById(R.id.fullscreen_loading_indicator).getVisibility());

		AbsListView.OnScrollListener scrolling = shadowOf(list).getOnScrollListener();
		// First row 0 with 10 visible of 20 ends at row 10, short of the end, so going idle loads
		// nothing.
		scrolling.onScroll(list, 0, 10, 20);
		scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		assertEquals(20, list.getAdapter().getCount());
		// Now 10 + 10 reaches the total of 20, so going idle fetches the next page.
		scrolling.onScroll(list, 10, 10, 20);
		scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		// The second page adds only 5 rows, so the installed data holds 25 entries in all.
		assertEquals(25, list.getAdapter().getCount());

		shadowOf(list).performItemClick(20);
		// Row 20 opens the second page and maps to entry 21, since ids follow row order from 1.
		assertOpensDetail(21);
	}

	@Test
	public void aScrollAfterAFailedPageTriesTheSamePageAgain() {
		renameTable("entity", "entity_away");
		QuickViewActivity quick = Robolectric.setupActivity(QuickViewActivity.class);
		idle();
		assertEquals(app.getString(R.string.msg_fecthdata_failed), ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) quick.findViewById(R.id.lvWord);
		AbsListView.OnScrollListener scrolling = shadowOf(list).getOnScrollListener();
		ShadowToast.reset();
		// With nothing loaded, a scroll of 0, 0, 0 already counts as reaching the end.
		scrolling.onScroll(list, 0, 0, 0);
		scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		assertEquals(app.getString(R.string.msg_fecthdata_failed), ShadowToast.getTextOfLatestToast());

		renameTable("entity_away", "entity");
		scrolling.onScroll(list, 0, 0, 0);
		scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		assertEquals(20, list.getAdapter().getCount());
		// The first row is entry 1, so the retry started again from the first page.
		assertEquals(1, list.getAdapter().getItemId(0));
	}
}
