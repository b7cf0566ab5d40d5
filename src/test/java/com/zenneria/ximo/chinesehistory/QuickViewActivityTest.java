package com.zenneria.ximo.chinesehistory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QuickViewActivityTest extends AppTestCase {
	@Test
	public void pagesByTwentyWhenScrolledToTheEnd() {
		QuickViewActivity quick = Robolectric.setupActivity(QuickViewActivity.class);
		idle();
		ListView list = (ListView) quick.findViewById(R.id.lvWord);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals(View.GONE, quick.findViewById(R.id.fullscreen_loading_indicator).getVisibility());

		AbsListView.OnScrollListener scrolling = shadowOf(list).getOnScrollListener();
		scrolling.onScroll(list, 0, 10, 20);
		scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		assertEquals(20, list.getAdapter().getCount());
		scrolling.onScroll(list, 10, 10, 20);
		scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		assertEquals(25, list.getAdapter().getCount());

		shadowOf(list).performItemClick(20);
		assertOpensDetail(21);
	}
}
