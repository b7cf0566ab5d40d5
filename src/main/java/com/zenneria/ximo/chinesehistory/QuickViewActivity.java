/*
 * Lists every entry one page at a time and opens an entry's detail screen on tap. DataLoader
 * fetches page mPageNo into mEntrySubList in the background and advances mPageNo on success.
 * onLoadDataComplete then appends that page to mEntryList for the adapter. The first load runs
 * from onCreate and replaces the list; later loads start when the list comes to rest at its last
 * row, and they append. A loading indicator is shown before each fetch and hidden when it
 * completes or fails.
 */
package com.zenneria.ximo.chinesehistory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class QuickViewActivity extends BaseActivity {
	private LinearLayout mLoadingLayout = null;
	private ListView mLvWord = null;
	private MyAdapter mAdapter = null;
	private ArrayList<DatabaseHelper.EntityInfo> mEntryList = null;
	private ArrayList<DatabaseHelper.EntityInfo> mEntrySubList = null;
	private DatabaseHelper mDB = null;
	/**
	 * The next page to fetch. It advances only after a non-null result, so a failed page is
	 * requested again on the next load.
	 */
	private int mPageNo = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.quickview);
		this.showBackButton(true);
		this.setCaption("快速浏览");
		mDB = new DatabaseHelper(this);
		mDB.openDataBase();

		mEntryList = new ArrayList<DatabaseHelper.EntityInfo>();
		mEntrySubList = new ArrayList<DatabaseHelper.EntityInfo>();
		mLvWord = (ListView) findViewById(R.id.lvWord);
		mAdapter = new MyAdapter(this);
		mLvWord.setAdapter(mAdapter);
		mLvWord.setOnItemClickListener(new OnEntryItemClicked());
		mLvWord.setOnScrollListener(new OnListScrolling());
		mLoadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_indicator);

		this.initAdContainer();

		// The initial load passes false, so whatever mEntryList holds is cleared before the first
		// page is added.
		new DataLoader(false).execute();
	}

	@Override
	public void onDestroy() {
		mDB.closeDataBase();
		super.onDestroy();
	}

	public void onLoadDataFail() {
		mLoadingLayout.setVisibility(View.GONE);
		mLvWord.setVisibility(View.VISIBLE);
		Toast.makeText(this, R.string.msg_fecthdata_failed, Toast.LENGTH_LONG)
				.show();
	}

	public void onLoadDataComplete() {
		// Appends rather than replaces. A first load gets a fresh list because DataLoader cleared
		// mEntryList beforehand.
		mEntryList.addAll(mEntrySubList);
		mAdapter.notifyDataSetChanged();
		mLoadingLayout.setVisibility(View.GONE);
		mLvWord.setVisibility(View.VISIBLE);
	}

	/**
	 * Lifts the main layout above the ad. For example, adHeight 50 gives a bottom margin of 55.
	 */
	public void onAdShow(int adHeight) {
		RelativeLayout layMain = (RelativeLayout) findViewById(R.id.layMain);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layMain
				.getLayoutParams();
		lp.setMargins(5, 5, 5, adHeight + 5);
		layMain.setLayoutParams(lp);
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public long getItemId(int position) {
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.entry_listitem, null);

				holder.Topic = (TextView) convertView.findViewById(R.id.Name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position < getCount()) {
				holder.Topic.setText(mEntryList.get(position).Topic);
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView Topic;
		}
	}

	private class DataLoader extends AsyncTask<Void, Void, Integer> {

		/**
		 * When true, the page is appended to mEntryList. When false, mEntryList is cleared first.
		 */
		private boolean mLoadMore = false;

		public DataLoader(boolean loadMore) {
			mLoadMore = loadMore;
		}

		protected Integer doInBackground(Void... params) {
			// The previous page has already been copied into mEntryList, so clearing it here is
			// safe before it is replaced.
			if (mEntrySubList != null) mEntrySubList.clear();
			mEntrySubList = mDB.getAllEntity(mPageNo);
			if (mEntrySubList != null) {
				// An empty page still counts as success and advances mPageNo.
				mPageNo++;
			}

			return null;
		}

		protected void onPreExecute() {
			mLoadingLayout.setVisibility(View.VISIBLE);
		}

		protected void onPostExecute(Integer result) {
			if (mEntrySubList == null) {
				sendMessage(MSG_LOAD_FAILED);
			} else {
				if (!mLoadMore) {
					mEntryList.clear();
				}
				sendMessage(MSG_LOAD_COMPLETE);
			}
		}
	}

	private class OnEntryItemClicked implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The id comes from the ListView, which takes it from the adapter's getItemId, so it
			// is the entry's Id.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putLong("Id", id);
			intent.setClass(QuickViewActivity.this, DetailActivity.class);
			intent.putExtras(bundle);
			QuickViewActivity.this.startActivity(intent);
		}
	}

	private class OnListScrolling implements AbsListView.OnScrollListener {
		// set when the list has been scrolled to its last item
		boolean loadMore = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loading waits until scrolling stops, so one fling past the end starts only one
			// fetch.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (loadMore == true) {
					new DataLoader(true).execute();
					loadMore = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, first 10, visible 8 and total 18 gives 18 >= 18, so the last row is
			// showing. An empty list, 0 + 0 >= 0, also sets the flag.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				loadMore = true;
			} else {
				loadMore = false;
			}
		}
	}
}
