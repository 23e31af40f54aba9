/*
 * Wraps the base player as one shared player instance and intercepts its events, user actions and
 * play URLs. The constructor registers mMainEventListener directly on the base player. That
 * listener caches time and rate values from playing-state events, then relays each event to the
 * log slot, then the normal slot, then the priority-sorted listener list. Pause, unpause, seek,
 * start and stop are announced to the same three targets in the same order before delegating to
 * the base player. play(VideoPlayLogItemInfo) and stop() bracket a session: start is announced
 * once per play, and stop is announced once per play through mIsStoped.
 */
package com.lanvezo.ott.proxy.qos;

import android.os.SystemClock;
import android.util.Log;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * the module controlling media player is used to manage user interacting operations towards media player.
 */
public class IOTVMediaPlayer extends BesTVMediaPlayer {
    private static final String TAG = "IOTVMediaPlayer";
    /**
     * Created lazily by getInstance and cleared by reset; there is no other way to build the
     * class.
     */
    private static IOTVMediaPlayer instance = null;

    /**
     * Last URL given to any setPlayUrl variant. It outlives a play, so play(item) uses the item's
     * URL only while this is still null.
     */
    private String mPlayUrl;

    /**
     * Kept sorted by ascending priority by setEventListener, and iterated directly during
     * dispatch. Callbacks must therefore not add or remove entries while an event is being
     * delivered.
     */
    List<IOTVMediaPlayerEventL> mListenerList = new ArrayList<IOTVMediaPlayerEventL>();

    /**
     * Single-slot listeners outside the priority list. They are always notified before the list
     * and are unaffected by a listener's interrupt flag.
     */
    IOTVMediaPlayerEventL mVideoLogListener;
    IOTVMediaPlayerEventL mNormalVideoListener;

    private int mCurTime = 0;
    private int mTotalTime = 0;
    private int mPlayRate = 0;
    private int mDownRate = 0;

    /**
     * True only while mMainEventListener dispatches the first playing-state event after
     * notifyStartPlay, so listeners can detect first playback by calling isFirstPlaying() inside
     * their callback.
     */
    boolean isFirstPlaying = false;
    /**
     * Set by notifyStartPlay and consumed by the next playing-state event, which turns it into
     * isFirstPlaying.
     */
    boolean isStartPlay = false;
    /**
     * Makes stop() announce the stop only once per play; play(item) clears it again.
     */
    private boolean mIsStoped;
    private VideoPlayLogItemInfo mPlayLogItem;

    /**
     * Base for every listener this player accepts; setEventListener and the slot setters cast to
     * it. Only onBesTVMediaPlayerEvent must be implemented, and the notify, pause, unpause and
     * seek hooks default to doing nothing. Priority defaults to 1000000, so listeners that never
     * set a smaller value are notified last.
     */
    public static abstract class IOTVMediaPlayerEventL implements IBesTVMPEventListener {
        /*
        * Listeners are kept in ascending priority order; a lower value is notified first.
        * */
        protected int priority = 1000000;
        /**
         * Set to true from inside onBesTVMediaPlayerEvent to stop delivery of the current event to
         * later list entries. The dispatcher resets it on every listener before each event.
         */
        public boolean interrupt = false;
        protected String eventName = "";
        public void setPriority(int value) {
            priority = value;
        }
        public int getPriority() {
            return priority;
        }
        public void setEventName(String name) { eventName = name; }
        public String getEventName() { return eventName; }
        public boolean isInterrupted() {
            return interrupt;
        }
        public void notifyStartPlay(VideoPlayLogItemInfo iteminfo, String playUrl, long elapsedtime) {}
        public void notifyStopPlay(VideoPlayLogItemInfo iteminfo, long elapsedtime) {}
        public void pause() {}
        public void unpause() {}
        //事件通知定制
        public void notifySeek() {}
    };

    public boolean isFirstPlaying() {
        return isFirstPlaying;
    }

    public void setFirstPlaying(boolean isFirstPlaying) {
        this.isFirstPlaying = isFirstPlaying;
    }

