/*
 * Wraps a native playback library behind one process-wide instance whose state lives mostly in
 * static fields. The static initializer loads the native libraries; getInstance or createInstance
 * runs native init and builds the object, and destroyInstance runs native uninit and drops it. The
 * control methods (open, start, pause, seekTo, stop) forward to native calls, with open guarded by
 * isPlayerWork, which stop clears. State updates arrive through the static onOttUpdateStateMedia,
 * which records the status and posts Messages to the Handler passed to setHandler. Until
 * setHandler is called, those updates are dropped.
 */
package com.lanvezo.ott.online.main;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemProperties;
import android.util.Log;

public class OttMediaPlayer {

	static final String TAG = "OttMediaPlayer";

	/**
	 * Private, so instances come only from createInstance or getInstance; resetting cur_status to
	 * -1 keeps isPlaying false until a status 3 update arrives.
	 */
	private OttMediaPlayer() {

		Log.d(TAG,"create BestvMediaPlayer instance");
		
		cur_status = -1;
		
		 

	}

	/**
	 * System property key whose value enableScale and disableScale compare against 1080p, 1080i
	 * and 720p.
	 */
	private static final String STR_OUTPUT_MODE = "ubootenv.var.outputmode";
	/**
	 * Single live instance; the flags below are static so the static callback can read and update
	 * them.
	 */
	private static OttMediaPlayer mCurrentMediaPlayer;
	/**
	 * Set by open and cleared by stop; hasPreload reports it.
	 */
	public boolean isPlayerWork=false;

	/**
	 * Last status posted as code 1001; starting at -1 makes the first update after initFlags count
	 * as a change.
	 */
	private static int player_status = -1;
	/**
	 * Keeps code 21 to one post per run of running updates; a positive par3 or initFlags re-arms
	 * it.
	 */
	private static boolean hasSendAdsFinishMsg = false;
	private static int cur_status;
	private static Messenger mClient = null;
	/**
	 * Static so the static callback can reach it; null means updates are ignored.
	 */
	private static Handler mhandler = null;
	private static int m1080scale = 0;
	private static String outputmode = "720p";

	
    
	/**
	 * Native init runs first, then a RuntimeException is thrown if an instance already exists, so
	 * destroyInstance must come before a second call.
	 */
	public static void createInstance(){
		 
		 // create media player instance itself
		 PlayerInitJNI();
		if (mCurrentMediaPlayer != null) {
			throw new RuntimeException("Last media player instance still live.");
		}
		mCurrentMediaPlayer = new OttMediaPlayer();
	}
	
	/**
	 * Does nothing without an instance; afterwards the next getInstance runs native init again,
	 * while the static handler and flags keep their values.
	 */
	public static void destroyInstance() {
		if (mCurrentMediaPlayer != null)
		{
			Log.d(TAG,"destroyInstance()!");
			PlayerUnInitJNI();	
		    mCurrentMediaPlayer = null;
		}
	}

	/**
	 * Lazily creates the instance, running native init only on the first call or after
	 * destroyInstance.
	 */
	public static OttMediaPlayer getInstance() {
		if (mCurrentMediaPlayer == null) {
			Log.d(TAG,"create a new instance for player");
			PlayerInitJNI();
		    mCurrentMediaPlayer = new OttMediaPlayer();
		}
		return mCurrentMediaPlayer;
	}

	
	/**
	 * Stored statically, so it serves callbacks for whichever instance is current and must be set
	 * before updates arrive.
	 */
	public void setHandler(Handler mMainHandler){
        mhandler = mMainHandler;
    }
	
	public static String GetRealUrl()
	{
		return GetRealUrlJNI();
	}
	
	public static int getDownStreamInfo()
	{
		return GetDownStreamInfoJNI();
	}
	
	public static long getDownStreamSpeed()
	{
		return GetDownStreamSpeedJNI();		
	}

	public static int getDownStreamBitrate() {
		return GetDownStreamBitrateJNI();
	}
	
	public static int getSeekStatus() 
	{
		return GetSeekStatusJNI();	
	}
	
	public  MediaInfo getAudioInfo()
	{
    	return GetAudioInfoJNI();
    }

	public static int setAudioTrack(int track_uid)
	{
		return SetAudioTrackJNI(track_uid);
	}
	
