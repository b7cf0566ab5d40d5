/*
 * Drives the main screen, which holds a keyword search over the entries and a menu of rows that
 * open the other screens. A search shows a progress bar and runs in the background, and once idle
 * delivers its result it does one of three things. No hit gives a toast, one hit opens that
 * entry's detail directly, and several hits swap the menu for a result list. The back button or
 * the back key restores the menu, and the back key on the menu asks before finishing.
 */
package com.zenneria.ximo.chinesehistory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {
	private MainActivity main;

	@Before
	public void openMainScreen() {
		main = Robolectric.setupActivity(MainActivity.class);
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private void search(String keyword) {
		((EditText) view(R.id.edtKeyword)).setText(keyword);
		view(R.id.btnSearch).performClick();
	}

	@Test
	public void severalHitsReplaceTheMenuUntilTheBackButton() {
		search("三");
		// The progress bar shows as soon as the search starts, before idle delivers the result.
		assertEquals(View.VISIBLE, view(R.id.pbSearch).getVisibility());
		idle();

		assertEquals(View.GONE, view(R.id.pbSearch).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.layWordList).getVisibility());
		// The menu is made invisible rather than gone, while the result list and the back button
		// use GONE when hidden.
		assertEquals(View.INVISIBLE, view(R.id.layMenu).getVisibility());
		ListView list = (ListView) view(R.id.lvWord);
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 of the three hits for 三 is entry 15.
		shadowOf(list).performItemClick(1);
		assertOpensDetail(15);

		view(R.id.btnBack).performClick();
		assertEquals(View.VISIBLE, view(R.id.layMenu).getVisibility());
		assertEquals(View.GONE, view(R.id.layWordList).getVisibility());
		assertEquals(View.GONE, view(R.id.btnBack).getVisibility());
	}

	@Test
	public void oneHitByEnterOpensItsDetail() {
		EditText keyword = (EditText) view(R.id.edtKeyword);
		keyword.setText("鸿门");
		// Pressing Enter in the keyword field starts the same search as the button.
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();

		assertOpensDetail(16);
	}

	@Test
	public void noHitToastsAndKeepsTheMenu() {
		search("唐");
		idle();

		assertEquals("没有搜索到指定关键字的文章！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, view(R.id.layMenu).getVisibility());
		assertEquals(View.GONE, view(R.id.layWordList).getVisibility());
	}

	@Test
	public void hintTextAndEmptyTextAreNotSearched() {
		// Clicking with the field untouched, and then with an empty keyword, both leave the
		// progress bar hidden, so no search starts.
		view(R.id.btnSearch).performClick();
		assertEquals(View.GONE, view(R.id.pbSearch).getVisibility());
		search("");
		assertEquals(View.GONE, view(R.id.pbSearch).getVisibility());
	}

	@Test
	public void backKeyLeavesResultListThenAsksBeforeExit() {
		search("三");
		idle();
		// With the result list open, the first back key only returns to the menu and shows no
		// dialog.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, view(R.id.layMenu).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(exit).getMessage());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle lets the dialog's click handler run before the test checks that the screen is
		// finishing.
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void menuRowsOpenTheirScreensAndLightUpWhilePressed() {
		int[] rows = { R.id.layQuickView, R.id.layAge, R.id.layFavorite, R.id.layAbout };
		Class<?>[] screens = { QuickViewActivity.class, DynastyActivity.class, FavoritesActivity.class,
				AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			view(rows[i]).performClick();
			assertOpens(screens[i], nextStarted());
		}

		View row = view(R.id.layAbout);
		// The row's background follows touch: ACTION_DOWN sets the selected colour and ACTION_UP
		// restores the normal one.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(app.getColor(R.color.bg_row_selected), ((ColorDrawable) row.getBackground()).getColor());
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(app.getColor(R.color.bg_row_normal), ((ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void adMakesRoomUnderTheResultListOnly() {
		AdContainer ad = (AdContainer) view(R.id.adContainer);
		View results = view(R.id.layWordList);
		ad.layout(0, 0, 320, 50);
		idle();
		// While the menu is showing, a resize leaves the result list's margin at 0.
		assertEquals(0, ((RelativeLayout.LayoutParams) results.getLayoutParams()).bottomMargin);

		search("三");
		idle();
		ad.layout(0, 0, 320, 60);
		idle();
		// Once the result list is visible, a 60 px ad gives it a 65 px margin, which is the ad
		// height plus 5.
		assertEquals(65, ((RelativeLayout.LayoutParams) results.getLayoutParams()).bottomMargin);
	}
}