    /**
     * Created in the field initializer, so it is already non-null when the constructor hands it to
     * the base player.
     */
    IOTVMediaPlayerEventL mMainEventListener = new IOTVMediaPlayerEventL() {
        @Override
        public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event) {
            // Only playing-state events update the cached times and rates. Other states pass
            // through untouched, so getCurrentTime keeps the last value seen while playing.
            if (event.getParam3() == PlayState.STATE_PLAYING) {
                if (isStartPlay) {
                    isStartPlay = false;
                    setFirstPlaying(true);
                }
                mTotalTime = event.getParam4();
                mCurTime = event.getParam5();
                mPlayRate = event.getParam7();
                mDownRate = event.getParam8();
            }
            if (mVideoLogListener != null) {
                mVideoLogListener.onBesTVMediaPlayerEvent(event);
            }

            if (mNormalVideoListener != null) {
                mNormalVideoListener.onBesTVMediaPlayerEvent(event);
            }

            // All flags are cleared before any delivery, so an interrupt set during an earlier
            // event cannot suppress this one.
            for (IOTVMediaPlayerEventL l : mListenerList) {
                l.interrupt = false;
            }

            for (IOTVMediaPlayerEventL l : mListenerList) {
                l.onBesTVMediaPlayerEvent(event);

                // Entries after an interrupting listener skip this event only; for example, if the
                // entry at index 0 interrupts, entries 1 and later never see it.
                if (l.isInterrupted()) break;
            }

            // Cleared after every event, so the first-playing flag is visible for exactly one
            // dispatch.
            setFirstPlaying(false);
        }
    };

    private IOTVMediaPlayer() {
        super();
        // Calls the base method rather than the override, so the main listener goes into the base
        // player and is never placed in mListenerList.
        super.setEventListener(mMainEventListener);
        mListenerList.clear();
        mIsStoped = false;
    }

    /**
     * Builds the player on first call; after reset() the next call builds a fresh one.
     */
    public static IOTVMediaPlayer getInstance() {
        if (null == instance) {
            instance = new IOTVMediaPlayer();
        }

        return instance;
    }

    /**
     * Drops only the static reference; an instance already handed out keeps its listeners and
     * state.
     */
    public void reset() {
        instance = null;
    }

    @Override
    public void setEventListener(IBesTVMPEventListener listener) {
        // The cast means any listener that is not an IOTVMediaPlayerEventL fails here. Adding the
        // same object twice is ignored by the identity check below.
        IOTVMediaPlayerEventL iotvL = (IOTVMediaPlayerEventL)listener;
        for (IBesTVMPEventListener l : this.mListenerList) {
            if (l == listener) {
                return;
            }
        }

        // Inserts before the first entry whose priority is greater than or equal to the new one,
        // or at the end if there is none. For example, with priorities [10, 20, 20], adding a 20
        // puts it at index 1, ahead of the existing 20s.
        int insert_priority = iotvL.priority;
        int insert_index = mListenerList.size();
        for (int i = 0, size = mListenerList.size(); i < size; ++i) {
            IOTVMediaPlayerEventL l = mListenerList.get(i);
            if (insert_priority <= l.priority) {
                insert_index = i;
                break;
            }
        }

        mListenerList.add(insert_index, iotvL);

        dumpListenerInfo();
    }

    /**
     * Replaces the normal slot; passing null empties it.
     */
    public void setVideoEventListener(IBesTVMPEventListener listener) {
        mNormalVideoListener = (IOTVMediaPlayerEventL) listener;
    }

    /**
     * Replaces the log slot; passing null empties it.
     */
    public void setVideoLogEventListener(IBesTVMPEventListener listener) {
        mVideoLogListener = (IOTVMediaPlayerEventL) listener;
    }

    public void notifyStartPlay(VideoPlayLogItemInfo iteminfo, String playUrl, long elapsedtime) {
        Log.d(TAG, "notify start play");
        // Arms the first-playing detection for the next playing-state event, and clears any stale
        // first-playing value.
        isStartPlay = true;
        setFirstPlaying(false);

        if (mVideoLogListener != null) {
            mVideoLogListener.notifyStartPlay(iteminfo, playUrl, elapsedtime);
        }

        if (mNormalVideoListener != null) {
            mNormalVideoListener.notifyStartPlay(iteminfo, playUrl, elapsedtime);
        }

        for (IOTVMediaPlayerEventL l : mListenerList) {
            l.notifyStartPlay(iteminfo, playUrl, elapsedtime);
        }
    }

    public void notifyStopPlay(VideoPlayLogItemInfo iteminfo, long elapsedtime) {
        if (mVideoLogListener != null) {
            mVideoLogListener.notifyStopPlay(iteminfo, elapsedtime);
        }

        if (mNormalVideoListener != null) {
            mNormalVideoListener.notifyStopPlay(iteminfo, elapsedtime);
        }

        for (IOTVMediaPlayerEventL l : mListenerList) {
            l.notifyStopPlay(iteminfo, elapsedtime);
        }

        // Resets only the cached times; the rates keep their last values until the next
        // playing-state event.
        mTotalTime = mCurTime = 0;
    }

    @Override
    public int pause() {
        if (mVideoLogListener != null) {
            mVideoLogListener.pause();
        }

        if (mNormalVideoListener != null) {
            mNormalVideoListener.pause();
        }

        for (IOTVMediaPlayerEventL l : mListenerList) {
            l.pause();
        }

        // Listeners hear about the pause before the base player performs it, whatever its result.
        return super.pause();
    }

    @Override
    public int unpause() {
        if (mVideoLogListener != null) {
            mVideoLogListener.unpause();
        }

        if (mNormalVideoListener != null) {
            mNormalVideoListener.unpause();
        }

        for (IOTVMediaPlayerEventL l : mListenerList) {
            l.unpause();
        }

        return super.unpause();
    }

    /**
     * 直播，点播同样针对切换进度这个动作需要添加回调通知
     */
    @Override
    public int setSeekMSTimeEx(int ms) {

        if (mVideoLogListener != null) {
            mVideoLogListener.notifySeek();
        }

        if (mNormalVideoListener != null) {
            mNormalVideoListener.notifySeek();
        }

        for (IOTVMediaPlayerEventL l : mListenerList) {
            l.notifySeek();
        }
        // Seek listeners run before the base seek, whether or not the seek succeeds. The two seek
        // methods below follow the same order.
        return super.setSeekMSTimeEx(ms);
    }

    /**
     * 直播，点播同样针对切换进度这个动作需要添加回调通知
     */
    @Override
    public int setSeekTime(String time) {

        if (mVideoLogListener != null) {
            mVideoLogListener.notifySeek();
        }

        if (mNormalVideoListener != null) {
            mNormalVideoListener.notifySeek();
        }

        for (IOTVMediaPlayerEventL l : mListenerList) {
            l.notifySeek();
        }
        return super.setSeekTime(time);
    }

    /**
     * 直播，点播同样针对切换进度这个动作需要添加回调通知
     */
    @Override
    public int setSeekTimeEx(int second) {

        if (mVideoLogListener != null) {
            mVideoLogListener.notifySeek();
        }

        if (mNormalVideoListener != null) {
            mNormalVideoListener.notifySeek();
        }

        for (IOTVMediaPlayerEventL l : mListenerList) {
            l.notifySeek();
        }
        return super.setSeekTimeEx(second);
    }

    @Override
    public int getCurrentTime() {
        // Returns the value cached from playing-state events instead of asking the base player. It
        // is 0 after notifyStopPlay.
        return mCurTime;
    }

    public int getIOTVCurTime() {
        return mCurTime;
    }

    public int getIOTVTotalTime() {
        return mTotalTime;
    }

    public int getPlayRate() {
        // Returns the cached parameter-7 value multiplied by 8; getDownRate returns its value
        // unscaled.
        return mPlayRate * 8;
    }

    public int getDownRate() {
        return mDownRate;
    }

    public boolean isStoped() {
        return mIsStoped;
    }

    /**
     * Compared against the event's third parameter; mMainEventListener only checks STATE_PLAYING.
     */
    public static class PlayState {
        public final static int STATE_PLAYING = 3;
        public final static int STATE_PAUSE = 4;
    }

    @Override
    public int setPlayUrl(String url) {
        Log.d("devuser", "IOTVMediaPlayer set play url = " + url);
        mPlayUrl = url;
        return super.setPlayUrl(url);
    }

    @Override
    public int setPlayUrl(String url, boolean isLive) {
        mPlayUrl = url;
        return super.setPlayUrl(url, isLive);
    }

    @Override
    public int setPlayUrl(String url, Map<String, String> headers, boolean isLive) {
        mPlayUrl = url;
        return super.setPlayUrl(url, headers, isLive);
    }

    @Override
    public int setMultiCDNPlayUrls(ArrayList<String> urls, boolean isLive) {
        // Records the first URL as the current one, so the list must not be empty.
        mPlayUrl = urls.get(0);
        Log.d(TAG, "setMultiCDNPlayUrls：" + mPlayUrl);
        return super.setMultiCDNPlayUrls(urls, isLive);
    }

    public int play(VideoPlayLogItemInfo iteminfo) {
        // A null item returns -1 before any listener is notified or the base player is started.
        if (null == iteminfo) {
            Log.e(TAG, "play VideoPlayLogItemInfo is null");
            return -1;
        }

        Log.d(TAG, "play(VideoPlayLogItemInfo iteminfo) itemCode :" + iteminfo.itemCode);
        Log.d(TAG,
                "play(VideoPlayLogItemInfo iteminfo) videoClipCode :"
                        + iteminfo.videoClipCode);
        Log.d(TAG, "play(VideoPlayLogItemInfo iteminfo) taskID :" + iteminfo.taskID);
        Log.d(TAG, "play(VideoPlayLogItemInfo iteminfo) channelName :"
                + iteminfo.channelName);
        Log.d(TAG, "play(VideoPlayLogItemInfo iteminfo) channelCode :"
                + iteminfo.channelCode);
        Log.d(TAG, "play(VideoPlayLogItemInfo iteminfo) playUrl :" + iteminfo.playUrl);
        Log.d(TAG, "play(VideoPlayLogItemInfo iteminfo) channelCode :"
                + iteminfo.channelCode);
        Log.d(TAG, "play(VideoPlayLogItemInfo iteminfo) recommendID :"
                + iteminfo.recommendID);
        Log.d(TAG, "play(VideoPlayLogItemInfo iteminfo) playType :" + iteminfo.playType);
        Log.d(TAG, "play(VideoPlayLogItemInfo iteminfo) startDuration :"
                + iteminfo.startDuration);
        // Cleared before the URL check, so a failed play still lets the next stop() announce a
        // stop.
        mIsStoped = false;
        // Fall back to the item's play url when none was set before.
        if (null == mPlayUrl) {
            // The item's fields default to "", so both a null and an empty URL are rejected with
            // -1.
            if (iteminfo.playUrl == null || iteminfo.playUrl.equals("")) {
                Log.v(TAG, "Play URL is null,return -1");
                return -1;
            }
            mPlayUrl = iteminfo.playUrl;
        }
        // Kept for stop(), which passes it to the stop notifications.
        mPlayLogItem = iteminfo;
        notifyStartPlay(iteminfo, mPlayUrl, SystemClock.elapsedRealtime());
        return super.play();
    }

    @Override
    public int stop() {
        // Only the first stop after play(item) notifies listeners; later calls reach the base stop
        // silently. mPlayLogItem is null if play(item) was never called.
        if (!mIsStoped) {
            mIsStoped = true;
            notifyStopPlay(mPlayLogItem, SystemClock.elapsedRealtime());
            return super.stop();
        } else {
            return super.stop();
        }
    }

    private void dumpListenerInfo() {
        Log.d(TAG, "dumpListenerInfo");
        for (IOTVMediaPlayerEventL l : mListenerList) {
            Log.d(TAG, "priority = " + l.priority + " name = " + l.eventName);
        }
    }

    public void removeEventListener(IBesTVMPEventListener listener) {
        IOTVMediaPlayerEventL iotvL = (IOTVMediaPlayerEventL)listener;

        for (IOTVMediaPlayerEventL l : this.mListenerList) {
            // Removes by identity; the loop breaks right after the removal so the for-each
            // iterator is not advanced over the changed list.
            if (l == listener){
                this.mListenerList.remove(iotvL);
                break;
            }
        }

        dumpListenerInfo();
    }

    /**
     * Describes one play for the start and stop notifications; all string fields start as ""
     * rather than null.
     */
    public static class VideoPlayLogItemInfo {
        // 内容ID
        public String itemCode = "";
        // 视频单片ID
        public String videoClipCode = "";
        //// 标识用户的一次完整运营商内视频播放操作
        public String taskID = "";
        // channelName
        public String channelName = "";
        // channelCode
        public String channelCode = "";
        // playUrl
        public String playUrl = "";
        // 跳过片头时间
        public String startDuration = "";
        // 跳过片尾时间
        public String endDuration = "";
        // 内容分类
        public String categroyCode = "";
        // 推荐位置ID
        public String recommendID = "";

        /**
         * Stays 0 unless set by the caller.
         */
        public int playType;
    }
}
