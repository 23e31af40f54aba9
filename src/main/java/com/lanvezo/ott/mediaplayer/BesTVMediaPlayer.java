/*
 * Exposes a media player facade that logs most calls on entry and exit and hands the work to one
 * BesTVMediaPlayerAdapter created in the constructor. A source is set with setPlayUrl or
 * setMultiCDNPlayUrls, optionally with headers and a live flag, before play is called;
 * play(String) does both steps. The seek helpers turn seconds or an "HH:MM:SS" string into
 * milliseconds and all end in setSeekMSTimeEx. After destroy the adapter reference is null, so
 * later calls do nothing and return defaults: 0, false, null, or -1 from get3DMode.
 */
package com.lanvezo.ott.mediaplayer;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Map;

public class BesTVMediaPlayer {
	private static final String TAG = "BesTVMediaPlayer";
	
	/**
	 * The one delegate for all player work; only destroy sets it to null, and every method checks
	 * it before use.
	 */
	private BesTVMediaPlayerAdapter mAdapter = null;
	
	/**
	 * Reported by getVersion and written to the log by the constructor and by play.
	 */
	private static final String mVersion = "2.0.18";
	
	/**
	 * Builds a player with neither listener nor context; setEventListener and setContext can
	 * supply both later.
	 */
	public BesTVMediaPlayer() {
		 this(null,null);
	}
	
	/**
	 * Null arguments are not forwarded, so the adapter keeps whatever listener or context it
	 * already has.
	 */
	public BesTVMediaPlayer(Context context,IBesTVMPEventListener listenner) {
          utils.LOGD(TAG, "enter BesTVMediaPlayer(). listenner="+ listenner +". getVersion = "+getVersion());          
          
          mAdapter = new BesTVMediaPlayerAdapter();
          if (mAdapter == null) {
        	  utils.LOGE(TAG, "mAdapter == null");
        	  return;
          }
          else {
        	  if (listenner != null)
        	      mAdapter.setEventListener(listenner);
        	  if (context != null)
        	      mAdapter.setContext(context);
          }
    
          utils.LOGD(TAG, "leave BesTVMediaPlayer : mAdapter = " + mAdapter);
	}
	
	public void setEventListener(IBesTVMPEventListener listener) {
		if (mAdapter != null) {
			mAdapter.setEventListener(listener);
		}
	}
	
	/**
	 * Nothing recreates mAdapter, so after this the object stays inert, and a second destroy call
	 * only logs.
	 */
	public void destroy() {
		utils.LOGD(TAG, "enter destroy : mAdapter = " + mAdapter);
    	if (mAdapter != null) {
    		mAdapter.destroy();
			mAdapter = null;
    	}
		utils.LOGD(TAG, "leave destroy : mAdapter = " + mAdapter);
	}
	
	/**
	 * Returns the adapter's result, whereas the isLive and headers overloads below forward the
	 * call and return 0.
	 */
	public int setPlayUrl(String url) {
		utils.LOGD(TAG, "enter setPlayUrl : url = " + url + ", mAdapter = " + mAdapter);
		int ret = 0; 
		if (mAdapter != null) {
			ret = mAdapter.setPlayUrl(url);
		}
		
		utils.LOGD(TAG, "leave setPlayUrl.");
		
		return ret;
	}

	public int setPlayUrl(String url,boolean isLive) {
		utils.LOGD(TAG, "enter setPlayUrl : url = " + url + " isLive="+isLive+", mAdapter = " + mAdapter);
		int ret = 0;
		if (mAdapter != null) {
			mAdapter.setPlayUrl(url,isLive);
		}

		utils.LOGD(TAG, "leave setPlayUrl.");

		return ret;
	}
	public int setPlayUrl(String url,Map<String,String> headers,boolean isLive) {
		utils.LOGD(TAG, "enter setPlayUrl : url = " + url
				+ ", headers = " + headers
				+ ", isLive = " + isLive+ ", mAdapter = " + mAdapter);
		int ret = 0;
		if (mAdapter != null) {
			mAdapter.setPlayUrl(url,headers,isLive);
		}

		utils.LOGD(TAG, "leave setPlayUrl.");

		return ret;
	}
	
