package com.lanvezo.ott.mediaplayer;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.mediaplayer.m3u.M3UFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the underlying player's callbacks as its OnEventListenerMP and turns them into status
 * changes and listener events; every player built by setUrlInternal registers this instance.
 */
class BesTVMediaPlayerAdapter implements IMediaPlayerAdapter.OnEventListenerMP {
    private static final String TAG = "BesTVMediaPlayerAdapter";
    /**
     * Starts as CLOSED, one of the states from which play() moves to CONNECTING and arms the
     * buffering flag.
     */
    private int mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_CLOSED;
    private Context mContext = null;
    private Map<String, String> mHeaders = null;
    private boolean mIsLive = false;
    private SurfaceView mSurfaceView = null;
    private IMediaPlayerAdapter mPlayer = null;
    /**
     * Only preloadNext fills this, for the playlist item after the current one; onCompletion
     * promotes it to mPlayer, and stop, release and setPlayUrl drop it.
     */
    private IMediaPlayerAdapter mNextPlayer = null;//Player for next URL
    private IBesTVMPEventListener mEventListener = null;
    private BesTVCachePercentThread mCachePercentThread = null;
    private BesTVMediaPlayerReport mReport = null;
    /**
     * Recomputed from device properties on every setPlayUrl; while false, preloadNext returns
     * without building a next player.
     */
    public  boolean             mPreloadNext = false;
    /**
     * Receives position events in whole seconds: 1 on play and unpause, 2 on stop, 3 on pause, 4
     * on seek; setContext initialises it.
     */
    public  QosReporter mQosReporter = null;
    /**
     * Set to 1 by play and back to 0 by stop; the polling thread turns it into status 1 or 2 for
     * reportStatusInfo.
     */
    public int mHasStarted = 0;// 0 not start 1 started

    /**
     * Polls the adapter every 400 ms on its own thread for the adapter's whole life, emitting
     * buffering and progress events and running the multi-CDN startup timeout.
     */
    class BesTVCachePercentThread extends Thread {
        private final String TAG = "BesTVMediaPlayerAdapter";
        /**
         * Written under this thread object's monitor by stopThread and checked once per loop pass,
         * so the loop ends within about one 400 ms sleep.
         */
        private boolean mbShouldStop = false;
        private boolean mbBuffering = false;
        private boolean mbStarttoPlay = false;//Starting play, sometimes buffering is set wrong
        private boolean mbHasBeenPlayed = false;//Indicate whether the video had been showed
        /**
         * Used as the startup timeout in milliseconds: a multi-CDN start that keeps buffering
         * longer than this is reported as a timeout error.
         */
        public static final int mTimeOut = 12 * 1000;//12 seconds
        /**
         * elapsedRealtime stamp taken by startPlay; zero means the timer is disarmed after a
         * timeout has been reported.
         */
        private long mDStartBuffer = 0;
        /**
         * Holds the seek target or the last emitted position, so progress during a seek is only
         * sent once playback moves past it.
         */
        private int mLastCurrentTime = 0;
        private boolean mbReportError = false;//Indicate wheter error has been reported
        BesTVMediaPlayerAdapter mPlayerAdapter = null;

        BesTVCachePercentThread(BesTVMediaPlayerAdapter adapter) {
            utils.LOGD(TAG, "enter BesTVCachePercentThread : mPlayerAdapter = " + adapter);
            mPlayerAdapter = adapter;
            utils.LOGD(TAG, "leave BesTVCachePercentThread : mPlayerAdapter = " + adapter);
        }

        /**
         * Emits a BUFFERING event only on a false-to-true change. Repeated true calls stay silent,
         * for example play() followed by a buffering-start info gives one event.
         */
        public void setBuffering(boolean bBuffering) {
            utils.LOGD(TAG, "setBuffering : mbBuffering = " + mbBuffering + ", bBuffering = "
                    + bBuffering);

            if (!mbBuffering && bBuffering) {
                mPlayerAdapter.notifyEvent(BesTVPlayerStatus.BESTV_PLAYER_BUFFERING, 0, 0, 0);
            }

            mbBuffering = bBuffering;
        }

        /**
         * Arms the startup timeout by clearing the played and reported flags and stamping the
         * start time; play() and PlayNextInMultiCDN call it right after playMP.
         */
        public void startPlay() {
            utils.LOGD(TAG, "enter startPlay().");
            mbStarttoPlay = true;
            mbHasBeenPlayed = false;
            mbReportError  = false;
            mDStartBuffer =  SystemClock.elapsedRealtime();
            utils.LOGD(TAG, "leave startPlay().");
        }

        /**
         * seekTo stores the target here so the polling loop can compare new positions against it.
         */
        public void setSeekTime(int nMSencond) {
            mLastCurrentTime = nMSencond;
        }

        /**
         * Counts time only while buffering before the first frame and after startPlay. Example:
         * startPlay at 100000 ms and a poll at 112500 ms give 12500 > 12000, so onError(what 1,
         * extra -5000) is raised once and the timer is cleared. The return value is mbReportError
         * as it stands after that call.
         */
        private boolean checkTimeOut(int nTimeOut) {
            utils.LOGD(TAG, "enter checkTimeOut(). mbHasBeenPlayed = " + mbHasBeenPlayed
                    + " mbBuffering = " + mbBuffering
                    + " mDStartBuffer = " + mDStartBuffer);

            if (mbBuffering && !mbHasBeenPlayed && null != mPlayerAdapter) {
                // Without startPlay there is no start time to measure from, so no timeout applies
                // yet.
                if (!mbStarttoPlay) {
                    utils.LOGD(TAG, "leave checkTimeOut() return false. mbHasBeenPlayed = "
                            + mbHasBeenPlayed
                            + " mbBuffering = " + mbBuffering
                            + " mDStartBuffer = " + mDStartBuffer);
                    return false;
                }

                long current = SystemClock.elapsedRealtime();
                utils.LOGD(TAG, "current = " + current);

                // A zero start time means the timeout already fired for this attempt, so it cannot
                // fire twice.
                if (mDStartBuffer > 0 && current - mDStartBuffer > nTimeOut) {
                    utils.LOGD(TAG, "mPlayerAdapter = " + mPlayerAdapter + " mbReportError = " + mbReportError);

                    if (!mbReportError) {
                        utils.LOGD(TAG, "checkTimeOut() time out");
                        mbReportError = true;
                        mDStartBuffer = 0;
                        // onError runs here on the polling thread. If it fails over,
                        // PlayNextInMultiCDN calls startPlay, which clears mbReportError before
                        // this method returns, so the result is false and polling continues as a
                        // fresh start.
                        mPlayerAdapter.onError(mPlayerAdapter.mPlayer, 1, -5000);
                    }
                }
            }

            utils.LOGD(TAG, "leave checkTimeOut(). mbHasBeenPlayed = "
                    + mbHasBeenPlayed
                    + " mbBuffering = " + mbBuffering
                    + " mDStartBuffer = " + mDStartBuffer);
            return mbReportError;
        }

