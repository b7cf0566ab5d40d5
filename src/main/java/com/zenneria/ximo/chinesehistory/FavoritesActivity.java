/*
 * Lists the user's saved favorites from MyDataHelper, each with its name and creation time, and
 * lets the user open or delete them. DataLoader reads getFavs into mEntrySubList in the
 * background. onLoadDataComplete then swaps that list in as mEntryList, which MyAdapter reads
 * directly, and shows the empty message when it has no items. A tap opens DetailActivity with the
 * favorite's EntryId and a FromFav flag. A long press asks for confirmation, deletes the favorite
 * by its own Id and reloads the whole list.
 */
package com.zenneria.ximo.chinesehistory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FavoritesActivity extends BaseActivity {
	/**
	 * Closed in onDestroy; it is used by the loader and by the delete dialog.
	 */
	private MyDataHelper mMDH = null;
	private LinearLayout mLoadingLayout = null;
	private TextView mTxtMsg = null;
	private ListView mLvWord = null;
    private MyAdapter mAdapter = null;
	/**
	 * Starts empty so MyAdapter can report a count of 0 before the first load finishes; each load
	 * replaces it by reference.
	 */
	private ArrayList<MyDataHelper.FavoriteInfo> mEntryList = new ArrayList<MyDataHelper.FavoriteInfo>(); 
	private ArrayList<MyDataHelper.FavoriteInfo> mEntrySubList = null;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 	
		setContentView(R.layout.favorites);
		showBackButton(true);
		setCaption("我的收藏");
		
		mMDH = new MyDataHelper(FavoritesActivity.this);
		mLvWord = (ListView)findViewById(R.id.lvWord);
		mTxtMsg = (TextView)findViewById(R.id.txtMsg);
		
		mAdapter = new MyAdapter(this);
		mLvWord.setAdapter(mAdapter);
		mLvWord.setOnItemClickListener(new OnWordItemClicked());
		mLvWord.setOnItemLongClickListener(new OnItemLongClicked());
		
		mLoadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_indicator);
		new DataLoader().execute();		
	}
		
	@Override
    public void onDestroy() {
		mMDH.closeDataBase();
	    super.onDestroy();
	}
	
	@Override
	public void onLoadDataFail() {
		mLoadingLayout.setVisibility(View.GONE);
		mLvWord.setVisibility(View.VISIBLE);
		Toast.makeText(this, "载入数据失败！", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onLoadDataComplete() {
		// Takes the reference rather than copying, so both fields point at the same list until the
		// next load reassigns mEntrySubList.
		mEntryList = mEntrySubList;
	    mAdapter.notifyDataSetChanged();
	    
	    // An empty result shows the message text and hides the list; otherwise the message is
	    // hidden.
	    if(mEntryList.size() == 0)
	    {
	    	mTxtMsg.setVisibility(View.VISIBLE);
	    	mLvWord.setVisibility(View.GONE);
	    }
	    else
	    {
	    	mTxtMsg.setVisibility(View.GONE);
	    	mLvWord.setVisibility(View.VISIBLE);
	    }
	    
		mLoadingLayout.setVisibility(View.GONE);
		mLvWord.setVisibility(View.VISIBLE);
	}
		
	//异步加载资料
    private class DataLoader extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Loads into mEntrySubList. onLoadDataComplete hands it to the adapter on the UI thread,
			// just before notifyDataSetChanged.
			mEntrySubList = mMDH.getFavs();
		    return null;
		}
		
	    protected void onPreExecute() {
	    	// Hides the empty message while loading, including the reload that follows a delete.
	    	mTxtMsg.setVisibility(View.GONE);
	    	mLoadingLayout.setVisibility(View.VISIBLE);
	    }
	       
	    protected void onPostExecute(Integer res) {
		    if(mEntrySubList.size() >= 0){
		    	sendMessage(MSG_LOAD_COMPLETE);
		    }else{
		    	sendMessage(MSG_LOAD_FAILED);
		    }
	    }
	}
    
    private class MyAdapter extends BaseAdapter {
    	private LayoutInflater mInflater;
    	public MyAdapter(Context context) { 
        	mInflater = LayoutInflater.from(context);
        }
    	
    	/**
    	 * EntryId is the favorited article's id, which DetailActivity opens; getItemId returns the
    	 * favorite row's own Id, which deletion uses.
    	 */
    	public long getEntryId(int position) { 
        	return mEntryList.get(position).EntryId;
        }
    	
    	public long getItemId(int position) { 
        	return mEntryList.get(position).Id;
        }

        public int getCount() {
        	return mEntryList.size();
        }

        public Object getItem(int position) {
        	return mEntryList.get(position);
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
        	
            if (convertView == null){
            	holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.favorite_listitem, null);
                holder.Term = (TextView) convertView.findViewById(R.id.Term);
                holder.CreationTime = (TextView) convertView.findViewById(R.id.CreationTime);
                convertView.setTag(holder);
            }
            else {
            	holder = (ViewHolder)convertView.getTag();
            }
        
        	holder.Term.setText(mEntryList.get(position).Name); 
            // Formats CreationTime with a 24-hour year-month-day hour:minute:second pattern,
            // creating a new formatter for each row.
            holder.CreationTime.setText(new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss").format(mEntryList.get(position).CreationTime));
            return convertView;
        }
        
        private class ViewHolder {
        	public TextView Term;
        	public TextView CreationTime;
        }

   }
    
    private class OnWordItemClicked implements ListView.OnItemClickListener {
    	@Override
    	  public void onItemClick(AdapterView<?> parent, View view, int index, long id) {    		
    		Intent intent = new Intent();
    		Bundle bundle = new Bundle();
    		// Sends the article's EntryId rather than the id argument, which would be the favorite
    		// row's Id.
    		bundle.putLong("Id", mAdapter.getEntryId(index));
    		bundle.putBoolean("FromFav", true);
    		
    		intent.setClass(FavoritesActivity.this,DetailActivity.class);
    		intent.putExtras(bundle);
    		
    		startActivity(intent);
    	  }
    }
    
    private class OnItemLongClicked implements ListView.OnItemLongClickListener {
    	@Override
    	  public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
    		// getItemIdAtPosition returns MyAdapter.getItemId, the favorite row's Id; an id of 0
    		// skips the dialog, and returning false leaves the long press unconsumed.
    		final long favId = parent.getItemIdAtPosition(position);
    		if (favId == 0)
    			return false;
    		else{
    			new AlertDialog.Builder(FavoritesActivity.this)
    			.setTitle("提醒")
    			.setMessage("确定要从收藏中删除该文章吗？")
    			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog,int which){
    					// Deletes first and then reloads, so the list is read again after the row
    					// is gone.
    					mMDH.deleteFav(favId);
    					new DataLoader().execute();
    				}
    			})
    			.setNegativeButton("取消", new DialogInterface.OnClickListener(){
    				// No action is needed because the dialog closes itself when a button is
    				// pressed.
    				public void onClick(DialogInterface dialog,int which){;}
    			})
    			.show();
    			// Returning true consumes the long press, so no ordinary click is delivered after
    			// it.
    			return true;
    		}
    	  }
    }    	
}