	public int setMultiCDNPlayUrls(ArrayList<String> urls) {
		utils.LOGD(TAG, "enter setMultiCDNPlayUrls : urls = " + urls + ", mAdapter = " + mAdapter);
		int ret = 0; 
		if (mAdapter != null) {
			ret = mAdapter.setMultiCDNPlayUrls(urls);
		}
		
		utils.LOGD(TAG, "leave setMultiCDNPlayUrls.");
		
		return ret;
	}

	public int setMultiCDNPlayUrls(ArrayList<String> urls,boolean isLive) {
		utils.LOGD(TAG, "enter setMultiCDNPlayUrls : urls = " + urls +
				",isLive = " + isLive + ", mAdapter = " + mAdapter);
		int ret = 0;
		if (mAdapter != null) {
			mAdapter.setMultiCDNPlayUrls(urls,isLive);
		}

		utils.LOGD(TAG, "leave setMultiCDNPlayUrls.");

		return ret;
	}

	public int setMultiCDNPlayUrls(ArrayList<String> urls,Map<String,String> headers,boolean isLive) {
		utils.LOGD(TAG, "enter setMultiCDNPlayUrls : urls = " + urls +
				",headers = " + headers +
				",isLive = " + isLive + ", mAdapter = " + mAdapter);
		int ret = 0;
		if (mAdapter != null) {
			mAdapter.setMultiCDNPlayUrls(urls,headers,isLive);
		}

		utils.LOGD(TAG, "leave setMultiCDNPlayUrls.");

		return ret;
	}
	
	/**
	 * The value returned by setPlayUrl is not checked before playback is requested.
	 */
	public int play(String url) {
		 setPlayUrl(url);
		 return play();
	}

	public int play() {
		utils.LOGD(TAG, "enter play: version = " + mVersion + ", mPlayer = " + mAdapter);
		int ret = 0; 
		if (mAdapter != null) {
			mAdapter.play();
		}
		
		utils.LOGD(TAG, "leave play.");
		
		return ret;
	}
	
	public int pause() {
		utils.LOGD(TAG, "enter pause : mPlayer = " + mAdapter);
		
		int ret = 0; 
		if (mAdapter != null) {
			mAdapter.pause();
		}
		
		utils.LOGD(TAG, "leave pause.");
		
		return ret;
	}
	
	public int unpause() {
		utils.LOGD(TAG, "enter unpause : mAdapter = " + mAdapter);
		
		int ret = 0;
		if (mAdapter != null) {
			mAdapter.unpause(); 
		}
		
		utils.LOGD(TAG, "leave unpause.");
		
		return ret;
	}
	
	public int stop() {
		utils.LOGD(TAG, "enter stop : mAdapter = " + mAdapter);
		
		int ret = 0; 
		if (mAdapter != null) {
			mAdapter.stop();
		}
		
		utils.LOGD(TAG, "leave stop.");
		
		return ret;
	}
	
	/**
	 * Unlike destroy, this keeps the adapter reference, so later calls on this object still reach
	 * the adapter.
	 */
	public void release() {
		utils.LOGD(TAG, "enter release : mAdapter = " + mAdapter);
		
		if (mAdapter != null) {
			mAdapter.release();
		}
		
		utils.LOGD(TAG, "leave release.");
	}
	
	public int close() {
		utils.LOGD(TAG, "enter close : mAdapter = " + mAdapter);
		
		int ret = 0; 
		if (mAdapter != null) {
			mAdapter.close();
		}
		
		utils.LOGD(TAG, "leave close.");
		
		return ret;
	}

	/**
	 * Forwards origin and size unchanged and returns 0 whatever the adapter does.
	 */
	public int setMediaPlayerWin(int x, int y, int w, int h) {
		utils.LOGD(TAG, "enter setMediaPlayerWin : x = " + x 
				                                        + ", y = " + y 
				                                        + ", w = " + w
				                                        + ", h = " + h + ")");
		
		if (mAdapter != null) {
			mAdapter.setMediaPlayerWin(x, y, w, h);
		}
	
		utils.LOGD(TAG, "leave setMediaPlayerWin.");
		
		return 0;
	}
	
