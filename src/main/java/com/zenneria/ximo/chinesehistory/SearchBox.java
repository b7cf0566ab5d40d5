/*
 * A compound search widget that inflates a layout holding a keyword field, a search button and a
 * progress bar. Pressing Enter or clicking the button both go through doSearch, which passes the
 * keyword to the registered listener. Focus changes swap the hint text in and out of the field.
 * Callers use switchSearchStatus to show or hide the progress bar around their own search.
 */
package com.zenneria.ximo.chinesehistory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SearchBox extends RelativeLayout {

	/**
	 * These are the only values switchSearchStatus acts on; any other value leaves the progress
	 * bar unchanged.
	 */
	public static final short STATUS_COMPLETE = 2;
	public static final short STATUS_RUNNING = 1;

	/**
	 * Both fields are static, so every SearchBox shares them: each init reloads the hint, and
	 * setOnSearchListener replaces the listener for all instances.
	 */
	private static String mDefaultText;
	private static SearchListener mSearchListener;

	private Button mBtnSearch;
	private EditText mEdtKeyword;
	private ProgressBar mPbSearching;

	private class OnKeywordKeydown implements OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Only the down half of an Enter press triggers a search, so one press searches once.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				doSearch();
			}

			// Returning false lets the field still apply its normal handling to the key.
			return false;
		}
	}

	private class OnSearchButtonClicked implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			doSearch();
		}
	}

	private class OnSearchNameFocusChanged implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean bFocused) {
			// Losing focus with empty text puts the hint back, and gaining focus while the hint
			// shows clears it so typing starts empty.
			if (!bFocused) {
				if (mEdtKeyword.getText().toString().equals(""))
					mEdtKeyword.setText(R.string.search_desc);
			} else {
				if (mEdtKeyword.getText().toString().equals(mDefaultText))
					mEdtKeyword.setText("");
			}
		}
	}

	private Context mContext;

	public SearchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		init();
	}

	public SearchBox(Context context) {
		super(context);
		mContext = context;

		init();
	}

	public void setOnSearchListener(SearchListener searchListener) {
		// A null listener is ignored, so the previously registered one stays active.
		if (searchListener != null) {
			mSearchListener = searchListener;
		}
	}

	public void switchSearchStatus(short status) {
		if (status == STATUS_RUNNING) {
            mPbSearching.setVisibility(View.VISIBLE);
        } else if (status == STATUS_COMPLETE) {
            mPbSearching.setVisibility(View.GONE);
        }
	}

	private void init() {

		mDefaultText = getResources().getString(R.string.search_desc);

		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View appView = li.inflate(R.layout.searchbox, null);
		this.addView(appView);

		// These lookups find the inflated children because appView was just added to this layout.
		mEdtKeyword = (EditText) findViewById(R.id.edtKeyword);
		mBtnSearch = (Button) findViewById(R.id.btnSearch);
		mPbSearching = (ProgressBar) findViewById(R.id.pbSearch);

		mEdtKeyword.setOnFocusChangeListener(new OnSearchNameFocusChanged());
		mEdtKeyword.setOnKeyListener(new OnKeywordKeydown());
		mBtnSearch.setOnClickListener(new OnSearchButtonClicked());
	}

	private void doSearch() {

		String strKeyword = mEdtKeyword.getEditableText().toString();
		// An empty field, the hint text, or no registered listener means nothing happens.
		if (!strKeyword.equals("") && !strKeyword.equals(mDefaultText) && mSearchListener != null) {
			mSearchListener.onSearch(strKeyword);
		}
	}


	public interface SearchListener {
		void onSearch(String keyword);
	}
}