	public boolean hasPreload(){
		return isPlayerWork;
	}
	
	/**
	 * A null url returns -1 and changes nothing; an already open player returns 0 without
	 * reopening; otherwise the flags are reset and the native result is returned.
	 */
	public int open(String url) {
		int ret = 0;
		if (url == null)
		{
			ret = -1;
			return ret;
		}
		if (isPlayerWork) {
			Log.d(TAG,"the playurl has been open, do not need to open again!");
			return ret;
		}
		else {
			isPlayerWork = true;
			Log.d(TAG,"open a url: " + url);
			initFlags();
			ret = SetPlayUrlJNI(url);
		}
			
		return ret;
	}
	
	/**
	 * Resets the flags like open but neither checks nor sets isPlayerWork.
	 */
	public int openMulti(String[] urllist) {
		initFlags();
		return SetMultiPlayUrlJNI(urllist);
	}
	public int pause() {
		Log.d(TAG,"pause player");
		return PauseJNI();
	}

	public int resume() {
		Log.d(TAG,"resume player");
		return ResumeJNI();
	}

	public int seekTo(int msec)	{
		Log.d(TAG,"seek to " + msec);
		return SetSeekTimeJNI(msec);
	}

	/**
	 * Native stop then close; clearing isPlayerWork lets open run again, and the close result is
	 * returned.
	 */
	public int stop() {
		Log.d(TAG,"stop play");
		StopJNI();
		int ret = CloseJNI();
		isPlayerWork = false;
		return ret;
	}

	/**
	 * True only while the last recorded status is 3.
	 */
	public boolean isPlaying() {
		boolean state;
		if (cur_status == 3)
		{
			Log.d(TAG,"is playing");
			state = true;
		}
		else
			state = false;
		return state;
	}

	public int setDisplay(int x, int y, int w, int h) {
		Log.d(TAG,"set display");
		return SetPlayWinJNI(x, y, w, h);
	}

	public int set3DMode(int mode) {
		Log.d(TAG,"set 3D Mode: " +mode);
		return Set3DModeJNI(mode);
	}

	public int setNotSeekable(int flag) {
        Log.d(TAG,"setNotSeekable");
        return SetNotSeekableJNI(flag);
    }
	public int setUrlType(int type) {
        return SetUrlTypeJNI(type);
    }

	public int start() {
		Log.d(TAG,"start play");
		return PlayJNI();
	}

	/**
	 * A property value of 2 enables freescale for any output mode and 1 only for 1080p, 1080i or
	 * 720p; for example, 1 with "480p" does nothing, and the result is always 0.
	 */
	public static int enableScale() {
		m1080scale = SystemProperties.getInt("ro.platform.has.1080scale", 0);
		outputmode = SystemProperties.get(STR_OUTPUT_MODE);
		if (m1080scale == 1 || m1080scale == 2) {
			if (m1080scale == 2 || outputmode.equals("1080p") || outputmode.equals("1080i") || outputmode.equals("720p")) {
				Log.d(TAG, "enable freescale");
				GL2XScale(0);
				enableFreescaleMBX();			
			}
		}		
		return 0;
	}

	/**
	 * Uses the same gate as enableScale, but passes 1 to GL2XScale and calls the disable routine.
	 */
	public static int disableScale() {
	    m1080scale = SystemProperties.getInt("ro.platform.has.1080scale", 0);
	    outputmode = SystemProperties.get(STR_OUTPUT_MODE);
	    if (m1080scale == 1 || m1080scale == 2) {
	        if (m1080scale == 2 || outputmode.equals("1080p") || outputmode.equals("1080i") || outputmode.equals("720p")) {
    			Log.d(TAG, "disable freescale, m1080scale=" + m1080scale);
                GL2XScale(1);
                disableFreescaleMBX();
	        }
	    }	    
		return 0;
	}

	/**
	 * Called before each open so a new stream starts without the previous stream's status or ads
	 * state.
	 */
	private void initFlags(){
		hasSendAdsFinishMsg = false;
		player_status = -1;
		cur_status = -1;
	}
	