	public int setSeekMSTimeEx(int ms) {
		utils.LOGD(TAG, "enter setSeekMSTimeEx : ms = " + ms + ", mAdapter = " + mAdapter);
		
		if (mAdapter != null) {
		    mAdapter.setSeekTimeAsync(ms);
		}
		
		utils.LOGD(TAG, "leave setSeekMSTimeEx.");
		
		return 0;
	}
	
	public int setSeekTimeEx(int second) {
		 // Converts seconds to milliseconds, so 90 becomes 90000; int multiplication wraps for
		 // inputs above 2147483 seconds.
		 return setSeekMSTimeEx(second * 1000);
	}
	
	public int setSeekTime(String time) {
		utils.LOGD(TAG, "enter setSeekTime : time = " + time + ", mAdapter = " + mAdapter);
		
	    // Reads fixed positions of an "HH:MM:SS" string and skips the separators at indexes 2 and
	    // 5. A null string, or one shorter than eight characters, throws before any seek, and
	    // non-numeric fields throw NumberFormatException.
	    int hour = Integer.parseInt(time.substring(0,2));
		int minu = Integer.parseInt(time.substring(3,5));
		int seco = Integer.parseInt(time.substring(6,8));
		
		// For "01:02:03" this gives (3600 + 120 + 3) * 1000 = 3723000 ms; two-digit fields keep
		// the result well inside int range.
		int ms = (hour*3600 + minu*60 + seco) * 1000;
		
		int ret = setSeekMSTimeEx(ms);
		
		utils.LOGD(TAG, "leave setSeekTime.");
		
		return ret;
	}
	
	public String getUrl()  {
		utils.LOGD(TAG, "enter getUrl.");
		
		String url = null;
		if (mAdapter != null) {
			url = mAdapter.getUrl();
		}

		utils.LOGD(TAG, "leave getUrl : return " + url);
		
		return url;
	}
	
	public int getTotalTime() {
		utils.LOGD(TAG, "enter getTotalTime : mAdapter = " + mAdapter);
		
		int ret = 0;
		if (mAdapter != null) {
			// Integer division by 1000 truncates, so an adapter value of 90500 yields 90;
			// getCurrentTime rounds the same way.
			ret = mAdapter.getTotalTime() / 1000;
		}
		
		utils.LOGD(TAG, "leave getTotalTime : total_time = " + ret);
		
		return ret;
	}

	public int getCurrentTime() {
		utils.LOGD(TAG, "enter getCurrentTime : mAdapter = " + mAdapter);
		
		int ret = 0;
		if (mAdapter != null) {
			ret = mAdapter.getCurrentTime() / 1000;
		}
		
		utils.LOGD(TAG, "leave getCurrentTime : cur_time = " + ret);
		
		return ret;
	}
	
	public int getBufferPercent() {
		utils.LOGD(TAG, "enter getBufferPercent : mAdapter = " + mAdapter);
		
		int ret = 0;
		if (mAdapter != null) {
			ret = mAdapter.getCachePercent();
		}
		
		utils.LOGD(TAG, "leave getBufferPercent.");
		
		return ret;
	}
	
	public int getPlayState() {
		utils.LOGD(TAG, "enter getPlayState : mAdapter = " + mAdapter);
		
		int ret = 0;
		if (mAdapter != null) {
			// With no adapter the result 0 has the same value as
			// BesTVPlayerStatus.BESTV_PLAYER_CLOSED.
			ret = mAdapter.getPlayState();
		}
		
		utils.LOGD(TAG, "leave getPlayState : ret = " + ret);
		
		return ret;
	}
	
	public boolean isPlaying() {
		utils.LOGD(TAG, "enter isPlaying : mAdapter = " + mAdapter);
		
		boolean ret = false;
		if (mAdapter != null) {
			ret = mAdapter.isPlaying();
		}
		
		utils.LOGD(TAG, "leave isPlaying : ret = " + ret);
		
		return ret;
	}
	
	public boolean ifAD() {
		utils.LOGD(TAG, "enter ifAD : mAdapter = " + mAdapter);
		
		boolean ret = false;
		if (mAdapter != null) {
			ret = mAdapter.ifAD();
		}
		
		utils.LOGD(TAG, "leave ifAD : ret = " + ret);
		
		return ret;
	}
	
