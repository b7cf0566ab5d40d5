/*
 * Shows the about screen: it loads the about layout, sets the caption, shows a back button and
 * fills the version label from getVersion. One image button opens a web page through an
 * ACTION_VIEW intent, and the other opens the feedback screen of UMFeedbackService.
 */
package com.zenneria.ximo.chinesehistory;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.feedback.UMFeedbackService;

public class AboutActivity extends BaseActivity {

	// 初始化事件
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.about);
		setCaption("关于本软件");
		showBackButton(true);

		// These views come from R.layout.about, so setContentView must run before these lookups.
		TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
		ImageView btnSina = (ImageView) findViewById(R.id.btnSina);
		ImageView btnFeedback = (ImageView) findViewById(R.id.btnFeedback);

		// 显示版本号
		txtVersion.setText("版本：" + getVersion());
		// 前往新浪微博
		btnSina.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("http://weibo.example/n/author");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});

		// 联系我们
		btnFeedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UMFeedbackService.openUmengFeedbackSDK(AboutActivity.this);
			}
		});

	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		String packageName = "com.zenneria.ximo.chinesehistory";
		PackageManager pm = getPackageManager();
		PackageInfo pkinfo;
		try {
			pkinfo = pm.getPackageInfo(packageName,
					PackageManager.GET_CONFIGURATIONS);
			return pkinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		// If the package manager cannot find the package, the label shows the prefix with no
		// version after it.
		return "";
	}

}
