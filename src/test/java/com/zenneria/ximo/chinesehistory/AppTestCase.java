/*
 * Gives every screen test a freshly installed database and helpers that the subclasses chain. A
 * click or a screen start queues work, idle delivers the posted result, and then nextStarted or
 * assertOpensDetail inspect the intent the app started.
 */
package com.zenneria.ximo.chinesehistory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Installs the bundled data as the splash does, and runs each AsyncTask's background work at once,
 * so that its result waits for the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void installData() throws Exception {
		// Storage is mounted before the install, which puts it in the state the app checks for at
		// start-up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new DatabaseHelper(app).initDataBase();
		// Background work now runs inline as soon as it is executed, while its result is still
		// posted to the main looper, which is why tests call idle after a click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Renames a table of the installed data; a screen opened after that fails to query it until it
	 * is renamed back.
	 */
	protected static void renameTable(String from, String to) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DatabaseHelper.DATABASE_PATH
				+ DatabaseHelper.DATABASE_FILENAME, null, SQLiteDatabase.OPEN_READWRITE);
		// A rename keeps the rows, so renaming back restores the table exactly.
		db.execSQL("ALTER TABLE " + from + " RENAME TO " + to);
		db.close();
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** Checks that the next screen started is the detail page of the given entry. */
	protected Intent assertOpensDetail(long id) {
		Intent detail = nextStarted();
		assertOpens(DetailActivity.class, detail);
		// An intent without the Id extra reads as 0, so a missing extra fails this check for any
		// nonzero id.
		assertEquals(id, detail.getLongExtra("Id", 0));
		return detail;
	}
}
