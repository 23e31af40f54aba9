/*
 * Tracks remote-control key releases to build channel numbers and relay color shortcut keys as
 * broadcasts, and keeps a daemon service started. ProcessKey, on the caller's thread, and the
 * timeout task, on a private HandlerThread, share the digit buffer and flags under mNumKeyLock.
 * Each digit or # extends the buffer and is broadcast at once as the number typed so far. Every
 * key release restarts a two-second timer; when it fires, the pending number is broadcast as the
 * chosen channel and the state is cleared. The constructor starts the daemon service and schedules
 * one check ten minutes later that restarts it if it is not running.
 */
package com.lanvezo.ott.proxy.qos.keyutils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;

import java.util.List;

public class BesTVKeyUtil {
	private static final String TAG = "BesTVKeyUtil";
	/**
	 * Set by the first getInstance and cleared by deinit, after which getInstance builds a new
	 * instance with a new thread.
	 */
	private static BesTVKeyUtil mInstance = null;
	private Context mContext = null;
	private HandlerThread mHandlerThread = null;
	private Handler mHandler = null;
	private boolean numKeyEnable = false;
	/**
	 * Set once a digit has been broadcast; the timeout sends the number as a channel only while it
	 * is true.
	 */
	private boolean channelKeyEnable = false;
	/**
	 * Digits typed so far, null between numbers; buf holds the text the timeout sends.
	 */
	private StringBuffer numBuffer = null;
	public static final String COMPOSE_INSIDE_KEY_ACTION = "com.lanvezo.inside.refreshdata";
	public static final String REALTIME_INSIDE_KEY_ACTION = "com.lanvezo.inside.dischannel";
	public static final String SHORTCUT_INSIDE_KEY_ACTION = "com.lanvezo.inside.shortcutkey";
	private String buf;
	/**
	 * Shared by ProcessKey on the caller's thread and the timeout task on mHandlerThread so
	 * neither sees the buffer half updated.
	 */
	final Object mNumKeyLock = new Object();
	
	private static final String SysExService_Action =
	        "bestv.ott.action.sysex.inside";
	
	private static final String SysExService_Class =
	        "com.lanvezo.ott.sysex.inside.services.DaemonService";

	/**
	 * startSysExService runs before the handler exists, but the thread and handler must be ready
	 * before checkSysExService posts to them.
	 */
	public BesTVKeyUtil(Context co) {
		mContext = co;

		startSysExService();
        
		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
		
		checkSysExService();
	}

	/**
	 * Only the first caller's context is kept; later arguments are ignored.
	 */
	public static BesTVKeyUtil getInstance(Context co) {
		if (mInstance == null) {
			mInstance = new BesTVKeyUtil(co);
		}
		return mInstance;
	}

