/*
 * Splash screen that first requires mounted external storage. A background thread then decides
 * whether to build the database: it does so when the bundled version number is newer than the one
 * saved in preferences, or when the database check fails. Otherwise it waits out the splash delay.
 * In both cases it launches the next screen by intent and finishes. Errors are posted to a
 * main-thread handler that shows a toast. Pause, resume and key events steer the wait through
 * volatile flags.
 */
package com.zenneria.ximo.chinesehistory;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;

import java.io.InputStream;

public class SplashActivity extends Activity {
	
	/**
	 * The splash delay in milliseconds, counted only while the activity is not paused.
	 */
	private long mSplashTime = 2000L;
	/**
	 * These flags are written by UI-thread callbacks and polled by the timer thread, which is why
	 * they are volatile.
	 */
	private volatile boolean mPaused = false;
	private volatile boolean mSplashActive = true;
	private Handler mHandler = null;
	private TextView txtMsg = null;
	
	private static final String PREFS_NAME = "profile";
	private static final String KEY_DBVER = "db_ver";
	
    protected static final int MSG_INIT_DB = 0x100;
    protected static final int MSG_EXCEPTION = 0x101;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	                
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.splash);
    	
    	MobclickAgent.onError(this);
    	
    	//校验SD卡可用性
		String state = Environment.getExternalStorageState();           
		// Without mounted storage the activity finishes at once, and no handler or thread is
		// created.
		if(!state.equals(Environment.MEDIA_MOUNTED)){     
			Toast.makeText(this, "SD卡不可用，请确认您的SD卡工作正常。", Toast.LENGTH_LONG).show();  
			finish();
		}else{
			txtMsg = (TextView)findViewById(R.id.txtMsg);        	
	        
        	// The handler is created on the main thread, so messages posted from the worker run
        	// there, the only place views and toasts are touched.
        	mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == MSG_INIT_DB) {
						txtMsg.setText("正在初始化数据," +
								"请稍候...");
					}else if(msg.what == MSG_EXCEPTION) {
						Toast.makeText(SplashActivity.this,
								"初始化数据失败，请检查您的SD卡是否可用。", Toast.LENGTH_LONG).show();  
						finish();
					}
				}        		
        	}; 
        	
	        Thread splashTimer = new Thread() {
    			@Override
    			public void run() {
    				try {
        	        	int dbVer    = 0;
        	        	int localVer = 0;

        	        	//从db_ver资源中读取数据库版本号
        	        	InputStream is = getResources().openRawResource(R.raw.db_ver);
        	        	byte[] buffer = new byte[16];  
        	            
        	            // Reads at most 16 bytes and parses the trimmed text, so "3\n" gives 3;
        	            // text that is not a number throws and takes the error path.
        	            if (is.read(buffer) > 0)
        	                dbVer = Integer.valueOf((new String(buffer)).trim());
        	            is.close();
        	        	
        	            //从profile中读取数据库版本号
        	            SharedPreferences profile = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        	    		localVer = profile.getInt(KEY_DBVER, 0);
        	            
        	    		DatabaseHelper dbh = new DatabaseHelper(SplashActivity.this);
        	    		
        	    		// Building runs when the bundled version is newer or the database check
        	    		// fails; for example, bundled 3 against stored 2 triggers a rebuild.
        	    		if ((dbVer <= localVer) && dbh.checkDataBase()) {
        	    			//如果数据库不需要初始化，则启动计时器，计时正常停留时间
        		    		long ms = 0;
        		    		// At 2000 ms in 100 ms steps, the wait needs 20 unpaused ticks. Paused
        		    		// ticks still sleep but add nothing, and clearing mSplashActive ends
        		    		// the wait early.
        		    		while(mSplashActive && (ms < mSplashTime)) {
        						sleep(100);
        						if(!mPaused) ms += 100;
        		    		}
        	    		} else {
        	    			//数据需要初始化
        	    			//1.先发送提示信息
        	    			Message message = new Message();
        					message.what = MSG_INIT_DB;
        					mHandler.sendMessage(message);
        					//2.初始化数据库
        	    			dbh.initDataBase();
        	    			//3.更新版本号
        	    			SharedPreferences.Editor editor = profile.edit();
        	    			// The version is saved only after initDataBase returns, so a failed
        	    			// build is retried on the next launch.
        	    			editor.putInt(KEY_DBVER, dbVer);
        	    			editor.commit();
        	    		}
        	    		
    					//跳转到下一个界面
    					Intent intent = new Intent("com.google.app.splashy.CLEARSPLASH");
    			        // Limiting the intent to this package means the action resolves only to an
    			        // activity in this app.
    			        intent.setPackage("com.zenneria.ximo.chinesehistory");
    			        startActivity(intent);        						
    				} catch (Exception ex) {
    					//初始化数据异常
    					Message message = new Message();
    					message.what = MSG_EXCEPTION;
    					mHandler.sendMessage(message);
    					Log.e("Splash", String.valueOf(ex.getMessage()));
    					return;
    				} finally {
    					// This runs on the success path and also after the early return in the
    					// catch block.
    					finish();
    				}
    			}
    		};
			
    		splashTimer.start();
		}     	       
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		mPaused = true;
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				mSplashActive = false;
				break;		
			case KeyEvent.KEYCODE_BACK:				
				android.os.Process.killProcess(android.os.Process.myPid());
			break;	
			default:
				break;
		}
		
		// Every key is reported as handled, so the default Back behaviour never runs; Menu only
		// ends the splash wait, and Back kills the whole process.
		return true;
	}
}
