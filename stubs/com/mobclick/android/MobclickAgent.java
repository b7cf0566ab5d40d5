// Stand-in for the MobclickAgent analytics service, which no registry serves: it only logs what
// it is asked.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	/**
	 * Umeng's onError turns on crash reporting instead.
	 */
	public static void onError(Context context) {
		Log.i(TAG, "onError " + context.getClass().getSimpleName());
	}
}
