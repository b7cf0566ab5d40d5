/*
 * Drives the dynasty screen. Its button strip lists five dynasties, and its list shows the tapped
 * one's entries after a background load. A tap lights the chosen button, shows its period, hides
 * the message image and fills the list, while the previously lit button returns to normal. A
 * failed load leaves every button able to try again.
 */
package com.zenneria.ximo.chinesehistory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DynastyActivityTest extends AppTestCase {
	@Test
	public void tappedDynastyLightsUpAndShowsItsTimeAndEntries() {
		DynastyActivity screen = Robolectric.setupActivity(DynastyActivity.class);
		LinearLayout buttons = (LinearLayout) screen.findViewById(R.id.layAgeBody);
		ListView list = (ListView) screen.findViewById(R.id.lvWord);
		assertEquals(5, buttons.getChildCount());
		TextView warringStates = (TextView) buttons.getChildAt(1);
		assertEquals("战国", warringStates.getText().toString());

		warringStates.performClick();
		// The load's result is posted to the main looper, so the list and period label change only
		// after idle.
		idle();
		TextView time = (TextView) screen.findViewById(R.id.txtAge);
		assertEquals("时间:前475年—前221年", time.getText().toString());
		assertEquals(View.VISIBLE, time.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.imgMsg).getVisibility());
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(R.drawable.item_category_on, shadowOf(warringStates.getBackground()).getCreatedFromResId());
		assertEquals(Color.WHITE, warringStates.getCurrentTextColor());

		buttons.getChildAt(2).performClick();
		idle();
		assertEquals(R.drawable.item_category_off, shadowOf(warringStates.getBackground()).getCreatedFromResId());
		assertEquals(app.getColor(R.color.text_main), warringStates.getCurrentTextColor());
		assertEquals(3, list.getAdapter().getCount());

		shadowOf(list).performItemClick(0);
		// Row 0 of the third dynasty's three entries is entry 12.
		assertOpensDetail(12);
	}

	@Test
	public void aTapAfterAFailedLoadTriesAgain() {
		renameTable("entity", "entity_away");
		DynastyActivity screen = Robolectric.setupActivity(DynastyActivity.class);
		LinearLayout buttons = (LinearLayout) screen.findViewById(R.id.layAgeBody);
		buttons.getChildAt(1).performClick();
		idle();
		assertEquals("载入数据失败！", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// A different button is tapped after the failure, and it fails again only because the
		// table is still renamed.
		buttons.getChildAt(2).performClick();
		idle();
		assertEquals("载入数据失败！", ShadowToast.getTextOfLatestToast());

		renameTable("entity_away", "entity");
		// Tapping the same button again once the table is back reloads it, so a failed load is not
		// treated as already shown.
		buttons.getChildAt(2).performClick();
		idle();
		assertEquals(3, ((ListView) screen.findViewById(R.id.lvWord)).getAdapter().getCount());
	}
}