	/**
	 * Posts up to three messages per update: ads time (20) or a one-time code 21, a
	 * status-specific message (2, 1000 or 13), and 1001 when the status changed.
	 */
	public static void onOttUpdateStateMedia(int status, int par1, int par2, int par3) {
		
		Log.d(TAG,"onOttUpdateStateMedia status"+status+"par1 "+par1+"par2 "+par2+"par3 "+par3);
		// Returning here also leaves cur_status and player_status unchanged.
		if (mhandler == null) {
			Log.e(TAG, "RegisterClientMessager has not be called. ");
			return;
		}

		cur_status = status;

		// a positive par3 carries the remaining ads time
		if (par3 > 0) {
			Log.d(TAG,"###onUpdateState-------ads time!!!");
			Message ads_message = Message.obtain();
			ads_message.what = 20;
			ads_message.arg1 = status;
			ads_message.arg2 = par3;

			// Send failures are printed and ignored so the later messages still go out.
			try {
				mhandler.sendMessage(ads_message);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Re-arms code 21 for the next running update that carries no ads time.
			hasSendAdsFinishMsg = false;
		}else if (!hasSendAdsFinishMsg && status == 3 ) {
			Log.d(TAG,"###onUpdateState-------SendAdsFinishMsg!!!");
			Message f_message = Message.obtain();
			f_message.what = 21;	
		
			try {
				mhandler.sendMessage(f_message);	
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			hasSendAdsFinishMsg =  true;        
		}
		
		// status 2: buffering
		if (status == 2) {
			Log.d(TAG,"AML_OTT_BUFFERING param2 is " + par2);		
			Message message = Message.obtain();
			message.what = 2;
			message.arg1 = status;
			message.arg2 = par2;
			
			try {
				mhandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (status == 3) {
			// status 3: player running
			Log.d(TAG,"PLAYER_RUNNING param2 is " + par2);			
            Message c_message = Message.obtain();
            c_message.what = 1000;      
            Log.d(TAG,"PLAYER_RUNNING total time is "+par1+" current time is "+par2);
            
            // Current time goes in arg1 and total in arg2, the reverse of par1 and par2.
            c_message.arg1 = par2;
            c_message.arg2 = par1;
            try {
                mhandler.sendMessage(c_message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }	
		}
		else if(status == 13) {
			// status 13: audio tracks updated

			Message audio_message = Message.obtain();
			audio_message.what = 13;

			Log.d(TAG,"audio track total num is "+par1+" current audeo track index is "+par2);
		
			audio_message.arg1 = par1;
			audio_message.arg2 = par2;
			
			try {
				mhandler.sendMessage(audio_message);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		// Example: statuses 2, 2, 3 post 1001 twice, for 2 and then 3.
		if (player_status != status) {
			Log.d(TAG,"player_status is not equal to  status  ");
			player_status = status;
			Message s_message = Message.obtain();
			s_message.what = 1001;
			s_message.arg1 = status;
			s_message.arg2 = par1;
			
			try {
				mhandler.sendMessage(s_message);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		}
		
	}


	public native static int PlayerInitJNI();

    public native static int PlayerUnInitJNI();
    
    public native static int SetPlayUrlJNI(String url);
    
    public native static int SetPlayWinJNI(int x, int y, int w, int h);

    public native static int SetNotSeekableJNI(int flag);
    public native static int SetUrlTypeJNI(int flag);
    
    public native static int PlayJNI();
    
    public native static int PauseJNI();
    
    public native static int ResumeJNI();
    
    public native static int StopJNI();
    
    public native static int CloseJNI();

		public	native static int PlayWithSeekTimeJNI(String url, int seekTime);
    
    public native static int SetSeekTimeJNI(int secms);
    
    public native static int GetStatusJNI();

    public native static int SetMultiPlayUrlJNI( String url[] );
    
    public native static int GL2XScale( int flag );

    public native static int GetDownStreamInfoJNI(); 

    public native static int GetDownStreamSpeedJNI(); 

    public native static int GetDownStreamBitrateJNI(); 

    public native static int GetSeekStatusJNI(); 

    public native static String GetRealUrlJNI();

	public native static int enableFreescaleMBX();

	public native static int disableFreescaleMBX();
    
    public native static int SetAudioTrackJNI(int module_id);
    
    public native MediaInfo GetAudioInfoJNI();
    
    public native static int Set3DModeJNI(int type);
    static {
        System.loadLibrary("curl");
        System.loadLibrary("dta");
		System.loadLibrary("ottplayer");	
        System.loadLibrary("ottmediaplayjni");
    }

}