        @Override
        public void run() {
            utils.LOGD(TAG, "enter run : mbBuffering=" + mbBuffering);

            // Each pass does the buffering check, then the progress report, then sleeps 400 ms.
            while (!mbShouldStop) {
                // Before the first frame, the listener gets buffering events carrying the current
                // cache percent while the status is CONNECTING or BUFFERING.
                if (mbBuffering && !mbHasBeenPlayed) {
                    int playerAdapterStatus = mPlayerAdapter.getPlayState();

                    if (null != mPlayerAdapter
                            && (BesTVPlayerStatus.BESTV_PLAYER_BUFFERING == playerAdapterStatus
                            || BesTVPlayerStatus.BESTV_PLAYER_CONNECTING == playerAdapterStatus)) {
                        mPlayerAdapter.notifyEvent(BesTVPlayerStatus.BESTV_PLAYER_BUFFERING, 0, mPlayerAdapter.getCachePercent(), 0);

                        //Preparing without response for mTimeOut is treated as a network error
                        if (mPlayerAdapter.mbMultiCDN && checkTimeOut(mTimeOut)) {

                            // A timeout that stayed reported because no failover happened skips
                            // the progress step for this pass.
                            try {
                                Thread.sleep(400);
                                continue;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                continue;
                            }
                        }

                    }
                }

                // Progress is only reported when the adapter status is PLAYING and the player
                // itself reports playing.
                try {
                    if (null != mPlayerAdapter
                            && BesTVPlayerStatus.BESTV_PLAYER_PLAYING == mPlayerAdapter.getPlayState()
                            && mPlayerAdapter.isPlaying()) {
                        // Frames are flowing, so the buffering flag is cleared, with no event on
                        // this true-to-false change.
                        setBuffering(false);

                        // Once set, the startup timeout stops being checked until the next
                        // startPlay.
                        if (mbHasBeenPlayed == false) {
                            mbHasBeenPlayed = true;
                        }

                        int nTotalTime = mPlayerAdapter.getTotalTime();
                        int nCurrentTime = mPlayerAdapter.getCurrentTime();

						// Short items of 35 s or less start preloading with under 5 s left, longer
						// ones with under 20 s left. Example: total 30000 and current 26000 leaves
						// 4000 < 5000, so preload starts; total 600000 and current 585000 leaves
						// 15000 < 20000, so it also starts. preloadNext returns early once a next
						// player exists, so repeated polls do not stack players.
						if (nTotalTime > 0 
						    && ((nTotalTime <= 35000 && (nTotalTime - nCurrentTime) < 5000)
							|| (nTotalTime > 35000 && (nTotalTime - nCurrentTime) < 20000))) {
                            mPlayerAdapter.preloadNext();
                        }

                        // For ad items the event carries the ad run's total, elapsed and remaining
                        // seconds instead of the item's own position.
                        if (mPlayerAdapter.ifAD()) {
                            int nADTotalTime = mPlayerAdapter.getADTotalTime();
                            int nADCurrentTime = mPlayerAdapter.getADCurrentTime();
                            int nADLeftTime = mPlayerAdapter.getADLeftTime();
                            mPlayerAdapter.notifyEvent(2, 6, BesTVPlayerStatus.BESTV_PLAYER_PLAYING, nADTotalTime / 1000,
                                    nADCurrentTime / 1000, nADLeftTime / 1000, 0, 0);
                        } else {
                            // Keeps the reported position from passing the known duration.
                            if (nCurrentTime > nTotalTime && 0 < nTotalTime) {
                                nCurrentTime = nTotalTime;
                            }

                            // Status 1 while a play() is in effect since the last stop, otherwise
                            // 2, with the position in whole seconds.
                            mPlayerAdapter.mQosReporter.reportStatusInfo(mPlayerAdapter.mHasStarted == 1 ? 1 : 2, nCurrentTime / 1000);

                            if (nTotalTime > 0) {

                                // While a seek is pending, positions at or before the last emitted
                                // value or target are held back unless the end is reached.
                                if (mPlayerAdapter.isSeeking()) {
                                    if (nCurrentTime > mLastCurrentTime || nCurrentTime >= nTotalTime) {
                                        mPlayerAdapter.notifyEvent(2, 6, BesTVPlayerStatus.BESTV_PLAYER_PLAYING,
                                                nTotalTime / 1000, nCurrentTime / 1000,
                                                -1, mPlayerAdapter.mPlayBitrate, mPlayerAdapter.mDownloadSpeed);
                                    }

                                } else {
                                    //正常播放中回调播放进度
                                    mPlayerAdapter.notifyEvent(2, 6, BesTVPlayerStatus.BESTV_PLAYER_PLAYING,
                                            nTotalTime / 1000, nCurrentTime / 1000,
                                            -1, mPlayerAdapter.mPlayBitrate, mPlayerAdapter.mDownloadSpeed);
                                }

                            } else {
                                //只有当前播放时间的情况
                                mPlayerAdapter.notifyEvent(2, 6, BesTVPlayerStatus.BESTV_PLAYER_PLAYING,
                                        nTotalTime / 1000, nCurrentTime / 1000,
                                        -1, mPlayerAdapter.mPlayBitrate, mPlayerAdapter.mDownloadSpeed);
                            }

                            // Stored so the next poll during a seek can tell whether the position
                            // has moved forward.
                            mLastCurrentTime = nCurrentTime;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every pass, even after an exception, waking a stopThread caller that
                    // waits on this monitor.
                    synchronized (this) {
                        notify();
                    }
                }

                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sets the stop flag and waits up to 1000 ms for the loop's notify, so it returns after
         * the current pass or after the wait runs out; the thread ends at its next loop check.
         */
        public void stopThread() {
            utils.LOGD(TAG, "enter stopThread.");

            synchronized (this) {
                mbShouldStop = true;

                try {
                    wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            utils.LOGD(TAG, "leave stopThread.");
        }
    }

    /**
     * Builds the report helpers and the default "player" header, then starts the polling thread at
     * once, so every adapter owns a running thread until destroy stops it.
     */
    public BesTVMediaPlayerAdapter() {
        mCachePercentThread = new BesTVCachePercentThread(this);
        mReport = new BesTVMediaPlayerReport();
        mHeaders = new HashMap<String, String>();
        mHeaders.put("player", "BesTVMediaPlayerJar");
        mQosReporter = new QosReporter();
        mCachePercentThread.start();
    }

    /**
     * Same as the no-argument form, then hands the context to the QoS reporter and any current
     * player.
     */
    public BesTVMediaPlayerAdapter(Context c) {
        this();
        setContext(c);
    }
    
    /**
     * Order matters: close() sends status 0 first, so late player errors are ignored by onError.
     * Then polling stops, and only then is the player released and the surface callback removed.
     */
    public void destroy() {
        utils.LOGD(TAG, "enter destroy.");
        close();
        mCachePercentThread.stopThread();
        release();
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(sc);
        }
        utils.LOGD(TAG, "leave destroy.");
    }
    
    /**
     * Turns position and size into a left, top, right, bottom Rect. Example: (10, 20, 640, 360)
     * becomes Rect(10, 20, 650, 380). It is applied to the current player only.
     */
    public void setMediaPlayerWin(int x, int y, int w, int h) {
        utils.LOGD(TAG, "enter setMediaPlayerWin : x = " + x + ", y = " + y + ", w =" + w + ", h = " + h);
        mRect = new Rect(x, y, w + x, h + y);
        setDisplayRect(mRect);
        utils.LOGD(TAG, "leave setMediaPlayerWin");
    }

    /**
     * Non-positive values become 0, for example -300 gives 0. A positive value is handed to the
     * current player now and is also consumed by the next setPlayUrl or preloadNext.
     */
    public void setBookMark(int bookMark) {
        utils.LOGD(TAG, "setBookMark : bookMark = " + bookMark);

        //Less than or equal to 0 out of the time to reset to 0
        if (bookMark <= 0) {
            mBookMark = 0;
        } else {
            mBookMark = bookMark;
        }

        //If Player is already exist, set the breakpoint
        synchronized (this) {
            if (null != mPlayer) {
                mPlayer.setBookMark(mBookMark);
            }
        }

        utils.LOGD(TAG, "leave setBookMark()");
    }

    public int getBookMark() {
        utils.LOGD(TAG, "getBookMark : return " + mBookMark);
        return mBookMark;
    }

    /**
     * Stored only; get3DMode reads it back, and -1 is the default before any call.
     */
    public void set3DMode(int type) {
        utils.LOGD(TAG, "enter set3DMode : m3DMode = " + m3DMode + ", type = " + type);
        m3DMode = type;
        utils.LOGD(TAG, "leave set3DMode : m3DMode = " + m3DMode);
    }

    public int get3DMode() {
        int type = 0;
        utils.LOGD(TAG, "enter get3DMode.");
        type = m3DMode;
        utils.LOGD(TAG, "leave get3DMode : return " + type);
        return type;
    }

    public void setEventListener(IBesTVMPEventListener listener) {
        utils.LOGD(TAG, "setEventListener(" + listener + ").");

        mEventListener = listener;
    }

    /**
     * Stored only; nothing else in this class reads mLooping.
     */
    public void setLooping(boolean looping) {
        utils.LOGD(TAG, "enter  setLooping: looping = " + looping);
        mLooping = looping;
        utils.LOGD(TAG, "leave setLooping : mLooping = " + mLooping);
    }

    /**
     * Returns 0 when no player exists, which the polling thread passes on as the cache percent.
     */
    public int getCachePercent() {
        int cachePercent = 0;

        synchronized (this) {
            if (null != mPlayer) {
                cachePercent = mPlayer.getBufferPercent();
            }
        }

        return cachePercent;
    }

    public int setPlayUrl(String url) {
        return setPlayUrl(url, false);
    }

    /**
     * Resolves the URL, possibly into a playlist item, replaces the current player with a new one
     * for it and applies a pending bookmark; playback starts only when play() is called.
     */
    public int setPlayUrl(String url, boolean isLive) {
        int ret = 0;
        utils.LOGD(TAG, "enter setPlayUrl(" + url + "," + isLive
                + "). mBookMark = " + mBookMark);
        mIsLive = isLive;
        // Re-evaluated on each URL, so next-item preloading depends on the device each time.
        mPreloadNext =isBesTVBox();

        // Any previous playlist is dropped before parsing, but mM3UPlayIndex is kept; the range
        // check below resets it to 0 only when it falls outside the new list.
        if (isInM3UPlaylistMode()) {
            mM3UPlaylist.clear();
            mM3UPlaylist = null;
        }

        mReport.reset();
        boolean bIsM3UUrl   = false;
        String strTemp      = null;
        // url must be non-null because trim is called on it; the trimmed text becomes mUrl and the
        // report URL.
        String strUrl       = url.trim();
        mUrl                = strUrl;
        mReport.setUrl(strUrl);
        mIsBSD              = isBsdUrl(strUrl);

        // A URL counts as .m3u when it ends that way, or when it carries flag=.m3u but not
        // flag=.m3u8; for example "...?flag=.m3u8" contains both and is not treated as .m3u.
        if (strUrl.endsWith(".m3u") || (strUrl.indexOf("flag=.m3u") != -1 && strUrl.indexOf("flag=.m3u8") == -1))
            bIsM3UUrl = true;

        if (!mIsBSD && bIsM3UUrl && strUrl.startsWith("http://")) {
            M3UFetcher m3uFetcher = new M3UFetcher(mUrl);
            if (m3uFetcher != null) {
                // The playlist was cleared above, so a fetched list is taken whenever the fetcher
                // recognises one.
                if (m3uFetcher.isM3UList() && mM3UPlaylist == null) {
                    mM3UPlaylist = m3uFetcher.fetchlist();
                }
                utils.LOGD("M3UFetcher", "M3UFetcher release");
                m3uFetcher.release();
            }

            // In playlist mode the player gets the item at the current index, and bsd handling is
            // decided by that item's URL rather than by the list URL.
            if (isInM3UPlaylistMode()) {
                if (mM3UPlayIndex < 0 || mM3UPlayIndex >= mM3UPlaylist.size()) {
                    mM3UPlayIndex = 0;
                }
                strTemp = mM3UPlaylist.get(mM3UPlayIndex).url;
                mIsBSD = isBsdUrl(strTemp);
            } else {
                strTemp = strUrl;
            }
        } else {
            strTemp = strUrl;
        }

        // Decides the seek tolerance in getCurrentTime: 10 s for .m3u8 streams, 20 s otherwise.
        mbM3u8 = (strTemp.indexOf(".m3u8") != -1);

        synchronized (this) {
            // The old player, and any next item preloaded for the old URL, are stopped and released
            // under the lock before the new one is made, so other threads never see a released
            // player.
            try {
                releaseNextPlayer();
                if (mPlayer != null) {
                    if (mPlayer.isPlayingMP()) {
                        mPlayer.stopMP();
                    }
                    mPlayer.releaseMP();
                    mPlayer = null;
                }
            } catch (Throwable ex) {
                if (null != ex) {
                    ex.printStackTrace();
                }
            }

            // May be null when the player cannot be constructed; the methods below then skip the
            // player.
            mPlayer = setUrlInternal(strTemp, mIsBSD);

            //When playing AD, the breakpoint is invalid, to avoid affecting post breakpoint playback
            if (mPlayer != null && mBookMark > 0 && !ifAD()) {
                mPlayer.setBookMark(mBookMark);
                // The bookmark is consumed once, so the next URL starts from the beginning unless
                // a new bookmark is set.
                mBookMark = 0;
            }
        }

        utils.LOGD(TAG, "leave setPlayUrl : mUrl = " + mUrl);
        // ret is never changed, so this always returns 0.
        return ret;
    }

    /**
     * Headers are replaced before the URL is set so the newly built player receives them.
     */
    public int setPlayUrl(String url, Map<String, String> headers, boolean isLive) {
        setHeaders(headers);
        return setPlayUrl(url, isLive);
    }

    /**
     * Copies the list and starts with its first URL. Failover and the startup timeout are enabled
     * only for two or more URLs. Returns -1 for a null or empty list, otherwise the result of
     * setIndexPlayUrl.
     */
    public int setMultiCDNPlayUrls(ArrayList<String> urls) {
        utils.LOGD(TAG, "enter setMultiCDNPlayUrls : urls = " + urls);
        int ret = -1;

        if (urls != null && urls.size() > 0) {
            mMultiCDNUrls = (ArrayList<String>) urls.clone();

            if (mMultiCDNUrls.size() > 1) {
                mbMultiCDN = true;
            } else {
                mbMultiCDN = false;
            }

            ret = setIndexPlayUrl(0);
            utils.LOGD(TAG, "leave setMultiCDNPlayUrls");
        } else {
            utils.LOGD(TAG, "leave setMultiCDNPlayUrls return -1");
        }

        return ret;
    }

    public int setMultiCDNPlayUrls(ArrayList<String> urls, boolean isLive) {
        mIsLive = isLive;
        int ret = setMultiCDNPlayUrls(urls);
        return ret;
    }

    /**
     * Applies the headers first, so the player created for the first CDN URL receives them.
     */
    public int setMultiCDNPlayUrls(ArrayList<String> urls, Map<String, String> headers,
                                   boolean isLive) {
        int ret = -1;
        mIsLive = isLive;
        setHeaders(headers);
        ret = setMultiCDNPlayUrls(urls);
        return ret;
    }

    /**
     * Builds a player, registers this adapter as its listener, copies context and headers and sets
     * its URL. It does not start playback, and returns null when construction fails.
     */
    private IMediaPlayerAdapter setUrlInternal(String url, boolean isBSD) {
        utils.LOGD(TAG, "enter setUrlInternal : url = " + url);
        IMediaPlayerAdapter player = newMPAdapter(isBSD);

        if (null != player) {
            player.setContext(mContext);
            player.setOnEventListenerMP(this);
            player.setHeaders(mHeaders);
            player.setPlayUrlMP(url);
        }

        utils.LOGD(TAG, "leave setUrlInternal. player = " + player);
        return player;
    }

    private boolean isBsdUrl(String url) {
        boolean isBSD = false;
        if (url != null && url.indexOf("bsd://") == 0) {
            isBSD =  true;
        }
        return isBSD;
    }
    
    /**
     * Out-of-range indexes return -1 and leave mCurrentCDNIndex unchanged; otherwise the index is
     * recorded after the URL is set.
     */
    private int setIndexPlayUrl(int index) {
        utils.LOGD(TAG, "enter setIndexPlayUrl : index = " + index);
        int ret = -1;

        if (index >= 0 && mMultiCDNUrls != null && mMultiCDNUrls.size() > index) {
            String url = mMultiCDNUrls.get(index);
            ret = setPlayUrl(url);
            mCurrentCDNIndex = index;
        }

        utils.LOGD(TAG, "leave setIndexPlayUrl");
        return ret;
    }

    public String getUrl() {
        return mUrl;
    }


    /**
     * Seeks synchronously through seekTo; setSeekTimeAsync goes through the same path.
     */
    public void setSeekTime(int ms) {
        seekTo(ms);
    }
    static int mSeekParam0 = 0;

    /**
     * Returns 0 without a player. A player exception goes to handleThrowable, which sets ERROR and
     * emits an error event before 0 is returned.
     */
    public int getTotalTime() {
        utils.LOGD(TAG, "enter getTotalTime()");
        int totalTime = 0;

        try {
            synchronized (this) {
                if (null != mPlayer) {
                    totalTime = mPlayer.getTotalTimeMS();
                }
            }
        } catch (Throwable ex) {
            handleThrowable(ex);
        }

        utils.LOGD(TAG, "leave getTotalTime(), totalTime = " + totalTime);
        return totalTime;
    }

    /**
     * Set by seekTo and cleared by getCurrentTime once the player settles near the target, or by
     * onCompletion and resetParam.
     */
    private boolean mSeeking = false;
    private int mSeekTime = -1;
    private boolean mbM3u8 = false;
    /**
     * Counts reads within tolerance of the seek target; the seek state clears once it exceeds 2.
     */
    private int mSeeking_Playing = 0;

    /**
     * While a seek is pending, reports the target until the player gets close. Example: on an
     * .m3u8 stream, seek to 300000 while the player reports 12000; the difference of 288000
     * exceeds 10000, so 300000 is returned. After three reads within tolerance the seek state
     * clears and raw positions are returned.
     */
    public int getCurrentTime() {
        utils.LOGD(TAG, "enter getCurrentTime mSeeking = " + mSeeking
                + ", mSeekTime = " + mSeekTime);
        int currentTime = 0;

        try {
            synchronized (this) {
                if (null != mPlayer) {
                    currentTime = mPlayer.getCurrentTimeMS();
                }
            }
        } catch (Throwable ex) {
            handleThrowable(ex);
        }

        if (mSeeking && mSeekTime >= 0) {
            // A target beyond the total duration returns the raw position and keeps the seek state
            // as it is.
            if (mSeekTime <= getTotalTime()) {
                if (Math.abs(currentTime - mSeekTime) > (mbM3u8 ? 10000 : 20000)) {
                    currentTime = mSeekTime;
                } else {
                    mSeeking_Playing++;

                    if (mSeeking_Playing > 2) {
                        mSeeking = false;
                        mSeekTime = -1;
                        mSeeking_Playing = 0;
                    }
                }
            }
        } else {
            // Without a pending seek the counters are reset each call, so stale seek data cannot
            // linger.
            mSeeking = false;
            mSeekTime = -1;
            mSeeking_Playing = 0;
        }

        utils.LOGD(TAG, "leave getCurrentTime return " + currentTime);
        return currentTime;
    }

    /**
     * Example: an ad run of 25000 with 19000 elapsed leaves 6000, which the polling thread sends
     * as 6 seconds.
     */
    public int getADLeftTime() {
        return getADTotalTime() - getADCurrentTime();
    }

    /**
     * Covers the run of consecutive ad items that holds the current one. Durations of earlier ads
     * in the run are added to the live position of the current ad. A content item at or before the
     * current index restarts the sum, and one after it ends the scan. Example: [ad 15000, ad
     * 10000, content], index 1, position 4000 gives 19000. Returns 0 when the current item is not
     * an ad.
     */
    public int getADCurrentTime() {
        utils.LOGD(TAG, "enter getADTotalTime.");
        int ADCurTime = 0;

        if (ifAD() == true) {
            for (int i = 0; i < mM3UPlaylist.size(); ++i) {
                if (mM3UPlaylist.get(i).type == 0) {
                    if (i < mM3UPlayIndex) {
                        ADCurTime += mM3UPlaylist.get(i).duration;
                    } else if (i == mM3UPlayIndex) {
                        ADCurTime += getCurrentTime();
                    }
                } else {
                    if (i > mM3UPlayIndex) {
                        return ADCurTime;
                    } else {
                        ADCurTime = 0;
                    }
                }
            }
        }
        return ADCurTime;
    }

    /**
     * Sums the durations of every ad in the run that holds the current item; with [ad 15000, ad
     * 10000, content] and index 0 or 1 this gives 25000.
     */
    public int getADTotalTime() {
        utils.LOGD(TAG, "enter getADCurrentTime.");
        int ADTotalTime = 0;

        if (ifAD() == true) {
            for (int i = 0; i < mM3UPlaylist.size(); ++i) {
                if (mM3UPlaylist.get(i).type == 0) {
                    ADTotalTime += mM3UPlaylist.get(i).duration;
                } else {
                    if (i > mM3UPlayIndex) {
                        return ADTotalTime;
                    } else {
                        ADTotalTime = 0;
                    }
                }
            }
        }

        return ADTotalTime;
    }

    public int getPlayState() {
        return mPlayerStatus;
    }

    /**
     * Type 0 marks an ad item throughout this class; outside playlist mode or with an invalid
     * index the result is false.
     */
    public boolean ifAD() {
        boolean isAD = false;
        if (isInM3UPlaylistMode() && isValidM3UListIndex()) {
            if (mM3UPlaylist.get(mM3UPlayIndex).type == 0) {
                isAD = true;
            }
        }

        return isAD;
    }

    public boolean isPlaying() {
        boolean isPlaying = false;

        try {
            synchronized (this) {
                if (null != mPlayer) {
                    isPlaying = mPlayer.isPlayingMP();
                }
            }
        } catch (Throwable ex) {
            handleThrowable(ex);
        }

        return isPlaying;
    }

    /**
     * Events are dropped when no listener is set and are otherwise delivered on the calling
     * thread, which may be the polling thread.
     */
    public void notifyEvent(int value1, int value2, int value3, int value4,
                                 int value5, int value6, int value7, int value8) {
        utils.LOGD(TAG, "enter notifyEvent : " + value1 + ", " + value2 + ", " + value3 + ", "
                + value4 + ", "
                + value5 + ", " + value6 + ", " + value7 + ", " + value8);
        if (null != mEventListener) {
            IBesTVMPEventListener.BesTVMediaPlayerEvent event = new IBesTVMPEventListener.BesTVMediaPlayerEvent();
            event.param1 = value1;
            event.param2 = value2;
            event.param3 = value3;
            event.param4 = value4;
            event.param5 = value5;
            event.param6 = value6;
            event.param7 = value7;
            event.param8 = value8;

            mEventListener.onBesTVMediaPlayerEvent(event);
        }

        utils.LOGD(TAG, "leave notifyEvent.");
    }

    /**
     * Short form: fills the first two parameters with 2 and 6 and pads the last two with 0.
     */
    public void notifyEvent(int value3, int value4, int value5, int value6) {
        notifyEvent(2, 6, value3, value4, value5, value6, 0, 0);
    }

    /**
     * Sends a 2, 8 event describing the current playlist item. param7 counts the non-ad items up
     * to and including the current index, for example [ad, ad, content, ad, content] at index 4
     * gives 2. It does nothing without a valid index or a listener.
     */
    private void notifyPlayListEvent(int status) {
        utils.LOGD(TAG, "enter notifyM3UListEvent status " + status + ", mM3UPlayIndex " + mM3UPlayIndex);
        if (!isValidM3UListIndex()) {
            utils.LOGD(TAG, "leave notifyM3UListEvent not m3ulist. status " + status + ", mM3UPlayIndex " + mM3UPlayIndex);
            return;
        }

        if (null == mEventListener) {
            utils.LOGD(TAG, "leave notifyM3UListEvent mEventListener == null,"
                    + "status = " + status + ", mM3UPlayIndex " + mM3UPlayIndex);
            return;
        }

        IBesTVMPEventListener.BesTVMediaPlayerEvent event = new IBesTVMPEventListener.BesTVMediaPlayerEvent();
        event.param1 = 2;
        event.param2 = 8;
        event.param3 = status;
        event.param4 = mM3UPlaylist.get(mM3UPlayIndex).duration;
        event.param5 = mM3UPlaylist.get(mM3UPlayIndex).type;
        event.param6 = mM3UPlaylist.get(mM3UPlayIndex).code;
        //计算真正播放的索引,不包括广告片
        int nIndex = 0;

        for (int i = 0; i < mM3UPlaylist.size() && i <= mM3UPlayIndex; i++) {
            if (mM3UPlaylist.get(i).type != 0) {
                nIndex++;
            }
        }

        event.param7 = nIndex;
        event.param8 = mM3UPlaylist.get(mM3UPlayIndex).seekable;
        utils.LOGD(TAG,
                "notifyM3UListEvent(" + event.param1 + "," + event.param2 + "," + event.param3 + ","
                        + event.param4 + "," + event.param5 + ","
                        + event.param6 + "," + event.param7 + "," + event.param8 + ") ");
        mEventListener.onBesTVMediaPlayerEvent(event);
        utils.LOGD(TAG, "leave notifyM3UListEvent status " + status + ", mM3UPlayIndex " + mM3UPlayIndex);
    }

    public void handleThrowable(Throwable ex) {
        utils.LOGD(TAG, "enter handleThrowable : exception = " + ex);

        if (null != ex) {
            ex.printStackTrace();
        }

        mErrorCode = 50299;

        if (mUrl != null && mUrl.indexOf("http://") != 0) {
            mErrorCode = 50004;
        }

        mCachePercentThread.setBuffering(false);
        mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_ERROR;

        if (ex instanceof IllegalStateException) {
            notifyEvent(2, 6,
                    mPlayerStatus, 1, 4, mErrorIndex, mErrorHttpCode, mErrorCode);
        } else {
            notifyEvent(2, 6,
                    mPlayerStatus, 1, 5, mErrorIndex, mErrorHttpCode, mErrorCode);
        }
        utils.LOGD(TAG, "leave handleThrowable.");
    }

    public void setSeekTimeAsync(int ms) {
        utils.LOGD(TAG, "enter setSeekTimeAsync(" + ms + ").");
        setSeekTime(ms);
        utils.LOGD(TAG, "leave setSeekTimeAsync.");
    }

    /**
     * Chooses the implementation by the bsd flag; a constructor failure is printed and null is
     * returned.
     */
    private static IMediaPlayerAdapter newMPAdapter(boolean bBSD) {
        IMediaPlayerAdapter player = null;
        //Creation failures are logged and null is returned
        Throwable exception = null;
        if (!bBSD) {
            try {
                player = new MediaPlayerAdapter();
            } catch (Throwable t) {
                exception = t;
            }
        } else {
            try {
                player = new BSDPlayerAdapter();
            } catch (Throwable t) {
                exception = t;
            }
        }

        if (exception != null) {
            exception.printStackTrace();
        }

        return player;
    }

    /**
     * From CLOSED, STOPPED, END or ERROR the status becomes CONNECTING and buffering is armed;
     * PAUSED and the active states keep their status. The surface is attached before playMP, and
     * the startup timeout is armed only when a player exists.
     */
    public void play() {
        utils.LOGD(TAG, "enter play() : mPlayerStatus = " + mPlayerStatus);
        mHasStarted = 1;
        mReport.mDStart = SystemClock.elapsedRealtime();

        if (BesTVPlayerStatus.BESTV_PLAYER_CLOSED == mPlayerStatus ||
                BesTVPlayerStatus.BESTV_PLAYER_STOPPED == mPlayerStatus ||
                BesTVPlayerStatus.BESTV_PLAYER_END == mPlayerStatus ||
                BesTVPlayerStatus.BESTV_PLAYER_ERROR == mPlayerStatus) {
            mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_CONNECTING;
            mCachePercentThread.setBuffering(true);
        }

        try {
            synchronized (this) {
                if (null != mPlayer) {
                    if (mSurfaceView != null) {
                        mPlayer.setSurfaceViewMP(mSurfaceView);
                    }

                    mPlayer.playMP();
                    mCachePercentThread.startPlay();
                }
            }
        } catch (Throwable ex) {
            handleThrowable(ex);
            // Skips the QoS play event when starting failed.
            return;
        }
        
        // Reports the bookmark still held in seconds. A bookmark set before setPlayUrl has already
        // been consumed, so that case reports 0; one set afterwards, for example 90000, reports
        // 90.
        mQosReporter.reportEventInfo(1, mBookMark / 1000);
    }

    /**
     * Clearing the multi-CDN flag and the playlist first means later errors no longer fail over
     * and no next item can be promoted.
     */
    public void stop() {
        utils.LOGD(TAG, "enter stop : mPlayerStatus = " + mPlayerStatus);
        mbMultiCDN = false;
        mHasStarted = 0;
        clearM3UPlaylistMode();
        synchronized (this) {
            releaseNextPlayer();
        }
        // Only an active or errored session releases its player; CLOSED, STOPPED and END skip
        // straight to the common reset below.
        if (BesTVPlayerStatus.BESTV_PLAYER_CLOSED != mPlayerStatus &&
                BesTVPlayerStatus.BESTV_PLAYER_STOPPED != mPlayerStatus &&
                BesTVPlayerStatus.BESTV_PLAYER_END != mPlayerStatus) {
                try {
                    // The position is read while the player still exists, because getCurrentTime
                    // returns 0 once mPlayer is null.
                    int stopTime =getCurrentTime();
                    mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_STOPPED;
                    mReport.mDStop = SystemClock.elapsedRealtime();
			
                synchronized (this) {
                    if (null != mPlayer) {
                        mPlayer.stopMP();
                        mPlayer.releaseMP();
                        mPlayer = null;
                    }
                }
				
                mQosReporter.reportEventInfo(2, stopTime / 1000);
			} catch (IllegalStateException ex) {
                utils.LOGD(TAG, "    IllegalStateException happenned : e = " + ex);
            } catch (Throwable ex) {
                handleThrowable(ex);
            }
        }

        // Every path ends in STOPPED with a STOPPED event, even when the adapter was already
        // closed, and resetParam clears QoS and seek state.
        mBookMark = 0;
        mCachePercentThread.setBuffering(false);
        mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_STOPPED;
        notifyEvent(mPlayerStatus, 0, 0, 0);
        resetParam();
        utils.LOGD(TAG, "leave stop : mPlayerStatus = " + mPlayerStatus);
    }

    /** Stops and drops the next item's preloaded player, if any; callers hold the lock. */
    private void releaseNextPlayer() {
        if (mNextPlayer != null) {
            mNextPlayer.stopMP();
            mNextPlayer.releaseMP();
            mNextPlayer = null;
        }
    }

    /**
     * Releases both players without stopping them and leaves mPlayerStatus unchanged.
     */
    public void release() {
        utils.LOGD(TAG, "enter release(): mPlayerStatus = " + mPlayerStatus);
        clearM3UPlaylistMode();
        try {
            synchronized (this) {
                if (null != mPlayer) {
                    mPlayer.releaseMP();
                    mPlayer = null;
                }
                if (null != mNextPlayer) {
                    mNextPlayer.releaseMP();
                    mNextPlayer = null;
                }
            }
        } catch (Throwable ex) {
            if (null != ex) {
                ex.printStackTrace();
            }
        }

        utils.LOGD(TAG, "leave release.");
    }

    /**
     * Acts only in PLAYING, so a pause during BUFFERING or CONNECTING is ignored. The pause time
     * is stamped so unpause can add the paused seconds.
     */
    public void pause() {
        utils.LOGD(TAG, "enter pause : mPlayerStatus = " + mPlayerStatus);

		if (BesTVPlayerStatus.BESTV_PLAYER_PLAYING == mPlayerStatus) {
            try {
                synchronized (this) {
                    if (null != mPlayer)
                        mPlayer.pauseMP();
                }

                mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_PAUSED;
                mQosReporter.reportEventInfo(3, getCurrentTime() / 1000);
                mReport.mDPause = SystemClock.elapsedRealtime();
                mReport.mLogReport.pauseCount++;
                notifyEvent(mPlayerStatus, 0, 0, 0);
            } catch (Throwable ex) {
                handleThrowable(ex);
            }
        }

        utils.LOGD(TAG, "leave pause : mPlayerStatus = " + mPlayerStatus);
    }

    /**
     * Resumes from PAUSED or BUFFERING to PLAYING. Paused time is added in whole seconds: paused
     * at 50000 and resumed at 57900 adds 7.
     */
    public void unpause() {
        utils.LOGD(TAG, "enter unpause : mPlayerStatus = " + mPlayerStatus);
        if (BesTVPlayerStatus.BESTV_PLAYER_PAUSED == mPlayerStatus ||
                BesTVPlayerStatus.BESTV_PLAYER_BUFFERING == mPlayerStatus) {
            try {
                synchronized (this) {
                    if (null != mPlayer) {
                        mPlayer.unpauseMP();
                    }
                }
                mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_PLAYING;

                if (mReport.mDPause != 0) {
                    mReport.mLogReport.pauseSumTime += (int) ((SystemClock.elapsedRealtime() - mReport.mDPause) / 1000);
                    mReport.mDPause = 0;
                }

                mQosReporter.reportEventInfo(1, getCurrentTime() / 1000);
            } catch (Throwable ex) {
                handleThrowable(ex);
            }
        }
        utils.LOGD(TAG, "leave unpause : mPlayerStatus = " + mPlayerStatus);
    }

    /**
     * Changes only status and buffering and emits CLOSED, keeping the player. onError then treats
     * the adapter as closed, and destroy relies on that before stopping the thread.
     */
    public void close() {
        utils.LOGD(TAG, "enter close : mPlayerStatus = " + mPlayerStatus);
        mCachePercentThread.setBuffering(false);
        mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_CLOSED;
        notifyEvent(mPlayerStatus, 0, 0, 0);
        utils.LOGD(TAG, "leave close : mPlayerStatus = " + mPlayerStatus);
    }
	
    /**
     * Playlist items with seekable 0 refuse the seek. Buffering is armed and the QoS seek event is
     * sent even when no player exists, while the seek target is recorded only when a player does.
     */
    private void seekTo(int ms) {
        utils.LOGD(TAG, "enter seekTo : ms = " + ms + ", mPlayerStatus = " + mPlayerStatus);
		if (isInM3UPlaylistMode() && isValidM3UListIndex() && mM3UPlaylist.get(mM3UPlayIndex).seekable == 0) {
			utils.LOGD(TAG, "in M3U playlist mode seekable flag is false, can not seek!");
			return;
		}
        mCachePercentThread.setBuffering(true);
        try {
            synchronized (this) {
                if (null != mPlayer) {
                    mCachePercentThread.setSeekTime(ms);
                    mSeeking = true;
                    mSeekTime = ms;
                    mPlayer.seekToMP(ms);
                }
            }
        } catch (Throwable ex) {
            handleThrowable(ex);
        }
        mQosReporter.reportEventInfo(4, ms / 1000);
        utils.LOGD(TAG, "leave seekTo : mPlayerStatus = " + mPlayerStatus);
    }

    /**
     * Applies to the current player only; a failure goes through handleThrowable and sets ERROR.
     */
    private void setDisplayRect(Rect rect) {
        utils.LOGD(TAG, "enter setDisplayRect : rect = " + rect);
        try {
            synchronized (this) {
                if (null != mPlayer) {
                    mPlayer.setDisplayRectMP(rect);
                }
            }
        } catch (Throwable ex) {
            handleThrowable(ex);
        }

        utils.LOGD(TAG, "leave setDisplayRect.");
    }

    /**
     * 701 starts a stall, 702 ends one, 703 and 705 give download speed and bitrate divided by
     * 1000, 706 packs error details and 707 gives the buffered data length. It always returns
     * false.
     */
    @Override
    public boolean onInfo(IMediaPlayerAdapter mp, int what, int extra) {
        utils.LOGD(TAG, "enter OnInfo(" + mp + ", " + what + ", " + extra
                + "), mPlayerStatus = " + mPlayerStatus);

        if (what == 701) {
            // CONNECTING is kept so a startup stall is not reported as a rebuffer, and a stall
            // during a seek keeps its current status.
            if (mPlayerStatus != BesTVPlayerStatus.BESTV_PLAYER_CONNECTING && !mSeeking) {
                mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_BUFFERING;
            }

            mCachePercentThread.setBuffering(true);

            // Counts each stall once and starts its timer; stalls caused by a seek are not
            // counted.
            if (mReport.mDBuffering == 0 && !mSeeking) {
                mReport.mLogReport.loadingCount++;
                mReport.mDBuffering = SystemClock.elapsedRealtime();
            }
        } else if (what == 702) {
            mCachePercentThread.setBuffering(false);

            if (mPlayerStatus == BesTVPlayerStatus.BESTV_PLAYER_CONNECTING
                    || mPlayerStatus == BesTVPlayerStatus.BESTV_PLAYER_BUFFERING) {
                mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_PLAYING;
            }

            // Adds the stall in whole seconds, for example 2600 ms adds 2, and clears the timer
            // for the next stall.
            if (mReport.mDBuffering != 0) {
                mReport.mLogReport.loadingType = 1;
                mReport.mLogReport.loadingTime += (int) ((SystemClock.elapsedRealtime() - mReport.mDBuffering) / 1000);
                mReport.mDBuffering = 0;
            }
        } else if (what == 703) {
            mDownloadSpeed = extra / 1000;
            mReport.setDownloadSpeed(mDownloadSpeed);
        } else if (what == 705) {
            mPlayBitrate = extra / 1000;
            mReport.setPlayBitrate(mPlayBitrate);
        } else if (what == 706) {
            //Low 16 bits hold the HTTP code, high bits the error index
            mErrorHttpCode = extra & 0xFFFF;
            // Example: extra 0x00020194 gives HTTP code 404 and error index 2; the shift is
            // signed, so a negative extra gives a negative index.
            mErrorIndex = extra >> 16;
        } else if (what == 707) {
            mBufferredDataLen = extra;
        }

        return false;
    }

    /**
     * Errors after STOPPED, END or CLOSED are swallowed. Otherwise multi-CDN failover is tried
     * first, and only when it cannot start is the error mapped to codes and reported.
     */
    @Override
    public boolean onError(IMediaPlayerAdapter mp, int what, int extra) {
        utils.LOGD(TAG, "enter onError(" + mp + ", " + what + ", " + extra
                + ") : mPlayerStatus = " + mPlayerStatus
                + ", mErrorHttpCode = " + mErrorHttpCode);
        boolean ret = false;

        if (mPlayerStatus == BesTVPlayerStatus.BESTV_PLAYER_STOPPED
                || mPlayerStatus == BesTVPlayerStatus.BESTV_PLAYER_END
                || mPlayerStatus == BesTVPlayerStatus.BESTV_PLAYER_CLOSED) {
            utils.LOGD(TAG, "leave onError : ret = " + ret + ", mPlayerStatus = " + mPlayerStatus);
            ret = true;
            return ret;
        }

        //防止onError 重入,保证error msg都发出去
        if(mbDealingError) {
            utils.LOGD(TAG, "leave onError : mbDealingError is true");
            ret = true;
            return ret;
        }

        mbDealingError = true;

        // A successful failover restarts on the next CDN URL and leaves the status unchanged, so
        // the listener sees no error.
        if (PlayNextInMultiCDN()) {
            mbDealingError = false;
            utils.LOGD(TAG, "leave onError : PlayNextInMultiCDN is true");
            ret = true;
            return ret;
        }

        mbDealingError = false;
        mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_ERROR;

        // For what 1, an error index of 0 selects the 502xx codes and any other index the 501xx
        // codes. Example: a timeout with index 0 gives 50201 and the report string "50201,0,404"
        // when the HTTP code is 404.
        if (what == 1) {
            switch (extra) {
                case -5000:
                    //timeout
                    utils.LOGD(TAG, "    timeout.....");

                    if (mErrorIndex == 0) {
                        mErrorCode = 50201;
                    } else {
                        mErrorCode = 50101;
                    }

                    mReport.setErrorCode(new String(String.format("%d,%d,%d",
                            mErrorCode,
                            mErrorIndex,
                            mErrorHttpCode)));
                    mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_ERROR;
                    notifyEvent(2, 6,
                            mPlayerStatus, what, extra,
                            mErrorIndex, mErrorHttpCode, mErrorCode);
                    ret = true;
                    break;

                // Integer.MIN_VALUE is handled the same as -5009.
                case -2147483648:
                case -5009:
                    //download error
                    utils.LOGD(TAG, "   download error");

                    if (mErrorIndex == 0) {
                        mErrorCode = 50200;
                    } else {
                        mErrorCode = 50100;
                    }

                    mReport.setErrorCode(new String(String.format("%d,%d,%d",
                            mErrorCode,
                            mErrorIndex,
                            mErrorHttpCode)));
                    mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_ERROR;
                    notifyEvent(2, 6,
                            mPlayerStatus, what, extra,
                            mErrorIndex, mErrorHttpCode, mErrorCode);
                    ret = true;
                    break;

                case -5010:
                    utils.LOGD(TAG, "    m3u8 parse error");
                    mErrorCode = 50202;
                    mReport.setErrorCode(new String(String.format("%d,%d,%d",
                                                                  mErrorCode,
                                                                  mErrorIndex,
                                                                  mErrorHttpCode)));
                    mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_ERROR;
                    notifyEvent(2, 6,
                                mPlayerStatus, what, extra,
                                mErrorIndex, mErrorHttpCode, mErrorCode);
                    ret = true;
                    break;

                // Other extras under what 1 leave the status at ERROR with no event and return
                // false. This branch never calls close.
                default:
                    break;
            }
        } else {
            // Except for -38, each of these emits an error event and then close() emits CLOSED.
            // -38 only closes, so the listener sees CLOSED with no error event.
            if (what == 100) {
                utils.LOGD(TAG, "    Media server died");
            } else if (what == 2) {
                utils.LOGD(TAG, "    video not support");
            } else if (-38 == what) {
                utils.LOGD(TAG, "    invalid operation.");
                ret = true;
            } else {
                utils.LOGD(TAG, "    unknown error");
            }

            if (!ret) {
                mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_ERROR;
                notifyEvent(2, 6,
                        mPlayerStatus, what, extra, mErrorIndex, mErrorHttpCode, mErrorCode);
                ret = true;
                // This report uses 0 in place of a mapped error code.
                mReport.setErrorCode(String.format("%d,%d,%d",
                                                   0,
                                                   mErrorIndex,
                                                   mErrorHttpCode));
            }
            close();
        }

        utils.LOGD(TAG, "leave onError : ret = " + ret + ", mPlayerStatus = " + mPlayerStatus);
        return ret;
    }
    
    /**
     * (Not PLAYING, PAUSED or BUFFERING) or ERROR: from ERROR nothing happens, and from
     * CONNECTING, CLOSED, STOPPED or END stop() runs. A playlist advances to the next item. A
     * single item ends with END.
     */
    @Override
    public void onCompletion(IMediaPlayerAdapter mp) {
        utils.LOGD(TAG, "enter onCompletion(" + mp + ")");

		if (BesTVPlayerStatus.BESTV_PLAYER_PLAYING != mPlayerStatus
		    && BesTVPlayerStatus.BESTV_PLAYER_PAUSED != mPlayerStatus
		    && BesTVPlayerStatus.BESTV_PLAYER_BUFFERING != mPlayerStatus
		    || BesTVPlayerStatus.BESTV_PLAYER_ERROR == mPlayerStatus) {
                if(BesTVPlayerStatus.BESTV_PLAYER_ERROR != mPlayerStatus) stop();
		} else if (isInM3UPlaylistMode()) {
            // Taken before the index moves, so the playlist event below is sent when the finished
            // item was content.
            boolean bIsAd = ifAD();

            // A negative index in playlist mode leaves completion unhandled.
            if (mM3UPlayIndex >= 0) {
                mM3UPlayIndex++;

                if (mM3UPlayIndex < mM3UPlaylist.size()) {
                    utils.LOGD(TAG, "playlist next play. mM3UPlayIndex=" + mM3UPlayIndex);

                    try {
                        synchronized (this) {
                            if (null != mPlayer) {
                                mPlayer.stopMP();
                                mPlayer.releaseMP();
                                mPlayer = null;
                            }
                        }
                    } catch (Throwable ex) {
                        if (null != ex) {
                            ex.printStackTrace();
                        }
                    }

                    // The finished item's pending seek must not affect positions of the next one.
                    mSeeking = false;
                    mSeekTime = -1;
                    mSeeking_Playing = 0;
                    
                    // A preloaded player already has its URL, listener and possibly a bookmark, so
                    // it only needs the surface and playMP; otherwise a new player is built for
                    // the item's URL.
                    synchronized (this) {
                        if (mNextPlayer != null) {
                            mPlayer = mNextPlayer;
                            mCurUrl = mM3UPlaylist.get(mM3UPlayIndex).url;
                            mIsBSD = isBsdUrl(mCurUrl);
                            mbM3u8 = (mCurUrl.indexOf(".m3u8") != -1);
                            if (mSurfaceView != null) {
                                mPlayer.setSurfaceViewMP(mSurfaceView);
                            }
                            mPlayer.playMP();
                            mNextPlayer = null;
                        } else {
                            mCurUrl = mM3UPlaylist.get(mM3UPlayIndex).url;
                            mIsBSD = isBsdUrl(mCurUrl);
                            mbM3u8 = (mCurUrl.indexOf(".m3u8") != -1);
                            mPlayer = setUrlInternal(mCurUrl, mIsBSD);
                            if (mSurfaceView != null && mPlayer != null) {
                                mPlayer.setSurfaceViewMP(mSurfaceView);
                            }
                            if (mPlayer != null) {
                                mPlayer.playMP();
                            }
                        }
                    }

                    if (!bIsAd) {
                        notifyPlayListEvent(mPlayerStatus);
                    }
                } else {
                    utils.LOGD(TAG, "playlist complete. mM3UPlayIndex=" + mM3UPlayIndex);
                    stop();

                    if (BesTVPlayerStatus.BESTV_PLAYER_ERROR != mPlayerStatus) {
                        mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_END;
                        notifyEvent(mPlayerStatus, 0, 0, 0);
                    }
                }
            }
        } else if (mPlayerStatus == BesTVPlayerStatus.BESTV_PLAYER_PLAYING) {
            mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_END;
            notifyEvent(mPlayerStatus, 0, 0, 0);
        } else if (mPlayerStatus == BesTVPlayerStatus.BESTV_PLAYER_PAUSED || mSeeking) {
            stop();
            mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_END;
            notifyEvent(mPlayerStatus, 0, 0, 0);
        }

        utils.LOGD(TAG, "leave onCompletion : mPlayerStatus = " + mPlayerStatus);
    }
    
    /**
     * Moves BUFFERING, CONNECTING or PLAYING to PLAYING and records the first-load time once, in
     * whole seconds from play() with a floor of 1. Example: play at 10000 and prepared at 10700
     * gives 0, raised to 1; preparing before any play() records 1.
     */
    @Override
    public void onPrepared(IMediaPlayerAdapter mp) {
        if (BesTVPlayerStatus.BESTV_PLAYER_BUFFERING == mPlayerStatus
                || BesTVPlayerStatus.BESTV_PLAYER_CONNECTING == mPlayerStatus
                || BesTVPlayerStatus.BESTV_PLAYER_PLAYING == mPlayerStatus) {
         
            mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_PLAYING;
            mCachePercentThread.setBuffering(false);
            
                if (mReport.mDStart == 0) {
                    mReport.mLogReport.firstLoadintTime = 1;
                } else if (mReport.mDBuffered == 0
                        && mReport.mLogReport.firstLoadintTime == 0) {
                mReport.mDBuffered = SystemClock.elapsedRealtime();
                    mReport.mLogReport.firstLoadintTime = (int)
                                                          ((mReport.mDBuffered - mReport.mDStart) / 1000);
                    
                    if (mReport.mLogReport.firstLoadintTime < 1) {
                        mReport.mLogReport.firstLoadintTime = 1;
                    }
                }
        }
    }
    
    /**
     * Buffer percentages are pulled by the polling thread through getCachePercent instead.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayerAdapter mp, int nPercent) {
    }
    
    /**
     * PAUSED also becomes PLAYING here; the seek state itself is cleared later by getCurrentTime.
     */
    @Override
    public void onSeekComplete(IMediaPlayerAdapter mp) {
        utils.LOGD(TAG, "enter onSeekComplete(" + mp + ") : mPlayerStatus = " + mPlayerStatus);

        if (mPlayerStatus == BesTVPlayerStatus.BESTV_PLAYER_BUFFERING
                || mPlayerStatus == BesTVPlayerStatus.BESTV_PLAYER_PLAYING
		        || BesTVPlayerStatus.BESTV_PLAYER_PAUSED == mPlayerStatus) {
            mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_PLAYING;
        }

        utils.LOGD(TAG, "leave onSeekComplete : mPlayerStatus = " + mPlayerStatus);
    }
    
    @Override
    public void onVideoSizeChanged(IMediaPlayerAdapter mp, int width, int height) {
        utils.LOGD(TAG, "enter onVideoSizeChanged(" + mp + ", " + width + ", " + height
                + ") : mPlayerStatus = " + mPlayerStatus);
        utils.LOGD(TAG, "leave onVideoSizeChanged : mPlayerStatus = " + mPlayerStatus);
    }

    private Rect    mRect = null;
    // bookmark. if first set bookmark when playing, this delay.
    private int     mBookMark = 0;
    /**
     * -1 until set3DMode is called.
     */
    private int     m3DMode = -1;
    private String  mUrl = null;
    private String  mCurUrl = null;
    /**
     * Private copy of the caller's CDN list, walked in order by PlayNextInMultiCDN.
     */
    private ArrayList<String> mMultiCDNUrls = null;
    /**
     * -1 until the first setIndexPlayUrl; failover moves it up by one per error.
     */
    private int     mCurrentCDNIndex = -1;
    /**
     * Read by the polling thread to decide whether the startup timeout applies; stop clears it.
     */
    public  boolean mbMultiCDN = false;
    private boolean mLooping = false;
    /**
     * Blocks a nested onError while failover is in progress, such as one raised by building the
     * next CDN's player.
     */
    private boolean mbDealingError = false; // mark if mediaplayerjar is dealing error in OnError() to avoid re-entry.

    ArrayList<String>   mUrlPlayList        = null;
    /**
     * A non-null, non-empty list means playlist mode; items carry url, type (0 for ads), duration,
     * code, seekable and relation_url.
     */
    private ArrayList<M3UElement> mM3UPlaylist      = null;
    /**
     * -1 outside playlist mode; setPlayUrl forces it into range and onCompletion advances it.
     */
    private int         mM3UPlayIndex       = -1;

    // qos report
    public int   mPlayBitrate                = 0;
    public int   mDownloadSpeed              = 0;
    public int   mBufferredDataLen           = 0;
    public int   mErrorIndex                 = 0;
    public int   mErrorHttpCode              = 0;
    public int   mErrorCode                  = 0;

	private boolean isInM3UPlaylistMode() {
        // Empty lists count as no playlist, so a fetched but empty list plays the URL directly.
        return (null != mM3UPlaylist && !mM3UPlaylist.isEmpty());
    }

	private void clearM3UPlaylistMode() {
        if (isInM3UPlaylistMode()) {
            mM3UPlaylist.clear();
            mM3UPlaylist = null;
            // The index is reset only when a playlist existed, so it may stay unchanged otherwise.
            mM3UPlayIndex = -1;
        }
    }

	private boolean isValidM3UListIndex() {
        // Needs a non-null list; callers test isInM3UPlaylistMode before this.
        return (mM3UPlayIndex >= 0 && mM3UPlayIndex < mM3UPlaylist.size());
    }

    /**
     * Follows the URL actually handed to the player; while true, PlayNextInMultiCDN never fails
     * over.
     */
    public boolean mIsBSD = false;

    /**
     * The default "player" entry is added before the caller's map, so a caller value for "player"
     * replaces it. A null map leaves only the default.
     */
    public void setHeaders(Map<String, String> headers) {
        mHeaders.clear();
        mHeaders.put("player", "BesTVMediaPlayerJar");
        if (null != headers) {
            mHeaders.putAll(headers);
        }
    }

    /**
     * Starts loading without playing when no session is active, moving to CONNECTING and arming
     * buffering. A null URL reports error 50002 instead.
     */
    public void preLoad() {
        utils.LOGD(TAG, "enter preLoad : mPlayerStatus = " + mPlayerStatus);
        if (BesTVPlayerStatus.BESTV_PLAYER_PLAYING != mPlayerStatus
                && BesTVPlayerStatus.BESTV_PLAYER_BUFFERING != mPlayerStatus
                && BesTVPlayerStatus.BESTV_PLAYER_CONNECTING != mPlayerStatus
                && BesTVPlayerStatus.BESTV_PLAYER_PAUSED != mPlayerStatus) {
            if (mUrl == null) {
                utils.LOGD(TAG, "mUrl is null.");
                mUrl = "";
                mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_ERROR;
                mErrorCode = 50002;
                notifyEvent(2, 6,
                        mPlayerStatus, 0, 0, mErrorIndex, mErrorHttpCode, mErrorCode);
                return;
            }

            mPlayerStatus = BesTVPlayerStatus.BESTV_PLAYER_CONNECTING;
            mCachePercentThread.setBuffering(true);
            
            try {
                synchronized (this) {
                    if (null != mPlayer) {
                        mPlayer.preLoadMP();
                    }
                }
            } catch (Throwable ex) {
                handleThrowable(ex);
            }

            utils.LOGD(TAG, "leave preLoad : mPlayerStatus = " + mPlayerStatus);
        } else {
            utils.LOGD(TAG, "leave preLoad : do noting.");
        }
    }

    /**
     * Null outside playlist mode; otherwise the current item's relation_url, which may be null
     * itself.
     */
    public String getAdRelationURL() {
        String relation_url = null;
        if (isInM3UPlaylistMode() && isValidM3UListIndex()) {
            Log.i(TAG, "relation_url ==" + mM3UPlaylist.get(mM3UPlayIndex).relation_url);
            relation_url = mM3UPlaylist.get(mM3UPlayIndex).relation_url;
        } else {
            Log.i(TAG, "relation_url == null");
            relation_url = null;
        }
        
        return relation_url;
    }
    
    /**
     * Initialises the QoS reporter on every call and passes the context to the current player;
     * players built later get it in setUrlInternal.
     */
    public void setContext(Context c) {
        mContext = c;
        mQosReporter.init(mContext);    
        synchronized (this) {
            if (null != mPlayer) {
                mPlayer.setContext(c);
            }
        }
    }

    /**
     * Returns a clone of the produced log, or null when cloning is refused.
     */
    public LogReport getLogReport () {
        LogReport lr = null;
        try {
            lr = mReport.produceLog().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return lr;
    }

    /**
     * True outside playlist mode or with an invalid index, so preloadNext never runs for single
     * URLs.
     */
    private boolean isLast() {
        boolean isLast = true;
        if (isInM3UPlaylistMode() && isValidM3UListIndex()) {
            if (mM3UPlayIndex >= mM3UPlaylist.size() - 1) {
                isLast = true;
            } else {
                isLast = false;
            }
        }
        return isLast;
    }
    
    /**
     * Registers the surface callback so later surface changes reach whichever player is current;
     * destroy removes it. A null view is ignored.
     */
    public void setSurfaceView(SurfaceView view) {
        if (view != null) {
            mSurfaceView = view;
            mSurfaceView.getHolder().addCallback(sc);
            
            try {
                synchronized (this) {
                    if (null != mPlayer) {
                        mPlayer.setSurfaceViewMP(view);
                    }
                }
            } catch (Throwable ex) {
                if (null != ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Affects the current player only; players created later get the surface from mSurfaceView in
     * play or onCompletion.
     */
    public void setSurfaceHolder(SurfaceHolder sh) {
        if (sh != null) {
            try {
                synchronized (this) {
                    if (null != mPlayer) {
                        mPlayer.setSurfaceHolderMP(sh);
                    }
                }
            } catch (Throwable ex) {
                if (null != ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public boolean isBSD() {
        return mIsBSD;
    } 

    public boolean isSeeking() {
        return mSeeking;
    }

    /**
     * Fails over only for non-bsd URLs with another CDN URL after the current one and an existing
     * player. Example: with three URLs at index 0 it moves to index 1, while at index 2 the size
     * check fails and the error is reported. setIndexPlayUrl builds and swaps the new player
     * before it is started here.
     */
    private boolean PlayNextInMultiCDN() {
        boolean started = false;

        if (!mIsBSD && mMultiCDNUrls != null && mMultiCDNUrls.size() > mCurrentCDNIndex + 1
                && mPlayer != null) {
            setIndexPlayUrl(mCurrentCDNIndex + 1);
            
            try {
                synchronized (this) {
                    if (null != mPlayer) {
                        
                        if (mSurfaceView != null) {
                            mPlayer.setSurfaceViewMP(mSurfaceView);
                        }

                        mPlayer.playMP();
                        // Re-arms the startup timeout, so a stalled next CDN fails over as well.
                        mCachePercentThread.startPlay();
                    }
                    started = true;
                }
            } catch (Throwable ex) {
                if (null != ex) {
                    ex.printStackTrace();
                }
            }
        }

        return started;
    }
    
    /**
     * Forwards events raised by the underlying player unchanged; the mp argument is not used.
     */
    @Override
    public void notifyEvent(IMediaPlayerAdapter mp, int value1, int value2, int value3, int value4,
                            int value5, int value6, int value7, int value8) {
        notifyEvent(value1, value2, value3, value4, value5, value6, value7, value8);
    }
    
    /**
     * Called at the end of stop so a new session starts with no QoS values, error details or
     * pending seek.
     */
    private void resetParam() {
        mPlayBitrate                = 0;
        mDownloadSpeed              = 0;
        mBufferredDataLen           = 0;
        mErrorIndex                 = 0;
        mErrorHttpCode              = 0;
        mErrorCode                  = 0;
        mSeeking                    = false;
        mSeekTime                   = -1;
        mSeeking_Playing            = 0;
    }
    
    /**
     * Builds the next playlist item's player ahead of time when the device flag is set, none
     * exists yet and the current item is not last. A pending bookmark goes to the next item only
     * when its type is 1, and is then consumed.
     */
    private synchronized void preloadNext() {
        if(mPreloadNext && mNextPlayer == null && !isLast()) {
             utils.LOGD(TAG, "new next Player");
             String nextUrl = mM3UPlaylist.get(mM3UPlayIndex+1).url;
             mNextPlayer = setUrlInternal(nextUrl, isBsdUrl(nextUrl));
             //if set next, trigger the prefetch
             synchronized (this) {    
                if (mNextPlayer!= null) {
                    if (mBookMark > 0
                            && mM3UPlaylist.get(mM3UPlayIndex + 1).type == 1) {
                        mNextPlayer.setBookMark(mBookMark);
                        mBookMark = 0;
                    }

                    mNextPlayer.preLoadMP();
                }
             }
        }
    }
    /**
     * Reads two values from the platform's system property store and requires both to match fixed
     * values, ignoring case; a missing property defaults to an empty string and does not match.
     */
    private boolean isBesTVBox() {
        boolean ret = false;
        String brand = SystemProperties.get("android.os.Build.BRAND", "");
        String board = SystemProperties.get("android.os.Build.BOARD", "");
        Log.d(TAG, "brand : " + brand);
        Log.d(TAG, "board : " + board);
        if (brand.equalsIgnoreCase("BESTV")
            && board.equalsIgnoreCase("AMLOGIC-8726M3")) {
                ret = true;
        }
        return ret;
    }
    
    /**
     * The name reaches the QoS event info only when that object exists.
     */
    public void setFilmName(String strFilmName) {
        utils.LOGD(TAG, "enter setFilmName (" + strFilmName + ")");
        if (null != mQosReporter && null != mQosReporter.eventInfo) {
            mQosReporter.eventInfo.setProName(strFilmName);
        }
        utils.LOGD(TAG, "leave setFilmName().");
    }
    
    /**
     * Only surfaceChanged acts, handing the new holder to the current player under the adapter's
     * monitor; the other two callbacks just log.
     */
    private SurfaceHolder.Callback sc = new SurfaceHolder.Callback() {
    
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            utils.LOGD(TAG, "sc.surfaceCreated()");
        }
    
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            utils.LOGD(TAG, "sc.surfaceChanged(). holder=" + holder + "; width=" + width + "; height=" + height);
            
            synchronized (BesTVMediaPlayerAdapter.this) {
                 if (mPlayer != null) {
                    mPlayer.setSurfaceHolderMP(holder);
                 }
            }
        }
    
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            utils.LOGD(TAG, "sc.surfaceDestroyed()");
        }
    
    };
}
