/*
 * Returns the wallpaper drawable as the application's background resource id.
 */
package com.zenneria.ximo.chinesehistory;

import android.app.Application;

public class MyApplication extends Application {
	public int getBackgroundResId() {
		return R.drawable.wallpaper;
	}
}