	public void setBookMark(int bookMark) {
		utils.LOGD(TAG, "enter setBookMark (" + bookMark + "): mAdapter = " + mAdapter);
		
		if (mAdapter != null) {
			mAdapter.setBookMark(bookMark);
		}
		
		utils.LOGD(TAG, "leave setBookMark()");
	}
	
	public int getBookMark() {
		utils.LOGD(TAG, "enter getBookMark : mAdapter = " + mAdapter);
		
		int ret = 0;
		if (mAdapter != null) {
			ret = mAdapter.getBookMark();
		}
		
		utils.LOGD(TAG, "leave getBookMark : ret = " + ret);
		
		return ret;
	}
	
	public int set3DMode(int type) {
		utils.LOGD(TAG, "enter set3DMode : type = " + type);
		if (mAdapter != null) {
		    mAdapter.set3DMode(type);
		}
		
		utils.LOGD(TAG, "leave set3DMode.");
		
		return 0;
	}
	
	public int get3DMode() {
		utils.LOGD(TAG, "enter get3DMode.");
		int type = -1;
		if (mAdapter != null) {
			type = mAdapter.get3DMode();
		}
		
		utils.LOGD(TAG, "leave get3DMode : return " + type);
		
		return type;
	}
	
	public void setLooping(boolean looping) {
		utils.LOGD(TAG, "enter setLooping:" + looping );
		if (mAdapter != null) {
			mAdapter.setLooping(looping);
		}
		utils.LOGD(TAG, "leave setLooping.");
	}
	
	public void setHeaders(Map<String, String> headers) {
		utils.LOGD(TAG, "enter setHeaders:" + headers);
		if (mAdapter != null) {
			mAdapter.setHeaders(headers);
		}
		
		utils.LOGD(TAG, "leave setHeaders.");
	}
	
	public void  preLoad() {
		utils.LOGD(TAG, "enter preLoad.");
		
		if (mAdapter != null) {
			mAdapter.preLoad();
		}
		
		utils.LOGD(TAG, "leave preLoad.");
	}
	
	public String getAdRelationURL() {
		utils.LOGD(TAG, "enter getAdRelationURL.");
		
		String url = null;
		if (mAdapter != null) {
			url = mAdapter.getAdRelationURL();
		}
		else {
			utils.LOGD(TAG, "leave getAdRelationURL.");
		}
		
		return url;
	}
	
	public void setContext(Context context) {
		 utils.LOGD(TAG, "enter setContext(" + context + ")");
		 if (mAdapter != null) {
			 mAdapter.setContext(context);
		 }
	     utils.LOGD(TAG, "leave setContext.");
	}
	
	public LogReport getLogReport() {
		 utils.LOGD(TAG, "enter getLogReport.");
		 
		 LogReport lr = null;
		 if (mAdapter != null) {
			 lr = mAdapter.getLogReport();
		 }
		
         utils.LOGD(TAG, "leave getLogReport.");
		 
		 return lr;
	}

	/**
	 * Static, so it works without an instance and still answers after destroy.
	 */
	public static String  getVersion() {
		return mVersion;
	}
	
	public boolean isBSD() {
		utils.LOGD(TAG, "enter isBSD()");
		boolean b = false;
		if (mAdapter != null) {
			b = mAdapter.isBSD();
		}
		utils.LOGD(TAG, "leave isBSD().");
		
		return b;
	}

	public void setSurfaceView(SurfaceView view) {
		utils.LOGD(TAG, "enter setSurfaceView ("+ view+ ")");
		if (mAdapter != null) {
			mAdapter.setSurfaceView(view);
		}
		utils.LOGD(TAG, "leave setSurfaceView().");
	}
	
	public void setSurfaceHolder(SurfaceHolder sh) {
		utils.LOGD(TAG, "enter setSurfaceHolder ("+ sh+ ")");
		if (mAdapter != null) {
			mAdapter.setSurfaceHolder(sh);
		}
		utils.LOGD(TAG, "leave setSurfaceHolder().");
	}
	
	public void setFilmName(String strFilmName) {
		utils.LOGD(TAG, "enter setFileName (" + strFilmName + ")");
		if (mAdapter != null) {
	    	mAdapter.setFilmName(strFilmName);
		}
		utils.LOGD(TAG, "leave setFilmName().");
	}

}