	public void ProcessKey(KeyEvent event) {
		
	   	// Only key releases are handled, so each press counts once.
	   	if (event.getAction() == KeyEvent.ACTION_UP){
	   		Log.i(TAG, "get KeyEvent : " + event.getKeyCode());
	   		int keyCode = event.getKeyCode();
	   		boolean pressNumKey = false;
	   		String keyStr = null;
	   		synchronized (mNumKeyLock) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_0:
				pressNumKey = true;
				keyStr = "0";
				break;
			case KeyEvent.KEYCODE_1:
				pressNumKey = true;
				keyStr = "1";
				break;
			case KeyEvent.KEYCODE_2:
				pressNumKey = true;
				keyStr = "2";
				break;
			case KeyEvent.KEYCODE_3:
				pressNumKey = true;
				keyStr = "3";
				break;
			case KeyEvent.KEYCODE_4:
				pressNumKey = true;
				keyStr = "4";
				break;
			case KeyEvent.KEYCODE_5:
				pressNumKey = true;
				keyStr = "5";
				break;
			case KeyEvent.KEYCODE_6:
				pressNumKey = true;
				keyStr = "6";
				break;
			case KeyEvent.KEYCODE_7:
				pressNumKey = true;
				keyStr = "7";
				break;
			case KeyEvent.KEYCODE_8:
				pressNumKey = true;
				keyStr = "8";
				break;
			case KeyEvent.KEYCODE_9:
				pressNumKey = true;
				keyStr = "9";
				break;
			case KeyEvent.KEYCODE_POUND:
				pressNumKey = true;
				keyStr = "#";
				break;
			// Color keys relay their key code but keep any pending number; the timer restart below
			// still sends it two seconds after this key.
			case KeyEvent.KEYCODE_PROG_GREEN:
            // send broadcast
                sendBroadcastToShortKey(KeyEvent.KEYCODE_PROG_GREEN,SHORTCUT_INSIDE_KEY_ACTION);
               	break;
			case KeyEvent.KEYCODE_PROG_YELLOW:
			 sendBroadcastToShortKey(KeyEvent.KEYCODE_PROG_YELLOW,SHORTCUT_INSIDE_KEY_ACTION);
				break;
			case KeyEvent.KEYCODE_PROG_BLUE:
				sendBroadcastToShortKey(KeyEvent.KEYCODE_PROG_BLUE,SHORTCUT_INSIDE_KEY_ACTION);
			   	break;
			default:
                // Any other key drops the pending number, so the timeout that waitForTimeout below
                // reschedules sends no channel.
                numKeyEnable = false;
                channelKeyEnable = false;
                buf = null;
                numBuffer = null;
                mHandler.removeCallbacks(mCancelNumKeyTimeout);
				break;
			}
			
			Log.d(TAG, "numKeyEnable is " + numKeyEnable + ", pressNumKey is " + pressNumKey + ", channelKeyEnable is " + channelKeyEnable);
			
            if (pressNumKey == true && numKeyEnable == false) {
                // 发送数字切台事件
 				if (numBuffer == null){
                	numBuffer = new StringBuffer();
                }

                // Pressing 1 then 2 broadcasts "1" and then "12"; # is appended the same way, e.g.
                // "12#".
                numBuffer.append(keyStr);
                buf = numBuffer.toString();
                Log.d(TAG, "numBuffer: " + buf);
                channelKeyEnable = true;
				Intent changeintent = new Intent(REALTIME_INSIDE_KEY_ACTION);
				changeintent.putExtra("dischannel",buf);
				mContext.sendBroadcast(changeintent);

            }
            
            if (numKeyEnable == true && pressNumKey == true) {
				if (numBuffer == null){
                	numBuffer = new StringBuffer();
                }

                numBuffer.append(keyStr);
                buf = numBuffer.toString();
                Log.d(TAG, "numBuffer: " + buf);
                if (buf.length() > 4)
                {
                	// abnormal, clear buffer
	                numKeyEnable = false;
	                buf = null;
	                numBuffer = null;
	                mHandler.removeCallbacks(mCancelNumKeyTimeout);
                }
                else if (buf.length() == 4)
                {
                	if (buf.equals("9999"))
                	{
                		try {
                			Log.d(TAG, "get 4 9999");
                			Thread.sleep(200);
                		} catch(Exception e){
                    	                e.printStackTrace();
                		}
                	}
                	else
                	{
                    	// abnormal, clear buffer
        		              buf = null;
        	                 numBuffer = null;
                	}
                }
            }
	   		// Runs for every released key, so each one pushes the commit two seconds later.
	   		waitForTimeout();
	   		}	   			
		} 	
	}
	private void sendBroadcastToShortKey(int key,String action){
		Intent mShortcutIntent = new Intent();
		mShortcutIntent.setAction(action);
		// The extra carries the integer key code, not a name.
		mShortcutIntent.putExtra("shortcutkey",key);
		mContext.sendBroadcast(mShortcutIntent);
		
	}
	
	final Runnable mCancelNumKeyTimeout = new Runnable() {
        @Override
        public void run() {
        	synchronized (mNumKeyLock) {
	        	// A number is committed only if a digit arrived since the last clear.
	        	if(channelKeyEnable == true){      	        	
	            		Intent mintent = new Intent();
					mintent.setAction(COMPOSE_INSIDE_KEY_ACTION); 
					mintent.putExtra("channel", buf);
					mContext.sendBroadcast(mintent);
					channelKeyEnable = false;
	        	}
	            numKeyEnable = false;
	            numBuffer = null;
	            buf = null;
	            Log.d(TAG, "mCancelNumKeyTimeout, numKeyEnable is " + numKeyEnable);
            }
        }
    };
    
    /**
     * Removing first keeps one timeout queued, so the deadline is always 2000 ms after the latest
     * key.
     */
    private void waitForTimeout() {
    	Log.i(TAG, "waitForTimeout !");
    	
        // 开始计时
        mHandler.removeCallbacks(mCancelNumKeyTimeout);
        mHandler.postDelayed(mCancelNumKeyTimeout, 2000);
    }

	private void startKeyService()
	{
		Intent devtoolIntent = new Intent();
		devtoolIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		devtoolIntent.setAction("bestv.ott.intent.action.inside.devtool");
		try {
			mContext.startActivity(devtoolIntent);
		} catch (Throwable e) {
			Log.e(TAG, "can not start devtool : " + e.getStackTrace());
		}
	}
	
	/**
	 * 释放Handler与HandlerThread，并清除单例。
	 */
	public void deinit(){
		// Handler is cleared and the thread's looper quits, dropping queued tasks; calls to
		// ProcessKey after this throw on the null handler.
		mHandler = null;
		mHandlerThread.quit();
		mHandlerThread = null;
		mInstance = null;
	}
	
	/**
	 * Looks at no more than 30 running services and matches the full class name in any package; an
	 * empty list gives false.
	 */
	private static boolean isServiceRunning(Context mContext,String className) {
		 
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList  = activityManager.getRunningServices(30);
 
        if (!(serviceList.size()>0)) {
            return false;
        }
 
        for (int i=0; i<serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)){
                isRunning = true;
                break;
            }
        }
        return isRunning;
	}
	
    
  /**
   * Not reposted, so the service is checked only once, ten minutes after construction.
   */
  final Runnable mCheckSysExserviceTask = new Runnable() {
        @Override
        public void run() {
		if(!isServiceRunning(mContext,SysExService_Class)){
	        	startSysExService();
	    	}
        }
    };
    
	/**
	 * Starts the daemon service that the action resolves to (Android 5+ starts only explicit
	 * intents); without one installed nothing is started.
	 */
	private void startSysExService() {
		Intent mIntent = new Intent(SysExService_Action);
		List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(mIntent, 0);
		if (services != null && services.size() > 0) {
			// With several matches the first resolved service is started; the explicit class lets
			// startService accept it.
			mIntent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
			mContext.startService(mIntent);
		}
	}

    private void checkSysExService() {
    	Log.i(TAG, "checkSysExService !");
    	
        // 开始计时
        mHandler.removeCallbacks(mCheckSysExserviceTask);
        // 10 * 60 * 1000 = 600000 ms, ten minutes.
        mHandler.postDelayed(mCheckSysExserviceTask, 10*60 * 1000);
    }
}
