/*
 * Shows a main menu whose rows open the quick view, dynasty, favorites and about screens, plus a
 * search box that runs a keyword search against the database on a background task. The task stores
 * its result in mSubEntryList. A single hit opens the detail screen at once; any other outcome is
 * posted through sendMessage as a load-complete or load-failed code, and the matching handler
 * copies mSubEntryList into mEntryList, which the adapter reads. The result list and the menu swap
 * visibility, and the back key either returns from the list to the menu or asks before finishing.
 * The database helper is opened in onCreate and closed in onDestroy.
 */
package com.zenneria.ximo.chinesehistory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements SearchBox.SearchListener {
	private LinearLayout mLayMenu = null;
	private LinearLayout mLayEntryList = null;
	private RelativeLayout layQuickView = null;
	private RelativeLayout layDynasty = null;
	private RelativeLayout layFavorite = null;
	private RelativeLayout layAbout = null;
	private SearchBox sbMain = null;
	private DatabaseHelper mDB = null;
	/**
	 * The rows the adapter shows. They change only on the UI thread, by copying from
	 * mSubEntryList.
	 */
	private ArrayList<DatabaseHelper.EntityInfo> mEntryList = null;
	/**
	 * The result of the latest search. DataLoader writes it off the UI thread, and the load
	 * handlers copy it into mEntryList.
	 */
	private ArrayList<DatabaseHelper.EntityInfo> mSubEntryList = null;
	private MyAdapter mAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mDB = new DatabaseHelper(this);
		// The connection must be open before any search runs, and onDestroy closes it.
		mDB.openDataBase();

		mLayMenu = (LinearLayout) findViewById(R.id.layMenu);
		mLayEntryList = (LinearLayout) findViewById(R.id.layWordList);
		sbMain = (SearchBox) findViewById(R.id.sbMain);
		sbMain.setOnSearchListener(this);

		mEntryList = new ArrayList<DatabaseHelper.EntityInfo>();
		mSubEntryList = new ArrayList<DatabaseHelper.EntityInfo>();
		this.mAdapter = new MyAdapter(this);
		ListView lvWord = (ListView) findViewById(R.id.lvWord);
		lvWord.setAdapter(mAdapter);
		lvWord.setOnItemClickListener(new OnWordItemClicked());

		layQuickView = (RelativeLayout) findViewById(R.id.layQuickView);
		// Each menu row gets a touch listener for the highlight and a click listener for
		// navigation. The touch listener returns false, so clicks still reach OnRowClicked.
		layQuickView.setOnTouchListener(new OnRowTouched());
		layQuickView.setOnClickListener(new OnRowClicked());

		layDynasty = (RelativeLayout) findViewById(R.id.layAge);
		layDynasty.setOnTouchListener(new OnRowTouched());
		layDynasty.setOnClickListener(new OnRowClicked());

		layFavorite = (RelativeLayout) findViewById(R.id.layFavorite);
		layFavorite.setOnTouchListener(new OnRowTouched());
		layFavorite.setOnClickListener(new OnRowClicked());

		layAbout = (RelativeLayout) findViewById(R.id.layAbout);
		layAbout.setOnTouchListener(new OnRowTouched());
		layAbout.setOnClickListener(new OnRowClicked());

		initAdContainer();
	}

	@Override
	public void onDestroy() {
		mDB.closeDataBase();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both branches, so the system never finishes the activity by itself.
		// Leaving goes only through the dialog's positive button.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While search results are showing, back returns to the menu instead of asking to
			// exit.
			if (mLayEntryList.getVisibility() == View.VISIBLE) {
				mLayEntryList.setVisibility(View.GONE);
				mLayMenu.setVisibility(View.VISIBLE);
			} else {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("确定要退出吗？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setPositiveButton("是的",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										MainActivity.this.finish();
									}
								}).show();
			}

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void onSearch(String strKeyword) {
		new DataLoader(strKeyword).execute();
	}

	public void onLoadDataFail() {
		// The list is refreshed from the failed search, which left it empty, before the failure is
		// reported.
		mEntryList.clear();
		mEntryList.addAll(mSubEntryList);
		mAdapter.notifyDataSetChanged();

		Toast.makeText(this, "抱歉，搜索文章失败！", Toast.LENGTH_LONG).show();
	}

	public void onLoadDataComplete() {
		mEntryList.clear();
		mEntryList.addAll(mSubEntryList);
		mAdapter.notifyDataSetChanged();

		// An empty result only shows a toast and leaves the current view as it is. A non-empty one
		// shows the list and hides the menu.
		if (mEntryList.size() == 0) {
			Toast.makeText(this, "没有搜索到指定关键字的文章！", Toast.LENGTH_LONG)
					.show();
		} else {
			mLayEntryList.setVisibility(View.VISIBLE);
			mLayMenu.setVisibility(View.INVISIBLE);

			this.showBackButton(true);
		}
	}

	/**
	 * The bottom margin is moved up only when the result list is visible. For example, adHeight 50
	 * gives margins of 5, 5, 5 and 55.
	 */
	public void onAdShow(int adHeight) {
		if (mLayEntryList.getVisibility() == View.VISIBLE) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayEntryList
					.getLayoutParams();
			lp.setMargins(5, 5, 5, adHeight + 5);
			mLayEntryList.setLayoutParams(lp);
		}
	}

	/**
	 * Hides the back button and replays a back press through onKeyDown. That returns to the menu
	 * when the list is visible and otherwise opens the exit dialog. The null event is never read
	 * on the back-key path.
	 */
	public void onClick(View view) {
		showBackButton(false);
		this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	/**
	 * Starts DetailActivity with the entry id under the key "Id".
	 */
	private void showDetail(long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("Id", id);
		intent.setClass(MainActivity.this, DetailActivity.class);
		intent.putExtras(bundle);
		MainActivity.this.startActivity(intent);
	}

	/**
	 * Adapter over mEntryList. Every call reads the outer field, so a notifyDataSetChanged after
	 * the list is swapped is enough to refresh the view.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public long getItemId(int position) {
			// Out-of-range positions give id 0 instead of throwing. The entry's Id is unboxed
			// here.
			if (mEntryList != null && mEntryList.size() > position) {
				return mEntryList.get(position).Id;
			}
			return 0;
		}

		public int getCount() {
			return mEntryList == null ? 0 : mEntryList.size();
		}

		public Object getItem(int position) {
			if (mEntryList != null && mEntryList.size() > position) {
				return mEntryList.get(position);
			}
			return null;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.entry_listitem, null);

				holder.Name = (TextView) convertView.findViewById(R.id.Name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position < getCount()) {
				holder.Name.setText(mEntryList.get(position).Topic);
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView Name;
		}
	}

	private class DataLoader extends AsyncTask<Void, Void, Integer> {

		private boolean result = true;
		private String keyword = "";
		/**
		 * Holds the hit count of the finished search. It decides whether the detail page opens
		 * directly.
		 */
		private int count = 0;

		public DataLoader(String kw) {
			keyword = kw;
			count = 0;
		}

		protected Integer doInBackground(Void... params) {
			// Runs off the UI thread. The old list is already copied into mEntryList, so clearing
			// it does not change what is shown; the field is then replaced by the list the search
			// returns.
			mSubEntryList.clear();
			mSubEntryList = mDB.searchEntry(keyword);
			// A query error gives null: the search has failed, and the list it leaves is empty.
			if (mSubEntryList == null) {
				result = false;
				mSubEntryList = new ArrayList<DatabaseHelper.EntityInfo>();
			}
			return null;
		}

		protected void onPreExecute() {
			sbMain.switchSearchStatus(SearchBox.STATUS_RUNNING);
		}

		/**
		 * this.result is the field set in doInBackground. The parameter is always null because
		 * doInBackground returns null.
		 */
		protected void onPostExecute(Integer result) {
			sbMain.switchSearchStatus(SearchBox.STATUS_COMPLETE);
			if (this.result) {
				// A count of 0 falls through to the MSG_LOAD_COMPLETE branch along with several
				// hits.
				count = mSubEntryList.size();
				// a single hit opens the detail page directly
				if (count == 1) {
					// On a single hit mEntryList is not refreshed, so the screen keeps whatever
					// list it showed before.
					showDetail(mSubEntryList.get(0).Id.longValue());
				} else {
					sendMessage(MSG_LOAD_COMPLETE);
				}
			} else {
				sendMessage(MSG_LOAD_FAILED);
			}

		}
	}

	private class OnWordItemClicked implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's id comes from the adapter, which yields the entry Id, or 0 past the end.
			showDetail(mAdapter.getItemId(position));
		}
	}

	private class OnRowClicked implements View.OnClickListener {
		public void onClick(View view) {
			Intent intent;
			// Each row is matched by its view id in its own if, and each row starts its own
			// activity.
			if (view.getId() == layQuickView.getId()) {
				intent = new Intent();
				intent.setClass(MainActivity.this, QuickViewActivity.class);
				MainActivity.this.startActivity(intent);
			}
			if (view.getId() == layDynasty.getId()) {
				intent = new Intent();
				intent.setClass(MainActivity.this, DynastyActivity.class);
				MainActivity.this.startActivity(intent);
			}
			if (view.getId() == layFavorite.getId()) {
				intent = new Intent();
				intent.setClass(MainActivity.this, FavoritesActivity.class);
				MainActivity.this.startActivity(intent);
			}
			if (view.getId() == layAbout.getId()) {
				intent = new Intent();
				intent.setClass(MainActivity.this, AboutActivity.class);
				MainActivity.this.startActivity(intent);
			}
		}
	}

	private class OnRowTouched implements View.OnTouchListener {
		public boolean onTouch(View view, MotionEvent event) {
			// The row turns to the selected color on press and back to the normal color on
			// release.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundColor(getResources().getColor(
						R.color.bg_row_selected));
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				view.setBackgroundColor(getResources().getColor(
						R.color.bg_row_normal));
			}
			return false;
		}
	}
}
