/*
 * Base for the app's screens, providing a title bar with a caption, a back button and an optional
 * action button, a background taken from MyApplication, and MobclickAgent tracking on resume and
 * pause. A Handler made in onCreate turns message codes into calls to the empty hooks onAdShow,
 * onLoadDataComplete and onLoadDataFail, which subclasses override. sendMessage and the ad
 * container's resize listener feed that Handler. Subclasses call super.onCreate before
 * setContentView and before the title helpers.
 */
package com.zenneria.ximo.chinesehistory;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

/**
 * 基础Activity类
 * 
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	protected static final int MSG_SHOW_AD = 0x0100;
	protected static final int MSG_LOAD_COMPLETE =0x0101;
	protected static final int MSG_LOAD_FAILED =0x0102;
	private Handler mHandler = null;
	private AdContainer mAdContainer = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// requestWindowFeature works only before content is set, which is why subclasses call
		// super.onCreate ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The Handler belongs to the thread running onCreate, the main thread, so the hooks run
		// there even when sendMessage is called from another thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what ==MSG_SHOW_AD) {
					onAdShow(msg.arg1);
				}else if(msg.what ==MSG_LOAD_COMPLETE){
					onLoadDataComplete();
				}else if(msg.what ==MSG_LOAD_FAILED){
					onLoadDataFail();
				}
			}
		};

	}

	public void onStart() {
		super.onStart();

		// 修改背景图片
		RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
		// Layouts without a header view keep their own background.
		if (header != null) {
			RelativeLayout parent = (RelativeLayout) header.getParent();
			parent.setBackgroundResource(((MyApplication) getApplication())
					.getBackgroundResId());
		}

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化广告容器
	 */
	protected void initAdContainer() {
		mAdContainer = (AdContainer) findViewById(R.id.adContainer);
		if (mAdContainer != null) {
			mAdContainer.setOnResizeListener(new AdContainer.AdContainerResizeListener() {

				public void onAdContainerResize(int id, int w_new, int h_new,
						int w_old, int h_old) {
					// A zero height posts nothing, so onAdShow only receives a nonzero new height,
					// for example 50 when the container grows to 50.
					if (h_new == 0)
						return;
					Message message = new Message();
					message.what = MSG_SHOW_AD;
					message.arg1 = h_new;
					mHandler.sendMessage(message);
				}

			});
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param strCaption
	 */
	protected void setCaption(String strCaption) {
		TextView txtCaption = (TextView) findViewById(R.id.txtCaption);
		txtCaption.setText(strCaption);
	}

	/**
	 * 显示返回按钮
	 * 
	 * @param isShow
	 */
	protected void showBackButton(boolean isShow) {
		TextView btnBack = (TextView) findViewById(R.id.btnBack);

		// The back button gets this activity as its listener, so tapping it runs onClick, which
		// finishes the screen.
		btnBack.setOnClickListener(this);

		if (isShow)
			btnBack.setVisibility(View.VISIBLE);
		else
			btnBack.setVisibility(View.GONE);
	}

	/**
	 * 显示操作按钮
	 * 
	 */
	protected void showActionButton(String strAction,
			View.OnClickListener onClickListener) {
		ImageView logo = (ImageView)findViewById(R.id.logo);
        // 不显示logo
        logo.setVisibility(View.INVISIBLE);
        TextView btnAction = (TextView) findViewById(R.id.btnAction);
        //显示标题右侧按钮
        btnAction.setVisibility(View.VISIBLE);
        btnAction.setText(strAction);

		if (onClickListener != null)
			btnAction.setOnClickListener(onClickListener);

	}

	public void onClick(final View v) {
		finish();
	}

	/**
	 * 发送一个信息
	 * 
	 * @param msg
	 *            信息类型
	 */
	public void sendMessage(int msg) {
		Message newmsg = new Message();
		newmsg.what = msg;
		mHandler.sendMessage(newmsg);
	}
	
	public void onLoadDataFail(){
		
	}
	
	public void onLoadDataComplete(){
		
	}

	public void onAdShow(int adHeight) {

	}
}
