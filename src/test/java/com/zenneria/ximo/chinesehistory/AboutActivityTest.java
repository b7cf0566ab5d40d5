/*
 * Opens the about screen and checks its version label and that the Sina button starts a view
 * intent for the author's Weibo page. It also checks that the feedback button reaches
 * UMFeedbackService.
 */
package com.zenneria.ximo.chinesehistory;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AboutActivityTest extends AppTestCase {
	@Test
	public void showsVersionAndOpensWeiboAndFeedback() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());

		about.findViewById(R.id.btnSina).performClick();
		Intent weibo = nextStarted();
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertEquals("http://weibo.example/n/author", weibo.getDataString());

		about.findViewById(R.id.btnFeedback).performClick();
		// The feedback call is seen only through the line that UMFeedbackService logs under its
		// own tag.
		assertEquals("openUmengFeedbackSDK AboutActivity", ShadowLog.getLogsForTag("UMFeedbackService").get(0).msg);
	}
}
