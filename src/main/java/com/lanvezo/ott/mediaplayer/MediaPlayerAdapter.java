/*
 * Wraps the platform MediaPlayer so a caller drives playback through the IMediaPlayerAdapter calls
 * and receives every player callback, with the adapter as the source, through one
 * OnEventListenerMP. URL, headers, bookmark, surface and display rect are stored first; playMP
 * then sets the data source and calls prepareAsync, and onPrepared starts playback through
 * afterPrepared. preLoadMP prepares without a display, and mPreloadStatus, guarded by
 * mPreloadLock, records whether playMP came before or after that preparation ended, so the start
 * waits until both have happened. Throwables from player calls go through handleThrowable, which
 * reports them to the listener and resets the player.
 */
package com.lanvezo.ott.mediaplayer;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.Map;

public class MediaPlayerAdapter extends MediaPlayer implements IMediaPlayerAdapter, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "MediaPlayerAdapter";

    /**
     * None means no preload is pending, so a finished preparation starts playback; Preparing and
     * Prepared are a preload before and after onPrepared; Playing means playMP came while the
     * preload was still preparing; Played is held only around the start of a preloaded player.
     */
    public enum PreloadStatus
    {
        None,
        Preparing,
        Prepared,
        Playing,
        Played,
    }

    private IMediaPlayerAdapter.OnEventListenerMP mOnEventListenerMP = null;

    private SurfaceView mSurfaceView = null;
    private SurfaceHolder mSurfaceHolder = null;
    private Rect mRect = null;

    private String mUrl = null;
    private Map<String, String> mHeaders = null;
    private Context mContext = null;
    /**
     * Start position in ms, used by the first seek after preparation and then set to 0, so it
     * applies to one load only.
     */
    private int mBookMarkMS = 0;

    private PreloadStatus mPreloadStatus = PreloadStatus.None;
    private final Object mPreloadLock = new Object();

    /**
     * Last percent received in onBufferingUpdate, returned by getBufferPercent and set back to 0
     * by onError.
     */
    private int mCachePercent = 0;
    
    /**
     * Registers this object for all seven player callbacks so each is forwarded to
     * mOnEventListenerMP once one is set; no context is stored, so headers are dropped unless
     * setContext is called.
     */
    public MediaPlayerAdapter() {
        utils.LOGD(TAG, "call MediaPlayerAdapter()");

        setOnBufferingUpdateListener(this);
        setOnCompletionListener(this);
        setOnPreparedListener(this);
        setOnErrorListener(this);
        setOnInfoListener(this);
        setOnSeekCompleteListener(this);
        setOnVideoSizeChangedListener(this);
    }

    public MediaPlayerAdapter(Context context)
    {
        // Same callback registration as the no-argument constructor, but keeps the context that
        // setDataSourceMP needs to send headers.
        mContext = context;

        utils.LOGD(TAG, "call MediaPlayerAdapter");
        setOnBufferingUpdateListener(this);
        setOnCompletionListener(this);
        setOnPreparedListener(this);
        setOnErrorListener(this);
        setOnInfoListener(this);
        setOnSeekCompleteListener(this);
        setOnVideoSizeChangedListener(this);
    }

    private void setDataSourceMP(String url, Map<String, String> headers, boolean bKeepLastFrame) throws IOException
    {
        utils.LOGD(TAG, "enter setMPDataSource(" + url + ", " + headers + ") mContext = " + mContext);

        mUrl = url;

        // A null or empty header map, or a missing context, uses the plain URL form and so sends
        // no headers; only a context plus non-empty headers goes through Uri.parse and the context
        // overload.
        if ((headers == null) || (headers.isEmpty()))
        {
            utils.LOGD(TAG, "super.setDataSource");
            super.setDataSource(url);
        }
        else
        {
            if (mContext == null)
            {
                utils.LOGD(TAG, "setMPDataSource. this.mContext == null");
                super.setDataSource(url);
            }
            else
            {
                Uri uri = Uri.parse(mUrl);
                super.setDataSource(mContext, uri, headers);
            }
        }

        utils.LOGD(TAG, "leave setMPDataSource.");
    }

        // Implementation of the OnInfoListener interface methods
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        // Returns the listener's answer, or false when no listener is set.
        boolean ret = false;

        utils.LOGD(TAG, "enter OnInfo(" + mp + ", " + what + ", " + extra + ")");
        if(mOnEventListenerMP != null)
        {
            ret = mOnEventListenerMP.onInfo(this, what, extra);
        }
        utils.LOGD(TAG, "leave OnInfo : ret = " + ret);
        return ret;
    }

        // Implementation of the OnErrorListener interface methods
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        boolean ret = false;

        utils.LOGD(TAG, "enter onError(" + mp + ", " + what + ", " + extra + ")");
        // With a listener set, the player is reset before the listener hears of the error, so the
        // listener sees an idle player; without one, no reset happens. The returned value goes
        // back to MediaPlayer, which calls onCompletion when it is false.
        if(mOnEventListenerMP != null)
        {
            resetMP();
            ret = mOnEventListenerMP.onError(this, what, extra);
        }

        mCachePercent = 0;
        return ret ;
    }

        // Implementation of the OnCompletionListener interface methods
	@Override
    public void onCompletion(MediaPlayer mp)
    {
        if(mOnEventListenerMP != null)
        {
            mOnEventListenerMP.onCompletion(this);
        }
    }

        // Implementation of the OnPreparedListener interface methods
    public void onPrepared(MediaPlayer mp)
    {
        utils.LOGD(TAG, "enter onPrepared(" + mp + ")");

        // afterPrepared runs before the listener's onPrepared, so any bookmark seek and the start,
        // or the move to Prepared, are already issued when the listener is told.
        afterPrepared();

        if (mOnEventListenerMP != null)
        {
            mOnEventListenerMP.onPrepared(this);
        }

        utils.LOGD(TAG, "leave onPrepared.");
    }

        // Implementation of the OnBufferingUpdateListener interface methods
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        // Stored before forwarding so getBufferPercent is current even without a listener.
        mCachePercent = percent;

        if(mOnEventListenerMP != null)
        {
            mOnEventListenerMP.onBufferingUpdate(this, percent);
        }
    }

        // Implementation of the OnSeekCompleteListener interface methods
    public void onSeekComplete(MediaPlayer mp)
    {
        // Every status change holds mPreloadLock, which, unlike the status itself, is never
        // reassigned.
        synchronized (mPreloadLock)
        {
            utils.LOGD(TAG, "onSeekComplete : mPreloadStatus = " + mPreloadStatus);
            // A seek finishing on a normally loaded player (None) or on one started from a preload
            // (Playing, Played) resumes playback; during a preload a finished seek moves Preparing
            // to Prepared, and a Prepared player stays paused until playMP.
            if (PreloadStatus.None == mPreloadStatus)
            {
                mp.start();
            }
            else if (PreloadStatus.Preparing == mPreloadStatus)
            {
                mPreloadStatus = PreloadStatus.Prepared;
            }
            else if (PreloadStatus.Prepared == mPreloadStatus)
            {
            }
            else
            {
                mp.start();
            }
        }

        // The listener is told after the status update and outside the lock.
        if (mOnEventListenerMP != null)
        {
            mOnEventListenerMP.onSeekComplete(this);
        }
    }

        // Implementation of the OnVideoSizeChangedListener interface methods
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if(mOnEventListenerMP != null)
        {
            mOnEventListenerMP.onVideoSizeChanged(this, width, height);
        }
    }

    public void setContext(Context context)
    {
        mContext = context;
    }
    
    private void handleThrowable(Throwable e)
    {
        // Each call reports two errors: what 2 with extra 4 for IllegalStateException or extra 5
        // for anything else, including a null throwable, then what 2 with extra 99; the player is
        // reset between them whether or not a listener is set. Example: an IllegalStateException
        // from start in unpauseMP gives onError(this, 2, 4), reset, then onError(this, 2, 99).
        utils.LOGD(TAG, "enter handleThrowable : exception = " + e);

        if (null != e)
            e.printStackTrace();

        if (e instanceof IllegalStateException)
        {
            if (null != mOnEventListenerMP)
            {
                mOnEventListenerMP.onError(this, 2, 4);
            }
            resetMP();
        }
        else
        {
            if (null != mOnEventListenerMP)
            {
                mOnEventListenerMP.onError(this, 2, 5);
            }
            resetMP();
        }

        if (null != mOnEventListenerMP)
        {
            mOnEventListenerMP.onError(this, 2, 99);
        }
        utils.LOGD(TAG, "leave handleThrowable.");
    }
    
    // METHODS //
	@Override
    public void setPlayUrlMP(String url) {
        // Only stored; nothing loads until preLoadMP or playMP.
        mUrl = url;
    }

	@Override
    public void setDisplayRectMP(Rect rt) {

        // Stored before the checks so startMP can apply it again once a surface view is set.
        mRect = rt;

        if ((null == mRect) || (null == mSurfaceView))
        {
            utils.LOGD(TAG, "(null == mRect) || (null == mSurfaceView)");
            return;
        }

        // Layout changes must run on the view's UI thread, so they are posted; mRect is read when
        // the runnable runs, not when it is posted, and a rect cleared by then changes nothing.
        mSurfaceView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (null == mRect) return;
                ViewGroup.LayoutParams obj = mSurfaceView.getLayoutParams();

                // Only LinearLayout and FrameLayout parameters are changed; any other parent
                // layout is left alone. Example: Rect(100, 50, 740, 410) gives left and top
                // margins of 100 and 50 and a size of 640 x 360.
                if (obj instanceof LinearLayout.LayoutParams)
                {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mSurfaceView.getLayoutParams();

                    lp.leftMargin = mRect.left;
                    lp.topMargin = mRect.top;
                    lp.width = mRect.width();
                    lp.height = mRect.height();

                    utils.LOGD(TAG, "    call setLayoutParams : " + lp + ", rect=" + mRect);
                    mSurfaceView.setLayoutParams(lp);
                }
                else if (obj instanceof FrameLayout.LayoutParams)
                {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mSurfaceView.getLayoutParams();

                    lp.leftMargin = mRect.left;
                    lp.topMargin = mRect.top;
                    lp.width = mRect.width();
                    lp.height = mRect.height();

                    utils.LOGD(TAG, "    call setLayoutParams : " + lp + ", rect=" + mRect);
                    mSurfaceView.setLayoutParams(lp);
                }
            }
        });
	}

    @Override
    public void setSurfaceViewMP(SurfaceView view) {
        utils.LOGD(TAG, "enter setSurfaceViewMP(" + view + ")");

        mSurfaceView = view;

        utils.LOGD(TAG, "leave setSurfaceViewMP.");
    }

	@Override
    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

	@Override
    public void preLoadMP()
    {
        utils.LOGD(TAG, "enter preLoadMP()");

        // A missing URL becomes an empty string and the call returns without touching the status.
        if (mUrl == null)
        {
            utils.LOGD(TAG, "mUrl is null.");
            mUrl = "";
            return ;
        }

        // Set before prepareAsync so that afterPrepared already sees Preparing and holds playback
        // instead of starting it.
        synchronized (mPreloadLock)
        {
            mPreloadStatus = PreloadStatus.Preparing;
        }

        try
        {
            setLooping(false);
            setDataSourceMP(mUrl, mHeaders, true);
            // No display during preload; startMP(true) attaches one when playback begins.
            setDisplay(null);

            prepareAsync();
        }
        catch (Throwable e)
        {
            // Nothing is preparing any more, so a later playMP runs a full load.
            synchronized (mPreloadLock)
            {
                mPreloadStatus = PreloadStatus.None;
            }
            handleThrowable(e);
        }

        utils.LOGD(TAG, "leave preLoadMP : mPreloadStatus = " + mPreloadStatus);
    }

    @Override
    public void playMP() {
        utils.LOGD(TAG, "enter playMP() : mPreloadStatus=" + mPreloadStatus);

        synchronized (mPreloadLock)
        {
            // None falls through to the full load below.
            if (mPreloadStatus == PreloadStatus.None)
            {
                // empty block
            }
            else if (mPreloadStatus == PreloadStatus.Preparing)
            {
                // Preload still running: the request is recorded so afterPrepared starts playback
                // when preparation ends.
                mPreloadStatus = PreloadStatus.Playing;
                utils.LOGD(TAG, "leave play : mPreloadStatus = " + mPreloadStatus);
                return;
            }
            else if (mPreloadStatus == PreloadStatus.Prepared)
            {
                // Only a bookmark set after preparation is seen here, because afterPrepared
                // already used and cleared any earlier one.
                if (mBookMarkMS > 0)
                {
                    seekTo(mBookMarkMS);
                    setBookMark(0);
                }

                // The status ends as None, so from here the player is handled like a normally
                // loaded one, and a later onSeekComplete resumes playback.
                mPreloadStatus = PreloadStatus.Played;
                mPreloadStatus = PreloadStatus.None;

                startMP(true);
                utils.LOGD(TAG, "leave playMP : mPreloadStatus = " + mPreloadStatus);
                return;
            }
            else
            {
                // Playing or Played: a start is already pending or under way, so this call does
                // nothing.
                utils.LOGD(TAG, "leave playMP : mPreloadStatus = " + mPreloadStatus);
                return;
            }
        }

        try
        {
            if (mUrl == null)
            {
                utils.LOGD(TAG, "mUrl is null.");
                mUrl = "";
                utils.LOGD(TAG, "leave playMP : Url is null. ");
                return ;
            }

            setLooping(false);
            setDataSourceMP(mUrl, mHeaders, true);

            // The surface view's holder is preferred over a separately set holder; with neither,
            // preparation still runs without a display.
            if (mSurfaceView != null)
            {
                setDisplay(mSurfaceView.getHolder());
            }
            else if (mSurfaceHolder != null)
            {
                setDisplay(mSurfaceHolder);
            }
            else
            {
                utils.LOGD(TAG, "playMP : mSurfaceView is null.");
            }

            // onPrepared then reaches afterPrepared with status None, which starts playback.
            prepareAsync();
        }
        catch (Throwable e)
        {
            handleThrowable(e);
        }

        utils.LOGD(TAG, "leave playMP");
    }

    @Override
    public void setOnEventListenerMP(OnEventListenerMP listener) {
        mOnEventListenerMP = listener;
    }

	@Override
    public void setBookMark(int bookMarkMS) {
        mBookMarkMS = bookMarkMS;
    }

	@Override
    public void setSurfaceHolderMP(SurfaceHolder sh) {
        mSurfaceHolder = sh;
    }
    
	@Override
	public void unpauseMP() {
        utils.LOGD(TAG, "enter unpauseMP");
		try {
			start();
		} catch (Throwable e) {
		    handleThrowable(e);
		}

		utils.LOGD(TAG, "leave unpauseMP");
	}

	@Override
    public void seekToMP(int seekTimeMS) {
        utils.LOGD(TAG, "enter seekToMP : ms = " + seekTimeMS);

        int duration = getTotalTimeMS();

        // On media longer than 10 s, a seek at or past the end finishes playback through
        // onCompletion instead of seeking. Example: duration 60000 and seek 60000 give the
        // listener's onCompletion; duration 8000 and seek 9000 still call seekTo(9000). If
        // getDuration failed, duration is 0 and the seek goes ahead.
        if (duration > 10000 && seekTimeMS >= duration)
        {
            utils.LOGD(TAG, "in seekToMP : ms >= duration");
            onCompletion(this);
        }
        else
        {
            try {
                seekTo(seekTimeMS);
            } catch (Throwable e) {
                handleThrowable(e);
            }
        }

        utils.LOGD(TAG, "leave seekToMP");
    }

	@Override
    public void stopMP() {
        utils.LOGD(TAG, "enter stopMP");

        try
        {
            // Cleared first so a stop abandons any preload and a later playMP takes the full-load
            // path.
            synchronized (mPreloadLock)
            {
                mPreloadStatus = PreloadStatus.None;
            }
            stop();
        }
        catch (IllegalStateException e)
        {
            // An IllegalStateException from stop is only logged and not reported; other throwables
            // go to handleThrowable.
            utils.LOGD(TAG, "    IllegalStateException happenned : e = " + e);
        }
        catch (Throwable e)
        {
            handleThrowable(e);
        }

        utils.LOGD(TAG, "leave stopMP");
    }

	@Override
    public void pauseMP() {
        utils.LOGD(TAG, "enter pauseMP");

        try {
            // pause is called only while playing; otherwise nothing happens.
            if (isPlaying()) {
                pause();
            }
        } catch (Throwable e) {
            handleThrowable(e);
        }

        utils.LOGD(TAG, "leave pauseMP");
    }

	@Override
    public void releaseMP()
    {
        utils.LOGD(TAG, "enter releaseMP");

        try
        {
            // After release the player cannot be used again; the stored URL, status and surface
            // fields are left as they are.
            release();
        }
        catch (Throwable e)
        {
            handleThrowable(e);
        }

        utils.LOGD(TAG, "leave releaseMP.");
    }

    @Override
	public int getCurrentTimeMS() {
        int time = 0;

        try
        {
            // Returns 0 when the call throws, after handleThrowable has reported the error and
            // reset the player; getTotalTimeMS does the same and isPlayingMP returns false.
            time = getCurrentPosition();
        }
        catch (Throwable e)
        {
            handleThrowable(e);
        }

        return time;
    }

	@Override
    public int getTotalTimeMS() {
        int time = 0;

        try
        {
            time = getDuration();
        }
        catch (Throwable e)
        {
            handleThrowable(e);
        }

        return time;
    }

	@Override
    public int getBufferPercent() {
        return mCachePercent;
    }

	@Override
    public boolean isPlayingMP() {
        boolean ret = false;

        try
        {
            ret = isPlaying();
        }
        catch (Throwable e)
        {
            handleThrowable(e);
        }

        return ret;
    }

    private void afterPrepared()
    {
        utils.LOGD(TAG, "enter afterPrepared");
        // The bookmark seek is issued before the status check and cleared, so it applies once; its
        // onSeekComplete arrives later and acts on the status set below.
        if (mBookMarkMS > 0)
        {
            seekToMP(mBookMarkMS);
            setBookMark(0);
        }

        synchronized (mPreloadLock)
        {
            utils.LOGD(TAG, "afterPrepared : mPreloadStatus = " + mPreloadStatus);
            // Normal load, so playback starts at once.
            if (mPreloadStatus == PreloadStatus.None)
            {
                startMP(false);
            }
            else if (mPreloadStatus == PreloadStatus.Preparing)
            {
                // The preload ended before playMP, so the player waits in Prepared.
                mPreloadStatus = PreloadStatus.Prepared;
            }
            else if (mPreloadStatus == PreloadStatus.Prepared)
            {
                // empty block
            }
            else if (mPreloadStatus == PreloadStatus.Playing)
            {
                // playMP came during the preload: start with the display attached, then return to
                // None.
                mPreloadStatus = PreloadStatus.Played;
                startMP(true);
                mPreloadStatus = PreloadStatus.None;
            }
            else if (mPreloadStatus == PreloadStatus.Played)
            {
                mPreloadStatus = PreloadStatus.None;
            }
        }
        utils.LOGD(TAG, "leave afterPrepared");
    }

    private void startMP(boolean bPreload)
    {
        utils.LOGD(TAG, "enter startMP : bPreLoad = " + bPreload);

        try
        {
            // Nothing is done when the player is already playing.
            if (!isPlaying())
            {
                utils.LOGD(TAG, "mRect=" + mRect);

                // With a rect, the display is attached and the rect applied again so the posted
                // layout change sizes the current surface view.
                if (null != mRect)
                {
                    if (null != mSurfaceView)
                    {
                        setDisplay(mSurfaceView.getHolder());
                    }
                    else if (mSurfaceHolder != null)
                    {
                        setDisplay(mSurfaceHolder);
                    }
                    else
                    {
                        utils.LOGD(TAG, "startMP. mSurfaceView is null.");
                    }

                    setDisplayRectMP(mRect);
                }

                // A preloaded player was prepared with setDisplay(null), so its display is
                // attached here; when a rect is also set this repeats the attach above.
                if(bPreload)
                {
                    if (null != mSurfaceView)
                    {
                        setDisplay(mSurfaceView.getHolder());
                    }
                    else if (mSurfaceHolder != null)
                    {
                        setDisplay(mSurfaceHolder);
                    }
                    else
                    {
                        utils.LOGD(TAG, "startMP. mSurfaceView is null.");
                    }
                }

                start();
            }
        }
        catch (Throwable e)
        {
            handleThrowable(e);
        }
        utils.LOGD(TAG, "leave startMP");
    }
    
    private void resetMP() {
        // Any throwable from reset is swallowed, so error paths that call this carry on.
        try {
            reset();
        } catch (Throwable e) {
        }
    }
}
