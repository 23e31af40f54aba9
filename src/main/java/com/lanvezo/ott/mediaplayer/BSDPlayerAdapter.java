/*
 * Adapts the OttMediaPlayer singleton to IMediaPlayerAdapter. Control calls are forwarded to the
 * player, and millisecond positions become whole seconds for seeks. Player events arrive as
 * Messages on mPlayerHandler, which caches times, buffer percent and seek state and passes
 * selected events to the registered listener. preLoadMP registers the handler, applies the
 * bookmark and opens the URL, so that the next playMP only has to start playback; without a
 * preload, playMP runs that whole sequence itself. releaseMP destroys the singleton and nulls the
 * reference, and preLoadMP or playMP acquire it again through getInstance.
 */
package com.lanvezo.ott.mediaplayer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.online.main.OttMediaPlayer;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

/**
 * AMLOGIC播放器适配类
 */
public class BSDPlayerAdapter implements IMediaPlayerAdapter {
    private static final String TAG = "BSDPlayerAdapter";
    /**
     * While this is null, events are only logged and are not forwarded.
     */
    private IMediaPlayerAdapter.OnEventListenerMP mOnEventListenerMP = null;
    
    // AMLOGIC播放器
    private OttMediaPlayer mAmlPlayer = null;
    
    /**
     * Set by setPlayUrlMP and opened again by preLoadMP and playMP.
     */
    private String mUrl = null;
    /**
     * Both times are in milliseconds, built from the second values in the handler's time reports;
     * seekToMP also sets mCurrentTime to the requested target.
     */
    private int mTotalTime = 0;
    private int mCurrentTime = 0;
    /**
     * Set by seekToMP and cleared on player state 10, so onSeekComplete fires once per seek.
     */
    private boolean mSeeking = false;
    /**
     * Last buffering percent received, always in 1..99; it stays 0 until the first report.
     */
    private int mCachePercent = 0;
    /**
     * Only positive values are applied, as a seek issued before the open in preLoadMP and playMP.
     */
    private int mBookMarkMS = 0;
    /**
     * Set true by message 21 and cleared on player state 3 or 10.
     */
    private boolean mBeginningOfClip = false;
    /**
     * True from a successful preLoadMP until the next playMP.
     */
    private boolean preLoaded = false;
    
