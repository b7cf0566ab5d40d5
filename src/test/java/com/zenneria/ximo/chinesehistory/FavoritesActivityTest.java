/*
 * Checks the favourites screen against favourites written through MyDataHelper beforehand. Rows
 * show newest first with a timestamp, and a tap opens the detail with FromFav set. A long press
 * confirmed in the dialog deletes the row and reloads the list, and an empty store shows the
 * message view.
 */
package com.zenneria.ximo.chinesehistory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

public class FavoritesActivityTest extends AppTestCase {
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsNewestFirstOpensAndDeletesOnLongPress() {
		MyDataHelper favs = new MyDataHelper(app);
		favs.appendFav(1, "退避三舍");
		favs.appendFav(16, "鸿门宴");
		favs.closeDataBase();
		FavoritesActivity screen = Robolectric.setupActivity(FavoritesActivity.class);
		idle();
		ListView list = (ListView) screen.findViewById(R.id.lvWord);
		assertEquals(2, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("鸿门宴", text(newest, R.id.Term));
		// The creation time is formatted as yyyy-MM-dd HH:mm:ss, and because it comes from the
		// clock only its shape is checked.
		assertTrue(text(newest, R.id.CreationTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		shadowOf(list).performItemClick(0);
		Intent detail = assertOpensDetail(16);
		assertTrue(detail.getBooleanExtra("FromFav", false));

		ArrayList<Runnable> background = new ArrayList<Runnable>();
		// From here background work is queued instead of run inline, so the list can be checked
		// between the reload's background step and its UI step.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, newest, 0, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Runs the queued reload's background step, whose result then waits on the main looper.
		background.get(0).run();
		// The reload's rows reach the list only on the UI thread, together with its notification.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		idle();
		// Deleting the newest row, which is entry 16, leaves only entry 1.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("退避三舍", text(list.getAdapter().getView(0, null, list), R.id.Term));
	}

	@Test
	public void noFavouritesShowsTheMessage() {
		FavoritesActivity screen = Robolectric.setupActivity(FavoritesActivity.class);
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtMsg).getVisibility());
	}
}
