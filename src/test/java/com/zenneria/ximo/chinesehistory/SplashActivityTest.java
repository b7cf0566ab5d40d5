/*
 * Checks the splash screen, which works on its own thread and posts its steps to the main looper.
 * With storage mounted, a first start installs the data, records data version 1 in the profile
 * preferences and starts the main screen. A later start skips the install and can be cut short by
 * the Menu key. Without storage the splash toasts and finishes at once. It does not extend
 * AppTestCase, so no data is installed beforehand.
 */
package com.zenneria.ximo.chinesehistory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Lets the splash's own thread run, handling what it posts, until it closes the splash. */
	private static void waitForClose(SplashActivity splash, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Real time has to pass because the splash's own thread runs in wall-clock time, so the
		// main looper is drained every 20 ms to handle what that thread posted.
		while (!splash.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// One last drain handles anything posted just before finishing or at the deadline.
		ShadowLooper.idleMainLooper();
	}

	private static String message(SplashActivity splash) {
		return ((TextView) splash.findViewById(R.id.txtMsg)).getText().toString();
	}

	private void assertOpensMainScreen() {
		Intent next = shadowOf(app).getNextStartedActivity();
		// The main screen is started through this custom action, so the intent is resolved against
		// the manifest to learn which activity answers it.
		assertEquals("com.google.app.splashy.CLEARSPLASH", next.getAction());
		assertEquals(MainActivity.class.getName(),
				app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
	}

	@Test
	public void firstStartInstallsDataThenOpensMainScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		waitForClose(splash, 10000);

		assertEquals("正在初始化数据,请稍候...", message(splash));
		assertTrue(new DatabaseHelper(app).checkDataBase());
		assertEquals(1, app.getSharedPreferences("profile", 0).getInt("db_ver", 0));
		assertOpensMainScreen();
	}

	@Test
	public void laterStartKeepsDataAndMenuKeyEndsTheWait() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		waitForClose(Robolectric.setupActivity(SplashActivity.class), 10000);
		// Clears the first splash's start of the main screen so that the check below sees the
		// second one.
		shadowOf(app).clearNextStartedActivities();

		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		splash.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// without the Menu key the splash would stay 2 s
		waitForClose(splash, 1500);

		assertTrue(splash.isFinishing());
		// On a later start the message shows the app name instead of the install notice.
		assertEquals(app.getString(R.string.app_name), message(splash));
		assertOpensMainScreen();
	}

	@Test
	public void withoutStorageToastsAndCloses() {
		// Storage is left unmounted here, and both the toast and the finish happen within create.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();

		assertEquals("SD卡不可用，请确认您的SD卡工作正常。", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void analyticsHearsEveryScreenAndTheSplash() {
		Robolectric.buildActivity(SplashActivity.class).create();
		Robolectric.buildActivity(AboutActivity.class).setup().pause();

		List<String> heard = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent"))
			heard.add(item.msg);
		// The splash reports only onError, while the about screen reports its resume and pause.
		assertEquals(List.of("onError SplashActivity", "onResume AboutActivity", "onPause AboutActivity"), heard);
	}
}
