/*
 * Shows one entry. It reads Id and FromFav from the intent extras, loads the entry through
 * DatabaseHelper, and shows the topic as caption and the decoded description as body. Unless the
 * screen was opened from favorites, an action button adds the entry through
 * MyDataHelper.appendFav. Both helpers are opened in onCreate and closed in onDestroy.
 */
package com.zenneria.ximo.chinesehistory;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class DetailActivity extends BaseActivity {
	private DatabaseHelper mDB = null;
	private MyDataHelper mMDH = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		showBackButton(true);

		// 初始化数据库访问类
		mDB = new DatabaseHelper(this);
		mDB.openDataBase();
		mMDH = new MyDataHelper(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			final long id = bundle.getLong("Id");
			boolean fromFav = bundle.getBoolean("FromFav");

			final DatabaseHelper.EntityInfo entry = mDB.getEntity(id);
			// An unknown id, like missing extras, closes the screen at once; onDestroy still runs,
			// and both helpers already exist by then.
			if (entry == null) {
				finish();
			} else {
				setCaption(entry.Topic);
				TextView txtDescription = (TextView) findViewById(R.id.Description);
				txtDescription.setText(entry.Description);
				if (!fromFav) {
					showActionButton("收藏", new View.OnClickListener() {

						public void onClick(View v) {
							// appendFav returning false is reported as the entry already being a
							// favorite.
							if (mMDH.appendFav(entry.Id, entry.Topic)) {
								Toast.makeText(DetailActivity.this,
										R.string.msg_collect_success,
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(DetailActivity.this,
										R.string.msg_fav_exist,
										Toast.LENGTH_LONG).show();
							}
						}
					});
				}

				initAdContainer();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		mDB.closeDataBase();
		mMDH.closeDataBase();

		super.onDestroy();

	}

	@Override
	public void onAdShow(int adHeight) {
		ScrollView svMain = (ScrollView) findViewById(R.id.svMain);
		RelativeLayout.LayoutParams lp;
		lp = (RelativeLayout.LayoutParams) svMain.getLayoutParams();
		// The bottom margin leaves room below for the ad, so an ad height of 50 gives a bottom
		// margin of 55.
		lp.setMargins(5, 5, 5, adHeight + 5);
		svMain.setLayoutParams(lp);
	}
}