    // The constructor of Class
    public BSDPlayerAdapter() {
    	utils.LOGD(TAG, "call BSDPlayerAdapter()");
    	// getInstance failures are swallowed, so construction still succeeds with a null player;
    	// every call checks for null, and preLoadMP and playMP retry the acquisition.
    	try {
    		this.mAmlPlayer = OttMediaPlayer.getInstance();
        }
        catch (Throwable e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Writes the number as decimal text to the sysfs node; an IOException, such as a missing or
     * unwritable node, is silently ignored.
     */
    public static void setAml_disable_video(int nDisable) {
        String mValue = String.format("%d", nDisable);
        try {
	        BufferedWriter writer = new BufferedWriter(new FileWriter("/sys/class/video/disable_video"));
	        try {
	            writer.write(mValue);
	        } finally {
	            writer.close();
	        }
        } catch (IOException e) {
        }
    }
    
    /**********************************
     * 初始化接口
     **********************************/
    
    public void setContext(Context c) {
    	utils.LOGD(TAG, "setContext do not implement");
    }
    
    public void setPlayUrlMP(String url) {
    	utils.LOGD(TAG,"enter setPlayUrlMP url = "+ url);
    	mUrl = url;
    	// Opens immediately if a player exists; preLoadMP and playMP open the same URL again.
    	if (mAmlPlayer != null)
    		mAmlPlayer.open(mUrl);
    	utils.LOGD(TAG,"lease setPlayUrlMP.");
    }
    
    public void setDisplayRectMP(Rect rt) {
    	utils.LOGD(TAG,"enter setDisplayRectMP rt = "+ rt );
    	// rt must be non-null here; for example, Rect(100,50,740,410) gives
    	// setDisplay(100,50,640,360).
    	if (mAmlPlayer != null)
    		mAmlPlayer.setDisplay(rt.left, rt.top, rt.width(), rt.height());
    	else {
    		utils.LOGD(TAG,"setDisplayRectMP mAmlPlayer is null");
    	}
    	utils.LOGD(TAG,"leave setDisplayRectMP.");
    }
    
    public void setSurfaceViewMP(SurfaceView view) {
    	utils.LOGD(TAG, "setSurfaceViewMP do not implement");
    }
    
    public void setHeaders(Map<String, String> headers) {
    	utils.LOGD(TAG, "setHeaders do not implement");
    }
    
    public void setBookMark(int bookMarkMS) {
    	utils.LOGD(TAG,"enter setBookMark bookMarkMS = "+bookMarkMS);
    	// Only stored; it takes effect on the next preLoadMP or playMP.
    	mBookMarkMS = bookMarkMS;
    	utils.LOGD(TAG,"leave setBookMark.");
    }
    
    public void setSurfaceHolderMP(SurfaceHolder sh) {
    	utils.LOGD(TAG, "setOnEventListenerMP do not implement");
    }
    
    public void preLoadMP() {
    	utils.LOGD(TAG,"enter preLoadMP");
        try {
        	// Acquires the player again after releaseMP has nulled it.
        	if (mAmlPlayer == null)
        		mAmlPlayer = OttMediaPlayer.getInstance();
        }
        catch (Throwable e) {
        	e.printStackTrace();
        }

        if (mAmlPlayer != null) {
            // The handler is registered before the seek and the open, so the player reports to
            // this adapter.
            mAmlPlayer.setHandler(mPlayerHandler);
        	if (mBookMarkMS > 0) {
        		// Integer division: 90500 ms seeks to 90 s, and values under 1000 ms seek to 0.
        		mAmlPlayer.seekTo(mBookMarkMS/1000);
        	}
        	mAmlPlayer.open(mUrl);
        	preLoaded = true;
        }
        utils.LOGD(TAG,"leave preLoadMP");
    }
    
    public void playMP() {
    	utils.LOGD(TAG,"enter playMP");
    	// Fast path only after a successful preload; clearing the flag makes a second playMP take
    	// the full path and reopen the URL.
    	if ((preLoaded) && (mAmlPlayer != null)) {
    		mAmlPlayer.start();
    		preLoaded = false;
    		utils.LOGD(TAG,"leave playMP. preLoaded = true");
    	} else {
	        try {
	        	if (mAmlPlayer == null) {
	        		mAmlPlayer = OttMediaPlayer.getInstance();
	        	}
	        }
	        catch (Throwable e) {
	        	// If the player cannot be acquired, playback is abandoned without starting.
	        	e.printStackTrace();
	        	utils.LOGD(TAG,"leave playMP.");
	        	return;
	        }
	
	        if (mAmlPlayer != null) {
	            mAmlPlayer.setHandler(mPlayerHandler);
				mAmlPlayer.setDisplay(0, 0, 0, 0);/* to reset rectangle */
	        	if (mBookMarkMS > 0) {
	        		mAmlPlayer.seekTo(mBookMarkMS/1000);
	        	}
	        	mAmlPlayer.open(mUrl);
	        	mAmlPlayer.start();
	        }
	        utils.LOGD(TAG,"leave playMP.");
    	}
    }
    
    public void stopMP() {
    	utils.LOGD(TAG,"enter stopMP.");
    	if (mAmlPlayer != null) {
    		mAmlPlayer.stop();
			// After stopping, writes 2 to the video disable node.
			setAml_disable_video(2);
    	}
    	utils.LOGD(TAG,"leave stopMP");
    }

    

    
    public void pauseMP() {
    	utils.LOGD(TAG,"enter pauseMP.");
    	if (mAmlPlayer != null)
    		mAmlPlayer.pause();
    	utils.LOGD(TAG,"leave pauseMP");
    }
    
    public void unpauseMP() {
    	utils.LOGD(TAG,"enter unpauseMP.");
    	if (mAmlPlayer != null)
    		mAmlPlayer.resume();
    	utils.LOGD(TAG,"leave unpauseMP.");
    }

    public void seekToMP(int seekTimeMS) {
    	utils.LOGD(TAG,"enter seekToMP. seekTimeMS = "+seekTimeMS);
    	if (mAmlPlayer != null) {
    		// Seeks in whole seconds, but records the exact requested milliseconds so
    		// getCurrentTimeMS shows the target before the next time report.
    		mAmlPlayer.seekTo(seekTimeMS/1000);
    		mCurrentTime = seekTimeMS;
    		mSeeking = true;
    	}
    	utils.LOGD(TAG,"leave seekToMP.");
    }

    public void releaseMP() {
    	utils.LOGD(TAG,"enter releaseMP.");
    	if (mAmlPlayer != null) {
    		// Errors from destroyInstance are ignored, and the reference is nulled regardless.
    		try {
    			OttMediaPlayer.destroyInstance();
    		} catch (Throwable th) {
    		}
    		mAmlPlayer = null;
    	}
    	utils.LOGD(TAG,"leave releaseMP.");
    }
    
    
    
    
    
    /**
     * Cached values from the handler; they are 0 until the first time report.
     */
    public int getCurrentTimeMS() {
    	return mCurrentTime;
    }
    
    public int getTotalTimeMS() {
    	return mTotalTime;
    }
    
    public void setOnEventListenerMP(IMediaPlayerAdapter.OnEventListenerMP listener) {
    	mOnEventListenerMP = listener;
    }
    
    public int getBufferPercent() {
    	return mCachePercent;
    }
    
    public boolean isPlayingMP() {
    	// Reports false when there is no player.
    	return mAmlPlayer != null ? mAmlPlayer.isPlaying() : false;
    }
    
    /**********************************
     *  事件响应
     **********************************/
    
    public Handler mPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message code not listed falls through to the default Handler handling.
            switch (msg.what) {
            case 1003:
                Log.d(TAG, "HAS_ERROR_MSG");
                break;

            // play time report: arg1 = current seconds, arg2 = total seconds
            case 1000:
    			Log.d(TAG, "get time " + msg.arg1);
    			// For example, arg1=12 and arg2=3600 give a current time of 12000 ms and a total
    			// of 3600000 ms.
    			mTotalTime = msg.arg2 * 1000;
    			mCurrentTime = msg.arg1 * 1000;
    			// Stream statistics are forwarded only when getDownStreamInfo is non-negative; the
    			// long speed is narrowed to int for onInfo.
    			if (OttMediaPlayer.getDownStreamInfo() >= 0) 
    			{
    				utils.LOGD(TAG, "OttMediaPlayer.getDownStreamInfo() >= 0");
    				long speed = OttMediaPlayer.getDownStreamSpeed();
    				int bandwidth = OttMediaPlayer.getDownStreamBitrate();
    				if (mOnEventListenerMP != null) 
    				{
    					mOnEventListenerMP.onInfo(BSDPlayerAdapter.this, 703, (int)speed);
    					mOnEventListenerMP.onInfo(BSDPlayerAdapter.this, 705, bandwidth);
    				}
    			}
            	break;

            // player state change, state code in arg1
            case 1001:
            	Log.i(TAG, "---------msg.what:"+msg.arg1);
                // Player states not listed here are ignored.
                switch (msg.arg1) {
                case 0:
                	Log.d(TAG, "PLAYER_INITING");
                	break;
                case 3:
                    if (mBeginningOfClip) {
                    	mBeginningOfClip = false;
                    }
                    break;
                case 5:
                	Log.d(TAG, "-------PLAYER_STOPPED");
                	break;
                case 4:
                	Log.d(TAG, "-------PLAYER_PAUSE");
                	break;
                case 196612:
                	Log.d(TAG, "-------PLAYER_EXIT");
                	break;
                case 6:
                	Log.w(TAG, "PLAYER_PLAYEND, Play next");
                	// Playback end is reported to the listener as completion.
                	if (mOnEventListenerMP != null)
                		mOnEventListenerMP.onCompletion(BSDPlayerAdapter.this);
                	break;
                case 9:
    				Log.d(TAG, "play error!!! ----" + msg.arg2);
    				// arg2 is only logged; the listener always receives what=1 and extra=-5009.
    				int errorCode = -5009;
    				if (mOnEventListenerMP != null) {
    					mOnEventListenerMP.onError(BSDPlayerAdapter.this, 1, errorCode);
    				}
    				break;
                case 15:
                	Log.w(TAG, "PLAYER_MULIURL_ERROR, Play next");
                	break;
                case 11:
                	Log.d(TAG, "-------PLAYER_SEARCHING");
                	break;
                case 12:
                	Log.d(TAG, "-------PLAYER_SEARCHOK");
                	break;
                case 10:
                	if (mOnEventListenerMP != null) {
                		// onSeekComplete fires only while a seek is pending; 702 with 100 is sent
                		// on every state 10. Without a listener, mSeeking stays set.
                		if (mSeeking) {
                			mOnEventListenerMP.onSeekComplete(BSDPlayerAdapter.this);
                			mSeeking = false;
                		}
                		mOnEventListenerMP.onInfo(BSDPlayerAdapter.this, 702, 100);
                	}
                    if (mBeginningOfClip) {
                    	mBeginningOfClip = false;
                    }
                	break;
                case 262145:
                	Log.d(TAG, "Authorize Error");
                	break;
                case 262146:
                	Log.d(TAG, "Authorize Expired");
                	break;
                case 262147:
                	Log.d(TAG, "Authorize rental");
                	break;
                }
                break;
                
            case 20:
                break;

            // advertisement playback finished
            case 21:
                Log.d(TAG, "###AML_OTT_ADS_FINISH!");
                mBeginningOfClip = true;
                break;

            // buffering progress, percent in arg2
            case 2:
                // Only values from 1 to 99 are kept; 0 and 100 leave mCachePercent unchanged.
                if ((msg.arg2 > 0) && (msg.arg2 < 100)) {
                    Log.d(TAG, "###Get buffering " + msg.arg2 + "%.");
                    mCachePercent = msg.arg2;
                    if ((mCachePercent < 99) && (mOnEventListenerMP != null)) {
                        // Throttles reports to multiples of 7 (7, 14, … 98); for example 50 is
                        // stored but not reported, and 99 is stored but never reported.
                        if (mCachePercent % 7 == 0)
                            mOnEventListenerMP.onInfo(BSDPlayerAdapter.this, 701, mCachePercent);
                    }
                }
                break;

            default:
                // Passes unhandled codes to Handler's default implementation.
                super.handleMessage(msg);
                break;
            }
        }
    };
}
