/*
 * Shows a row of dynasty tabs built from the database and, below it, the entries of the dynasty
 * last tapped. loadDynasty creates one TextView per dynasty and tags it with its index, id and age
 * text. DynastyItemClicked highlights the tapped tab and starts a DataLoader for that id.
 * DataLoader fills mEntrySubList off the UI thread, clears mEntryList unless it is loading more,
 * and reports the result through sendMessage; onLoadDataComplete then appends the sublist to
 * mEntryList, which MyAdapter reads directly. Tapping an entry opens DetailActivity with that
 * entry's id, and the database opened in onCreate is closed in onDestroy.
 */
package com.zenneria.ximo.chinesehistory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class DynastyActivity extends BaseActivity {
	/**
	 * Opened in onCreate before loadDynasty queries it and closed in onDestroy; DataLoader also
	 * queries it from its background thread.
	 */
	private DatabaseHelper mDB = null;
	private ListView mLvEntry = null;
	private ImageView mImgMsg = null;	
	private TextView mTxtAge = null;
	private LinearLayout mLoadingLayout;
    private MyAdapter mAdapter = null;
    /**
     * Backing list that MyAdapter reads directly; it only gains items through the addAll in
     * onLoadDataComplete.
     */
    private ArrayList<DatabaseHelper.EntityInfo> mEntryList = null;
	/**
	 * Holds the result of the latest query and is replaced by each DataLoader run.
	 */
	private ArrayList<DatabaseHelper.EntityInfo> mEntrySubList = null;
	/**
	 * Screen width in pixels, used as the start x offset so each tab slides in from the right
	 * edge.
	 */
	private int mClientWidth = 0;
	private long mCurrentDynastyId = 0;
	/**
	 * Tab currently highlighted, kept so the next tap can restore it to the off style; null until
	 * the first tap.
	 */
	private View mLastDynasty = null;
		
	@SuppressWarnings("deprecation")
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		
		setContentView(R.layout.dynasty);
		showBackButton(true);
		setCaption("按朝代浏览");
		
		mDB = new DatabaseHelper(DynastyActivity.this);
		// Must be open before loadDynasty at the end of onCreate reads the dynasty list.
		mDB.openDataBase();

		mEntryList = new ArrayList<DatabaseHelper.EntityInfo>();
		mEntrySubList = new ArrayList<DatabaseHelper.EntityInfo>();
		mLvEntry = (ListView)findViewById(R.id.lvWord);
		mImgMsg = (ImageView)findViewById(R.id.imgMsg);
		mAdapter = new MyAdapter(this);
		mLvEntry.setAdapter(mAdapter);
		mLvEntry.setOnItemClickListener(new OnWordItemClicked());

		mTxtAge = (TextView) findViewById(R.id.txtAge);	
		mLoadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_indicator);
		initAdContainer();	
		// Read before loadDynasty, whose tab animations start at this x offset.
		mClientWidth = getResources().getDisplayMetrics().widthPixels;
		loadDynasty();
	}
		
	@Override
    public void onDestroy() {
		mDB.closeDataBase();
	    super.onDestroy();
	}
	
	@Override
	public void onLoadDataFail() {
		mLoadingLayout.setVisibility(View.GONE);
		mLvEntry.setVisibility(View.VISIBLE);
		Toast.makeText(this, "载入数据失败！", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onLoadDataComplete() {
		// Appends rather than replaces; on a fresh dynasty onPostExecute has already cleared
		// mEntryList, so the new entries take the place of the old ones.
		mEntryList.addAll(mEntrySubList);
	    mAdapter.notifyDataSetChanged();
		mLoadingLayout.setVisibility(View.GONE);
		mLvEntry.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onAdShow(int height) {
		RelativeLayout layMain = (RelativeLayout) findViewById(R.id.layMain);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layMain.getLayoutParams();
		// Bottom margin is the ad height plus the usual 5-pixel gap, so a 50-pixel ad gives a
		// bottom margin of 55.
		lp.setMargins(5, 5, 5, height + 5);
		layMain.setLayoutParams(lp);
	}
	
	@SuppressWarnings("deprecation")
	private void loadDynasty(){
		LinearLayout layAgeBody = (LinearLayout)findViewById(R.id.layAgeBody);
		ArrayList<DatabaseHelper.DynastyInfo> ageList = mDB.getDynasty();		
		
		// If the layout or the query is null, no tabs are built and the entry list stays empty.
		if(layAgeBody != null && ageList != null){
			TextView tvAge;
			DatabaseHelper.DynastyInfo age;	
			LinearLayout.LayoutParams lp;
			int textColor = getResources().getColor(R.color.text_main);
			Animation anim;
			
			for (int i = 0; i < ageList.size(); i++){
				age = ageList.get(i);
				
				tvAge = new TextView(DynastyActivity.this);
				tvAge.setText(age.Name);
				tvAge.setBackgroundResource(R.drawable.btn_category);
				tvAge.setTextSize(16);
				tvAge.setTextColor(textColor);
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 3, 0);
				tvAge.setGravity(Gravity.CENTER);
				layAgeBody.addView(tvAge, lp);
				
				// DynastyItemClicked reads these tags back, unboxing the id as a Long and casting
				// the age to a String.
				tvAge.setTag(R.id.tag_dynasty_index, i);
				tvAge.setTag(R.id.tag_dynasty_id, age.Id);
				tvAge.setTag(R.id.tag_dynasty_age, age.Age);
	            tvAge.setOnClickListener(new DynastyItemClicked());
	            
	            // Layout has not run yet, so getTop() is 0 and the tab moves only sideways, from
	            // mClientWidth to 0 over one second; fill-after keeps it at its end position.
	            anim = new TranslateAnimation(mClientWidth, 0, tvAge.getTop(), tvAge.getTop());
	            anim.setInterpolator(new DecelerateInterpolator());
	            anim.setDuration(1000);
	            anim.setFillAfter(true);
	            tvAge.startAnimation(anim);
			}
		}
	}
	
	private class DataLoader extends AsyncTask<Void, Void, Integer> {
		private long mDynastyId = 0;
		private boolean mLoadMore = false;
		
		/**
		 * id selects the dynasty; more set to true keeps the current entries and appends the new
		 * ones.
		 */
		public DataLoader(long id, boolean more){
           super();
           mDynastyId = id;
           mLoadMore = more;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// The old list's elements were already copied into mEntryList by addAll, so clearing
			// it does not empty the adapter's data.
			if(mEntrySubList != null) mEntrySubList.clear();
			// A null result here is what onPostExecute treats as a failed load.
			mEntrySubList = mDB.getEntityByDynastyId(mDynastyId);		    
			return null;
		}
		
	    protected void onPreExecute() {
	    	mImgMsg.setVisibility(View.GONE);
	    	mLoadingLayout.setVisibility(View.VISIBLE);	    	
	    }
	       
	    /**
	     * Clears mEntryList only on a fresh load, so the later append in onLoadDataComplete
	     * replaces the entries instead of adding to them.
	     */
	    protected void onPostExecute(Integer res) {
		    if(mEntrySubList != null){
		    	if(!mLoadMore){
		    		mEntryList.clear();
		    	}
		    	sendMessage(MSG_LOAD_COMPLETE);	    	
		    } else {
		    	sendMessage(MSG_LOAD_FAILED);
		    }
	    }
	}
	
	private class DynastyItemClicked implements View.OnClickListener
	{
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// Restores the previously selected tab to its off background and normal text color
			// before the new one is highlighted.
			if(mLastDynasty != null){
				mLastDynasty.setBackgroundResource(R.drawable.item_category_off);
				((TextView)mLastDynasty).setTextColor(getResources().getColor(R.color.text_main));
			}
			
			v.setBackgroundResource(R.drawable.item_category_on);
			((TextView)v).setTextColor(Color.WHITE);
			mLastDynasty = v;
			
			// Unboxes the id tag stored in loadDynasty; it is kept in a field as well as passed to
			// the loader.
			mCurrentDynastyId = (Long) v.getTag(R.id.tag_dynasty_id);
			
			mTxtAge.setText("时间:" + (String) v.getTag(R.id.tag_dynasty_age));
			mTxtAge.setVisibility(View.VISIBLE);
			// false means the loaded entries replace the list rather than being appended.
			new DataLoader(mCurrentDynastyId, false).execute();
		}
	}
	
    private class MyAdapter extends BaseAdapter {
    	private LayoutInflater mInflater;
        public MyAdapter(Context context) { 
        	mInflater = LayoutInflater.from(context);
        }
                 
        public long getItemId(int position) { 
        	// Returns 0 for a missing list or an out-of-range position; ListView passes this value
        	// as the id that OnWordItemClicked forwards.
        	return ((mEntryList == null || mEntryList.size() <= position) ? 0 : mEntryList.get(position).Id);
        }

        public int getCount() {
        	return mEntryList == null ? 0 : mEntryList.size();
        }

        public Object getItem(int position) {
        	return ((mEntryList == null || mEntryList.size() <= position)  ? null : mEntryList.get(position));
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
        	
            if (convertView == null){
            	holder = new ViewHolder();
                
                // Inflated only when no recycled view is offered; the ViewHolder caches the
                // TextView so recycled rows skip findViewById.
                convertView = mInflater.inflate(R.layout.entry_listitem, null);
                holder.Name = (TextView) convertView.findViewById(R.id.Name);
                convertView.setTag(holder); 
              }
              else{
                holder = (ViewHolder)convertView.getTag(); 
              }
            
	        // Guards against a position past the current list size.
	        if(position < getCount()){
	          	holder.Name.setText(mEntryList.get(position).Topic);
	        }	            
            return convertView;

        }
        
        private class ViewHolder {
        	public TextView Name;
          }
   }
    
    private class OnWordItemClicked implements ListView.OnItemClickListener {
    	@Override
    	  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		Intent intent = new Intent();
    		Bundle bundle = new Bundle();    		
    		// id is the entry's Id from MyAdapter.getItemId, and DetailActivity receives it under
    		// the key Id.
    		bundle.putLong("Id", id);    		
    		
    		intent.setClass(DynastyActivity.this, DetailActivity.class);
    		intent.putExtras(bundle);    		
    		startActivity(intent);
    	  }
    }	
}
