/*
 * Collects quality-of-service statistics for one media player and sends them as broadcast intents.
 * A listener registered on the owning player turns start, stop, seek, pause and status events into
 * buffering intervals, pause totals, and download and bitrate samples, all held in fields of this
 * object. Each startPlay first flushes the logs of the item that was playing: buffering detail,
 * download detail and the summary play log. It then opens a new buffering group and sends a
 * play-start log. App destruction flushes the same set for the current item, and broadcastIntent
 * filters every log through the enabled-feature bitmask before it goes out.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.lanvezo.ott.mediaplayer.BesTVPlayerStatus;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the counters of the current item from one start to the next. makeClear resets them after
 * each summary log, while mChannelBuffers gains a buffering group for each started item and only
 * its last entry is read.
 */
class VideoPlayLogImpl implements VideoPlayLog  {
    private static final String TAG = "QosLog";

    /**
     * Action of the summary intent built by sendPlayLog(); the play-start, loading-detail and
     * download-detail logs each use their own action string.
     */
    public static final String MsgAction = "com.lanvezo.msg.video.play";
    /**
     * These type codes are passed to broadcastIntent, which maps each one to a feature bit.
     * AppCycleLogType skips that check.
     */
    public static final int AppCycleLogType = 2;//启动日志类型
    public static final int PlayLogType = 4;//播放日志类型
    public static final int PlayStartLogType = 5;//播放开始日志类型

    public static final int BufferingLogType = 8;
    public static final int DownloadLogType = 9;

    /**
     * Upper limit on the samples used by getdownrateresult and getplayrateresult; longer lists are
     * thinned to this many at equal steps.
     */
    public static final int DownRateMaxSamplingNum = 50;
    public static final int PlayRateMaxSamplingNum = 50;

    /**
     * Play category of the current item, one of the IOTVType values. startPlay copies it from the
     * item's buffering group, and it is sent as the play-type extra.
     */
    private int mIOTVType = IOTVType.IOTV_ONLINEVIDEO;

    /**
     * Lookback window of the current item. startPlay sets it, and the detail logs join the two
     * values as "begin,end", or send "" when the begin time is empty.
     */
    private String lookback_begintime = "";
    private String lookback_endtime = "";

    /**
     * Length of one download-sample window in milliseconds, and the number of finished windows
     * that triggers a download-detail log. The constructor replaces these defaults only with
     * positive values.
     */
    private long download_sampling_time = QosLogManager.DEFAULT_DOWNLOAD_SAMPLE_TIME;
    private int max_download_details = QosLogManager.DEFAULT_MAX_DOWNLOAD_DETAIL;

    /**
     * Both strings are formatted with QosLogManager.dateFormat_full.
     */
    public static class TimeItem{
        public String begintime = "";
        public String endtime = "";

    }

    /**
     * One buffering interval. buffertype is a BufferingType value, and duration is in whole
     * seconds and stays 0 until endBuffer closes the interval. wifi_strength is read at close
     * time.
     */
    public static class  BufferingItem{
        TimeItem time_dis;
        public int buffertype;
        public long duration;
        public long wifi_strength;
        public BufferingItem()
        {
            time_dis =  new TimeItem();
            duration = 0L;
        }
    }


    /**
     * One download entry, whose ext_data changes meaning with the list. In cacheDownRateList it is
     * the SystemClock.elapsedRealtime() of a sample; in frameDownRateList it is the Wi-Fi level at
     * the moment the window closed, and speed is the window average.
     */
    public class DownloadClipItem{
        public long ext_data;
        public long speed;

    }

    /**
     * Buffering intervals of one started item, created by startPlay. type is an IOTVType value,
     * and channel_playback_distance holds the window of a lookback play.
     */
    public static class  BufferingItemGroup{
        public String channel_code ="";
        public String itemCode = "";
        public String videoClipCode = "";
        public String taskID = "";

        public int type;
        public TimeItem channel_playback_distance;
        public ArrayList<BufferingItem> buffering_items;

        public BufferingItemGroup()
        {
            type = IOTVType.IOTV_ONLIVE;
            buffering_items = new ArrayList<BufferingItem>();
            channel_playback_distance = new TimeItem();

        }
    }


    //  播放错误码
    public class PlayErrorCode{
        public static final String NetDisconnect = "040000"; //断网
        public static final String DtaOpenFail = "050000";   //dta打开失败
        public static final String DtaReadFail = "050100";   //dta读取失败
        public static final String PlayurlNull = "050002";   //播放地址为空
    }

    /**
     * Code handed to the playError callback on every player error event; the player's own code
     * goes to ErrorCode.
     */
    public static final String PlayException = "210006";

    /**
     * Extra keys of the summary and play-start intents.
     */
    protected class LogKeyName{
        public static final String LOGVERISON = "logVerison";
        public static final String LOGTYPE = "logType";

        public static final String APPCODE = "appCode";                  //  播放所属的功能模块
        public static final String CATEGROYCODE = "categroyCode"; //    专区分类编码
        public static final String RECID = "recommendID"; //   焦点推荐位编码


        public static final String CDNSOURCE = "cdnSource";     //   播放服务器地址
        public static final String USERID = "userId";
        public static final String ITEMCODE = "itemCode";
        public static final String VIDEOCLIPCODE = "videoClipCode";
        public static final String BEGINTIME = "begintime";
        public static final String FIRSTLOADINGTIME = "firstLoadingTime";
        public static final String BUFFERTIME = "loadingTime";
        public static final String BUFFERCNT = "loadingCount";
        public static final String PAUSESUM = "pauseSumTime";
        public static final String PAUSECOUNT = "pauseCount";
        public static final String DOWNAVGRATE = "downAvgRate";
        public static final String DOWNMAXRATE = "downMaxRate";
        public static final String DOWNMINRATE = "downMinRate";
        public static final String DOWNMAXSHAKE = "downMaxShake";
        public static final String PLAYAVGRATE = "playAvgRate";
        public static final String PLAYMAXRATE = "playMaxRate";
        public static final String PLAYMINRATE = "playMinRate";
        public static final String PLAYRATESHAKE = "playRateShake";
        public static final String PLAYRATESHAKECNT = "playRateShakeCount";
        public static final String ERRORCODE = "errorCode";
        public static final String ENDTIME = "endtime";
        public static final String ACTION = "action";
        public static final String NETTYPE = "netType";
        public static final String FIREWAREVERSION = "fireWareVersion";
        public static final String LOADINGTYPE = "loadingType";
        public static final String TASKID = "taskID";
        public static final String CURRENTTIME = "currentTime";
        public static final String CHANNEL_CODE = "channelCode";

        public static final String PLAYTYPE = "playType";

        public static final String START_DURATION = "startDuration";

        public static final String LOADINGTIMESDETAIL = "loadingTimesDetail";


        public static final String WIFI_STRENGTH = "wifiStrength";
    }

    /**
     * Values stored in playAction; -1 means no result has been recorded yet.
     */
    public class PlayAction{
        public static final int PLAYFINISH = 0;     //   播放完成
        public static final int PLAYFERROR  = 1;    //   播放出错
        public static final int USERSTOP = 2;          //  用户中途退出

        public static final int PLAYSTART = 9;     //  开始播放
    }

    public class NetTypes{
        public static final int  ETHERNET = 0;// 有线
        public static final int  WIFI = 1; //  无线
        public static final int  OTHER = 2;   //未识别
    }

    public class LoadingTypes{
        public static final int LOADUNFINISH = 0;                  //缓冲未完成（丢帧）
        public static final int LOADFINISH = 1;                    //缓冲完成
    }

    /**
     * Type stored in each BufferingItem, taken from the listener's mBufferType when the interval
     * opens.
     */
    public class BufferingType{
        public static final int BUFFERING_BY_START = 1;      //起播缓冲，只存在第一次
        public static final int BUFFERING_BY_NETWORK = 2;    //网路原因缓冲
        public static final int BUFFERING_BY_SEEK = 3;       //seek原因缓冲
        public static final int BUFFERING_BY_ERROR = 4;       //出错后重播缓冲
    }

    public class IOTVType{
        public static final int IOTV_ONLINEVIDEO = 1;
        public static final int IOTV_LIANLIANKAN = 4;
        public static final int IOTV_LOOKBACK = 2;
        public static final int IOTV_ONLIVE = 3;
    }

    //  流畅度
    public long DownAvgRate;
    /**
     * setPlayInfo keeps DownMaxRate and DownMinRate from positive speed samples, and DownMinRate
     * treats 0 as unset.
     */
    public long DownMaxRate;        //   记录最大下载速率
    public long DownMinRate;        //   记录最小下载速率
    /**
     * With this -1 sentinel, any first speed is recorded. After that, a speed equal to the
     * previous one is not added to DownRateList.
     */
    public long LastDownRate = -1;
    public int PlayMaxRate;
    public int PlayMinRate;
    public int PlayAvgRate;
    /**
     * Stays -1 until the first bitrate arrives. After that, each change of bitrate counts one in
     * PlayRateShakeCnt.
     */
    public int LastPlayRate = -1;
    public int PlayRateShake;
    public int PlayRateShakeCnt;
    public int BufferTime;//  网络缓冲时间(不计算第一次起播缓冲时间)
    public int BufferCount;//   网络缓冲次数(不计算第一次起播缓冲次数)
    public int FirstLoadingTime;        //   第一次缓冲时间
    public int DownMaxShake;        //   下载速率抖动
    public int PauseSumTime;//   暂停累计总时长（以秒为单位）
    public int PauseCount;//   播放中暂停次数
    public int playAction;      //   播放结果 -1：默认  0：正常退出   1:播放出错  2：中途退出
    public int NetType;         //   网络类型：有线、无线、未识别
    public int LoadingType;     //   loadingtimes准确性 预留（0、缓冲有丢失   1、正常）
    public String FireWareVersion;  //   固件版本
    //日志属性
    public boolean isM3u8;
    public long bufferStartPoint;//   缓冲判断计时开始点，记录各个开始点，在日志上传时，清0
    public long bufferEndPoint;//   缓冲判断计时结束点，记录各个开始点，在日志上传时，清0
    public String bufferStartTime;
    public long pauseStartPoint;//   暂停判断计时开始点，记录各个开始点，在日志上传时，清0
    public long pauseEndPoint;//   暂停判断计时结束点，记录各个开始点，在日志上传时，清0
    public long firstLoadingStartPoint;//   第一次缓冲判断计时开始点，记录各个开始点，在日志上传时，清0
    public long firstLoadingEndPoint;// 第一次缓冲判断计时结束点，记录各个开始点，在日志上传时，清0

    /**
     * Bitmask of QosLogManager.LOG_TYPE_* flags, read only by broadcastIntent.
     */
    private int mEnableFeatures;
    /**
     * startPlay clears this flag so that a flag raised before any group existed cannot make
     * endBuffer close an item of the new group.
     */
    public boolean isBuffering;//   是否处于缓冲状态，防止start重复进入缓冲时间器。

    /**
     * notifyStartPlay sets mCurItemInfo, which supplies the item for setPlayInfo and for the
     * app-stop flush. startPlay sets mPrevItemInfo to the item just started; it names the item
     * whose logs stay pending until the next startPlay.
     */
    private IOTVMediaPlayer.VideoPlayLogItemInfo mCurItemInfo;
    private IOTVMediaPlayer.VideoPlayLogItemInfo mPrevItemInfo;


    private final boolean INFO = true;
    private final boolean DEBUG = false;

    public String BeginTime;      //   开始时间
    public String EndTime;        //   结束时间
    public String CurrentTime;     //   当前时间
    public String ErrorCode;        //   播放失败错误码

    public String UserID;
    public String ChannelNO;
    public String ItemCode = "";     //   影片id（点播有效）
    public String VideoClipCode = "";    //   分段id（点播有效）
    public String CdnSource;    //   播放服务器地址

    public String TaskId;        // 任务ID
    private int mCurrentRateIndex = 0; // 用于记录当前是第几个下载数率数据

    /**
     * startPlay sets this by play type, and makeClear does not reset it. A lianliankan play
     * therefore keeps the value of the item before it.
     */
    public String AppCode = QosLogManager.APPCODE_ONLINEVIDEO;      //  播放所属的功能模块
    public String  categroyCode = null;   //  栏目分类code
    public String recommendID = null;   //  焦点推荐ID

    //downrate计算使用
    public ArrayList<Long> DownRateList = new ArrayList<Long>();
    /**
     * DownRateList holds only speeds that differ from the previous sample, while PlayRateList
     * holds every positive bitrate. buildLog derives the statistics from both, and makeClear
     * empties them.
     */
    public ArrayList<Integer> PlayRateList = new ArrayList<Integer>();

    private Context context = null;

    /**
     * startPlay appends one group per play, and only makeClearAll empties the list. Every reader
     * takes the last group.
     */
    public ArrayList<BufferingItemGroup>  mChannelBuffers = new ArrayList<BufferingItemGroup>();

    private VideoPlayLogCallbacks mCallbacks;

    /**
     * Wall-clock milliseconds at the latest startPlay; it is read only by a log line in
     * sendDownloadDetailLog.
     */
    private long videoFrameBegintime = 0;

    /**
     * frameDownRateList holds closed windows that wait for a download-detail log, and
     * cacheDownRateList holds the raw samples of the window still open.
     */
    private ArrayList<DownloadClipItem> frameDownRateList;
    private ArrayList<DownloadClipItem> cacheDownRateList;

    /**
     * Registers mPlayeEvent on the owning player last, so events arrive only after the lists,
     * limits, callbacks and feature mask are in place. A non-positive samplingtime or
     * maxdowndloaddetails keeps the QosLogManager default.
     */
    public VideoPlayLogImpl(Context c, IOTVMediaPlayer ownerPlayer,
                            int enableFeature,
                            long samplingtime,
                            long maxdowndloaddetails,
                            VideoPlayLogCallbacks callbacks){
        frameDownRateList = new ArrayList<DownloadClipItem>();
        cacheDownRateList = new ArrayList<DownloadClipItem>();
        makeClearAll();
        context = c;

        if(samplingtime > 0) download_sampling_time = samplingtime;
        if(maxdowndloaddetails > 0)max_download_details = (int)maxdowndloaddetails;
        mCallbacks = callbacks;



        mEnableFeatures = enableFeature;
        setOwnerPlayer(ownerPlayer);
        Log.d(TAG, "download sampleing time = " + download_sampling_time + " max_download_details = " + max_download_details);
    }

    private void setOwnerPlayer(IOTVMediaPlayer player){
        // Priority and name are set on the listener object before it is handed to the player.
        mPlayeEvent.priority = 5;
        mPlayeEvent.eventName = "VideoPlayLog";
        player.setVideoLogEventListener(mPlayeEvent);
    }

    /**
     * Listener for the owning player's events. Its private fields choose the type of the next
     * buffering item: start, seek, error retry or network.
     */
    IOTVMediaPlayer.IOTVMediaPlayerEventL mPlayeEvent = new IOTVMediaPlayer.IOTVMediaPlayerEventL(){
        private int mBufferType = BufferingType.BUFFERING_BY_NETWORK;
        // Counts the playing events since the last start or seek. A value of 0 means the next
        // playing event is the first.
        private long  mPlayTime = 0;
        // Together these let notifyStartPlay recognise a restart of the same URL after an error
        // event.
        private String mPrevPlayUrl = null;
        private boolean mHasError = false;

        public void onBesTVMediaPlayerEvent(IBesTVMPEventListener.BesTVMediaPlayerEvent event){
            // The status code is read from param3. For playing events, param8 carries the download
            // speed and param7 the bitrate, and they are passed to setPlayInfo in that order.
            int cmd = event.getParam3();

            switch (cmd){
                case BesTVPlayerStatus.BESTV_PLAYER_BUFFERING://缓冲开始
                    // startBuffer ignores this while an interval is already open, so repeated
                    // buffering events add one item.
                    startBuffer(mBufferType);
                    break;
                case BesTVPlayerStatus.BESTV_PLAYER_PLAYING://播放中
                    // Only the first "playing" event after a start or seek resets the type, so the
                    // start, seek or error type labels exactly one buffering item and later stalls
                    // count as network buffering.
                    if(mPlayTime == 0)mBufferType = BufferingType.BUFFERING_BY_NETWORK;//after start play,reset buffer type
                    ++mPlayTime;

                    // A playing event closes any open interval. When nothing is open, endBuffer
                    // returns at once.
                    endBuffer();

                    setPlayInfo(mCurItemInfo, event.getParam8(), event.getParam7());
                    break;
                case BesTVPlayerStatus.BESTV_PLAYER_END://播放完成
                    // Only the result is recorded here; the summary goes out at the next start or
                    // at app stop.
                    playAction = PlayAction.PLAYFINISH;
                    break;
                case BesTVPlayerStatus.BESTV_PLAYER_ERROR://播放出错
                    mHasError = true;
                    // The player's own code is kept for the summary log.
                    ErrorCode = ""+event.getParam8();
                    playAction = PlayAction.PLAYFERROR;
                    Log.d(TAG, "play errorcode:" + ErrorCode);
                    if(mCallbacks != null) mCallbacks.playError(PlayException);
                    break;
            }
        }
        public void notifyStartPlay(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo,
                                    String playUrl,
                                    long elapsedtime){
            // Both null checks return before super and before any state changes, so the previous
            // item's logs stay pending.
            if(iteminfo == null){
                Log.d(TAG,"mPlayeEvent,notifyStartPlay,iteminfo is null");
                return;
            }
            if(playUrl == null){
                Log.d(TAG,"mPlayeEvent,notifyStartPlay,playUrl is null");
                return;
            }
            super.notifyStartPlay(iteminfo, playUrl, elapsedtime);

            mBufferType = BufferingType.BUFFERING_BY_START;
            mPlayTime = 0;
            mCurItemInfo = iteminfo;

            // Example: a play of URL U ends with an error event, and U is then started again. The
            // first buffering of the retry is typed BUFFERING_BY_ERROR. A different URL, or U with
            // no earlier error, gets BUFFERING_BY_START.
            if(mPrevPlayUrl != null && mPrevPlayUrl.equals(playUrl) && mHasError)
                mBufferType = BufferingType.BUFFERING_BY_ERROR;

            // startPlay sends the previous item's summary, so a result still at -1 is reported as
            // a user stop. The makeClear inside that send puts it back to -1.
            if(playAction == -1)playAction = PlayAction.USERSTOP;//force data save

            // Must run before the resets below, because its summary log reads playAction and the
            // counters of the previous item.
            startPlay(playUrl, iteminfo);

            mHasError = false;
            mPrevPlayUrl = playUrl;

            // Also covers the case where startPlay sent no summary (no previous item, or an empty
            // BeginTime), which would otherwise leave the user-stop value set above.
            playAction = -1;

            // LoadingType stays LOADUNFINISH until setPlayInfo sees a playing event for this item.
            recordPlayStartPoint();
            LoadingType = LoadingTypes.LOADUNFINISH;
        }

        public void pause(){
            super.pause();
            // In pauseTimeKeeping, 0 opens a pause and 1 closes it.
            pauseTimeKeeping(0);
        }

        public void unpause(){
            super.unpause();
            pauseTimeKeeping(1);
        }

        public void notifyStopPlay(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo,
                                   long elapsedtime){
            if(iteminfo == null){
                Log.d(TAG,"notifyStopPlay,iteminfo is null!");
                return;
            }
            super.notifyStopPlay(iteminfo, elapsedtime);

            // Only the result is set here; endBuffer and currentPlayend send nothing, so the
            // summary waits for the next start or app stop.
            if(playAction == -1)playAction = PlayAction.USERSTOP;//force data save

            // Closes an interval left open by the stop so that its duration is counted.
            endBuffer();
            currentPlayend();

        }

        public void notifySeek(){
            super.notifySeek();
            Log.d(TAG,"buffering by seek");
            // Resetting mPlayTime lets the next playing event restore network type once the seek
            // type has labelled the buffering that follows.
            mBufferType = BufferingType.BUFFERING_BY_SEEK;
            mPlayTime = 0;
        }
    };

    /**
     * Resets the per-item counters and marks, and sets playAction to -1 and LoadingType to
     * LOADFINISH. The empty BeginTime makes the next sendPlayLog(item) or app-stop flush only
     * record a start instead of sending. mChannelBuffers, the download lists, the lookback times,
     * AppCode, CdnSource and ChannelNO are left untouched. mIOTVType becomes IOTV_ONLIVE until
     * startPlay sets the next item's type.
     */
    public void makeClear(){
        ItemCode = "";
        VideoClipCode = "";
        categroyCode = "";
        recommendID  ="";
        BeginTime = "";
        EndTime = "";
        PauseSumTime = 0;
        PauseCount = 0;
        FirstLoadingTime = 0;
        BufferTime = 0;
        BufferCount = 0;
        DownAvgRate = 0;
        DownMaxRate = 0;
        DownMinRate = 0;
        DownMaxShake = 0;
        PlayAvgRate = 0;
        PlayMaxRate = 0;
        PlayMinRate = 0;
        PlayRateShake = 0;
        PlayRateShakeCnt = 0;
        playAction = -1;
        ErrorCode = "";
        NetType = 0;
        TaskId = "";
        LoadingType = LoadingTypes.LOADFINISH;
        pauseStartPoint = 0L;
        pauseEndPoint = 0L;
        bufferStartPoint = 0L;
        bufferEndPoint = 0L;
        firstLoadingStartPoint = 0L;
        firstLoadingEndPoint = 0L;
        LastDownRate = -1;
        LastPlayRate = -1;
        DownRateList.clear();
        PlayRateList.clear();
        isM3u8 = false;
        mIOTVType = IOTVType.IOTV_ONLIVE;
    }

    /**
     * Called by the constructor; it also drops every buffering group.
     */
    public void makeClearAll(){
        makeClear();
        mChannelBuffers.clear();
    }

    public void recordPlayStartPoint(){
        // Stores the wall-clock time as formatted text. An empty BeginTime is what sendPlayLog and
        // sendAtAppStop read as no play in progress.
        BeginTime = "" + getCurrentTime();
        if(INFO)Log.d(TAG,"[play beginning]current data is " + BeginTime);
    }

    public void recordPlayEndPoint(){
        EndTime = "" + getCurrentTime();
        if(INFO)Log.d(TAG,"[play ending]current data is " + EndTime);
    }

    public Date getCurrentSystemTime(){
        // When callbacks are present, they supply the clock behind every timestamp and buffering
        // duration here; otherwise the device clock is used.
        if(mCallbacks != null) return mCallbacks.getCurrentSystemTime();
        else return new Date();
    }

    public boolean getLogOpenState(Context context){
        // With no callbacks, startPlay always flushes the detail logs.
        if(mCallbacks != null)return mCallbacks.getLogOpenState(context);
        else return true;
    }

    public String getCurrentTime() {
        return QosLogManager.dateFormat_full.format(getCurrentSystemTime());
    }

    /**
     * Action 0 counts a pause and marks its start, and action 1 adds the whole seconds elapsed if
     * a pause is open. Any other value does nothing. Example: a start at 10000 ms and an end at
     * 12750 ms add 2 to PauseSumTime. A second 0 before a 1 moves the mark and counts one more
     * pause. elapsedRealtime keeps wall-clock changes out of the total.
     */
    public void pauseTimeKeeping(int action){
        if (action == 0){
            PauseCount = PauseCount + 1;
            pauseStartPoint = SystemClock.elapsedRealtime();
            if(INFO)Log.d(TAG,"[pause beginning:"+PauseCount+"]pauseStartPoint is "+pauseStartPoint);
        }else if(action == 1){
            if(pauseStartPoint > 0){
                pauseEndPoint  = SystemClock.elapsedRealtime();
                if(INFO)Log.d(TAG,"[pause ending]pauseEndPoint is " + pauseEndPoint);
                PauseSumTime = PauseSumTime + getmistiming(pauseStartPoint, pauseEndPoint);
                // Zeroing the mark makes a repeated unpause add nothing.
                pauseStartPoint = 0;
            }
        }
    }

    public void checkM3u8(String playurl){
        if(playurl != null){
            if(playurl.startsWith("http://") && playurl.contains("m3u8")){
                isM3u8 = true;
                Log.d(TAG,"it is a m3u8 movie");
            }else{
                isM3u8 = false;
            }
        }
    }

    /**
     * Compares the active network's type name case-insensitively and maps it to NetTypes. No
     * active network, or any other name, gives OTHER.
     */
    public int getNetType(Context c){
        ConnectivityManager cm = (ConnectivityManager)c.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        int netType = NetTypes.OTHER;
        if(cm.getActiveNetworkInfo() != null){
            String netName = cm.getActiveNetworkInfo().getTypeName();
            if(INFO)Log.d(TAG,"[netType]current type is " + netName);
            if((netName != null) && (netName.equalsIgnoreCase("WIFI"))){
                netType = NetTypes.WIFI;
            }else if((netName != null) && (netName.equalsIgnoreCase("ETHERNET"))){
                netType = NetTypes.ETHERNET;
            }else{
                netType = NetTypes.OTHER;
            }
        }else{
            if(INFO)Log.d(TAG,"getActiveNetworkInfo is null!!!");
            netType = NetTypes.OTHER;
        }
        return netType;
    }

    /**
     * Sends the summary for the current counters. The buffering figures come from the last group:
     * its first item becomes FirstLoadingTime, and the remaining items give the count and the sum.
     * Example: durations of 3, 2 and 5 seconds give FirstLoadingTime 3, BufferCount 2 and
     * BufferTime 7.
     */
    private void sendPlayLog(){
        try{
            if(INFO)Log.d(TAG,"###send play log...");
            Intent mintent = new Intent(MsgAction);
            mintent.putExtra(LogKeyName.LOGVERISON, QosLogManager.LogVerison);
            mintent.putExtra(LogKeyName.LOGTYPE, PlayLogType);
            mintent.putExtra(LogKeyName.APPCODE, AppCode);

            mintent.putExtra(LogKeyName.ITEMCODE,ItemCode);
            mintent.putExtra(LogKeyName.VIDEOCLIPCODE,VideoClipCode);
            mintent.putExtra(LogKeyName.BEGINTIME,BeginTime);

            try {
                if (mChannelBuffers.size() > 0) {
                    BufferingItemGroup itemgroup = mChannelBuffers.get(mChannelBuffers.size() - 1);
                    // 起播缓冲指标
                    BufferingItem item_first = itemgroup.buffering_items.get(0);
                    FirstLoadingTime = (int) item_first.duration;

                    // 缓冲总时长
                    // 播放过程中一些片段出现断网、内网播放不流畅、播放时操作卡顿、前后拖动等，需要在本地缓存后播放，这个时间等于上报的所有缓冲事件缓冲时长之和，
                    // 缓冲的次数就是缓冲事件上报事件数量                	
                	BufferCount = itemgroup.buffering_items.size() - 1 ;
                    int time = 0;
                    int index = 0;
                    for (BufferingItem i : itemgroup.buffering_items) {
                        if(index > 0){//skip the first one
                            time += i.duration;
                        }
                        index++;
                    }
                    BufferTime = time  ;
                }
            }catch(Exception e){

            }
			
            mintent.putExtra(LogKeyName.FIRSTLOADINGTIME,FirstLoadingTime);
            mintent.putExtra(LogKeyName.BUFFERTIME,BufferTime);
            mintent.putExtra(LogKeyName.BUFFERCNT,BufferCount);
            mintent.putExtra(LogKeyName.PAUSESUM,PauseSumTime);
            mintent.putExtra(LogKeyName.PAUSECOUNT,PauseCount);
            // The download rates are long fields sent as int extras.
            mintent.putExtra(LogKeyName.DOWNAVGRATE,(int)DownAvgRate);
            mintent.putExtra(LogKeyName.DOWNMAXRATE,(int)DownMaxRate);
            mintent.putExtra(LogKeyName.DOWNMINRATE,(int)DownMinRate);
            mintent.putExtra(LogKeyName.DOWNMAXSHAKE,DownMaxShake);
            mintent.putExtra(LogKeyName.PLAYAVGRATE,PlayAvgRate);
            mintent.putExtra(LogKeyName.PLAYMAXRATE,PlayMaxRate);
            mintent.putExtra(LogKeyName.PLAYMINRATE,PlayMinRate);
            mintent.putExtra(LogKeyName.PLAYRATESHAKE,PlayRateShake);
            mintent.putExtra(LogKeyName.PLAYRATESHAKECNT,PlayRateShakeCnt);
            mintent.putExtra(LogKeyName.ERRORCODE,ErrorCode);
            mintent.putExtra(LogKeyName.ENDTIME,EndTime);
            mintent.putExtra(LogKeyName.ACTION,playAction);
            mintent.putExtra(LogKeyName.NETTYPE,NetType);
            mintent.putExtra(LogKeyName.TASKID,TaskId);
            mintent.putExtra(LogKeyName.LOADINGTYPE,LoadingType);
            mintent.putExtra(LogKeyName.CDNSOURCE, CdnSource);

            // When startPlay calls this, mPrevItemInfo is still the item being closed, because it
            // is replaced only afterwards.
            if(mPrevItemInfo != null)
                mintent.putExtra(LogKeyName.CHANNEL_CODE, mPrevItemInfo.channelCode);
            mintent.putExtra(LogKeyName.PLAYTYPE, mIOTVType);

            if(lookback_begintime.equals(""))
                mintent.putExtra(LogKeyName.START_DURATION, "");
            else
                mintent.putExtra(LogKeyName.START_DURATION, lookback_begintime + "," + lookback_endtime);

            mintent.putExtra("SSID", getWifiSSID());

            mintent.putExtra(LogKeyName.CATEGROYCODE, categroyCode);
            mintent.putExtra(LogKeyName.RECID, recommendID);

            // Dropped by broadcastIntent when the play-log feature bit is off.
            broadcastIntent(PlayLogType, mintent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Play-start log for a newly started item: its identifiers, the start time, the net type, the
     * CDN authority from playUrl and the Wi-Fi level, with every metric at zero and the action
     * PLAYSTART. startPlay calls it last, after mPrevItemInfo, mIOTVType and the lookback fields
     * already describe this item.
     */
    private void sendChannelPlayStartLog(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo){
        try{

            if(iteminfo == null){
                Log.d(TAG,"sendChannelPlayStartLog,iteminfo is null!");
                return;
            }


            if(INFO)Log.d(TAG,"###send play log...");
            Intent mintent = new Intent("com.lanvezo.msg.video.play.start");
            mintent.putExtra(LogKeyName.LOGVERISON, QosLogManager.LogVerison);

            mintent.putExtra(LogKeyName.LOGTYPE, PlayStartLogType);
            mintent.putExtra(LogKeyName.APPCODE, AppCode);

            mintent.putExtra(LogKeyName.ITEMCODE, iteminfo.itemCode);
            mintent.putExtra(LogKeyName.VIDEOCLIPCODE, iteminfo.videoClipCode);

            mintent.putExtra(LogKeyName.BEGINTIME,getCurrentTime());

            mintent.putExtra(LogKeyName.FIRSTLOADINGTIME,0);
            mintent.putExtra(LogKeyName.BUFFERTIME,0);
            mintent.putExtra(LogKeyName.BUFFERCNT,0);
            mintent.putExtra(LogKeyName.PAUSESUM,0);
            mintent.putExtra(LogKeyName.PAUSECOUNT,0);
            mintent.putExtra(LogKeyName.DOWNAVGRATE,0);
            mintent.putExtra(LogKeyName.DOWNMAXRATE,0);
            mintent.putExtra(LogKeyName.DOWNMINRATE,0);
            mintent.putExtra(LogKeyName.DOWNMAXSHAKE,0);
            mintent.putExtra(LogKeyName.PLAYAVGRATE,0);
            mintent.putExtra(LogKeyName.PLAYMAXRATE,0);
            mintent.putExtra(LogKeyName.PLAYMINRATE,0);
            mintent.putExtra(LogKeyName.PLAYRATESHAKE,0);
            mintent.putExtra(LogKeyName.PLAYRATESHAKECNT,0);
            mintent.putExtra(LogKeyName.ERRORCODE,"");
            mintent.putExtra(LogKeyName.ENDTIME,"");
            mintent.putExtra(LogKeyName.ACTION,PlayAction.PLAYSTART);
            mintent.putExtra(LogKeyName.NETTYPE,getNetType(context));
            mintent.putExtra(LogKeyName.TASKID,iteminfo.taskID);
            mintent.putExtra(LogKeyName.LOADINGTYPE,LoadingTypes.LOADUNFINISH);
            mintent.putExtra(LogKeyName.CDNSOURCE, Uri.parse(iteminfo.playUrl).getAuthority());

            if(mPrevItemInfo != null)
                mintent.putExtra(LogKeyName.CHANNEL_CODE, mPrevItemInfo.channelCode);

            mintent.putExtra(LogKeyName.PLAYTYPE, mIOTVType);

            if(lookback_begintime.equals(""))
                mintent.putExtra(LogKeyName.START_DURATION, "");
            else
                mintent.putExtra(LogKeyName.START_DURATION, lookback_begintime + "," + lookback_endtime);

            mintent.putExtra(LogKeyName.WIFI_STRENGTH, getWifiStrength());
            mintent.putExtra("SSID", getWifiSSID());

            broadcastIntent(PlayStartLogType,mintent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Buffering-detail log for the last group; the parameters hide the fields of the same name.
     * Each item becomes "level,begin,end,duration,type;". Example: an item with level 3 and 4
     * seconds of network buffering gives "3,<begin>,<end>,4,2;".
     */
    private void sendPlayLoadingLog(String lookback_begintime, String lookback_endtime){
        if(mChannelBuffers.size() == 0){
            Log.d(TAG,"sendPlayLoadingLog,mChannelBuffers.size() == 0,return");
            return;
        }

        Log.d(TAG,"sendPlayLoadingLog");
        BufferingItemGroup itemgroup = mChannelBuffers.get(mChannelBuffers.size() - 1);

        Log.d(TAG, "sendPlayLoadingLog item group type = " + itemgroup.type + " buffering items size = " + itemgroup.buffering_items.size());

        if(itemgroup.buffering_items.size() == 0)return;

        Intent i = new Intent("com.lanvezo.msg.video.play.loadingdetail");
        i.putExtra("playtype",itemgroup.type + "");
        i.putExtra("itemCode",itemgroup.itemCode);
        i.putExtra("videoClipCode",itemgroup.videoClipCode);
        i.putExtra("taskID",itemgroup.taskID);
        i.putExtra("channelno",itemgroup.channel_code);

        if(lookback_begintime.equals(""))
            i.putExtra("duration", "");
        else
            i.putExtra("duration", lookback_begintime +"," + lookback_endtime);

        i.putExtra("appCode", AppCode);
        i.putExtra("cdnSource", CdnSource);

        i.putExtra("SSID", getWifiSSID());


        StringBuilder bufferDetail = new StringBuilder();
        for(BufferingItem item : itemgroup.buffering_items){
            // This skips open intervals, intervals shorter than one second and intervals whose
            // times failed to parse, since all of them keep a duration of 0.
            if(item.duration == 0)continue;

            bufferDetail.append(item.wifi_strength);
            bufferDetail.append(",");

            bufferDetail.append(item.time_dis.begintime);
            bufferDetail.append(",");

            bufferDetail.append(item.time_dis.endtime);
            bufferDetail.append(",");

            bufferDetail.append(item.duration);
            bufferDetail.append(",");

            bufferDetail.append(item.buffertype);
            bufferDetail.append(";");
        }

        String detail = bufferDetail.toString();
        // When every item was skipped, no intent is sent.
        if(isNotNull(detail)){
            i.putExtra("detail",detail);
            broadcastIntent(BufferingLogType, i);
        }



    }

    /**
     * Download-detail log. Cached samples first become a partial window; then each window is
     * written as "level,seconds,speed;" and both lists are emptied. Example: with 10000 ms
     * windows, two full windows and a 4500 ms partial give "3,10,800;2,10,760;3,4,700;".
     */
    private void sendDownloadDetailLog(int type, String lookback_begintime, String lookback_endtime, IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo){
        if(iteminfo == null){
            Log.d(TAG,"sendDownloadDetailLog,iteminfo is null!,return");
            return;
        }


        Log.d(TAG, "sendDownloadDetailLog,size = " + frameDownRateList.size());
        boolean append_cache = false;
        long dis = 0;

        if(cacheDownRateList.size() > 0){
            Log.d(TAG,"get cachedownreatlist if frame downratelist is empty when send log detail");

            DownloadClipItem item_first = cacheDownRateList.get(0);
            DownloadClipItem item_last = cacheDownRateList.get(cacheDownRateList.size() - 1);

            // Span of the open window in milliseconds, from its first sample to its last.
            dis = item_last.ext_data - item_first.ext_data;
            long aver = getAverage(cacheDownRateList);

            DownloadClipItem temp = new DownloadClipItem();
            temp.speed = aver;
            temp.ext_data = getWifiStrength();

            // A single cached sample spans no time, so it adds no record and no partial window.
            if(dis > 0){
                frameDownRateList.add(temp);
                append_cache = true;
            }
            cacheDownRateList.clear();
        }


        if(frameDownRateList.size() == 0)return;

        Log.d(TAG, "sendDownloadDetailLog item group type = " + type);

        Intent i = new Intent("com.lanvezo.msg.video.play.downloaddetail");
        i.putExtra("playtype","" + type);
        i.putExtra("itemCode",iteminfo.itemCode);
        i.putExtra("videoClipCode",iteminfo.videoClipCode);
        i.putExtra("taskID",iteminfo.taskID);
        i.putExtra("channelno",iteminfo.channelCode);

        if(lookback_begintime.equals(""))
            i.putExtra("duration", "");
        else
            i.putExtra("duration", lookback_begintime +"," + lookback_endtime);

        i.putExtra("appCode", AppCode);
        i.putExtra("cdnSource", CdnSource);

        //data.currenttime from 1970 to now milliseconds
        Log.d(TAG,"currenttime = " + getCurrentSystemTime().getTime() + " videofr = " + videoFrameBegintime);
        // Window length in whole seconds, by integer division.
        long cycle = (download_sampling_time)/1000;
		
        StringBuilder bufferDetail = new StringBuilder();
        int index = 0;
        int fsize = frameDownRateList.size() - 1;
        for(DownloadClipItem item : frameDownRateList){
            // Only the appended partial window, which is always last, reports its own span.
            if(append_cache && index == fsize){
                cycle = dis / 1000;
            }
            bufferDetail.append(item.ext_data);
            bufferDetail.append(",");

            bufferDetail.append(cycle);
            bufferDetail.append(",");

            bufferDetail.append(item.speed);
            bufferDetail.append(";");

            index++;
        }

        // Clearing both lists means each window is sent once.
        frameDownRateList.clear();
        cacheDownRateList.clear();

        i.putExtra("detail",bufferDetail.toString());

        i.putExtra("SSID", getWifiSSID());


        broadcastIntent(DownloadLogType, i);
    }

    /**
     * Returns a level from 0 to 4 (calculateSignalLevel with 5 levels), or 100 when there is no
     * BSSID or reading throws. A value of 100 therefore marks no Wi-Fi level.
     */
    private long getWifiStrength(){
        int strength = 100;

        try{

            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();

            if(info.getBSSID() != null){
                strength = WifiManager.calculateSignalLevel(info.getRssi(), 5);
            }
        }catch(Exception e){

        }

        return strength;
    }


    /**
     * Flushes the current item's logs when the app is destroyed.
     */
    public void notifyAppDestroy(){
        sendAtAppStop();
    }

    private void sendAtAppStop(){
        // With an empty BeginTime there is nothing to report, so only the clock starts. Otherwise
        // it sends the loading detail, the download detail and the summary for mCurItemInfo, then
        // resets the counters.
        try{
            if(BeginTime == null || BeginTime.equals("")){
                recordPlayStartPoint();
                LoadingType = LoadingTypes.LOADUNFINISH;
            }else{
                buildLog(mCurItemInfo);

                sendPlayLoadingLog(lookback_begintime, lookback_endtime);

                sendDownloadDetailLog(mIOTVType, lookback_begintime, lookback_endtime, mCurItemInfo);

                sendPlayLog();
                resetLog();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the summary for iteminfo, then restarts BeginTime for the next item. startPlay calls
     * it with the previous item. With an empty BeginTime nothing is sent.
     */
    public void sendPlayLog(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo){
        try{

            if(iteminfo == null){
                Log.d(TAG,"sendPlayLog,iteminfo is null!");
                return;
            }
            if(BeginTime == null || BeginTime.equals("")){
                recordPlayStartPoint();
                LoadingType = LoadingTypes.LOADUNFINISH;
            }else{
                buildLog(iteminfo);

                sendPlayLog();
                resetLog();

                recordPlayStartPoint();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void resetLog(){
        Log.d(TAG,"reset play log...");
        makeClear();
    }

    // 构建播放日志
    private void buildLog(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo){
        // Copies the identifiers of iteminfo into the fields the summary sends, stamps EndTime and
        // the net type, and runs the rate statistics. Their results land in DownAvgRate,
        // DownMaxShake, PlayAvgRate and PlayRateShake; the return values are not used. A null item
        // returns early, and sendPlayLog() then sends whatever the fields hold.
        Log.d(TAG,"build play log...");
        if(iteminfo == null){
            Log.d(TAG,"buildLog,iteminfo is null!");
            return;
        }


        ItemCode = iteminfo.itemCode;

        VideoClipCode = iteminfo.videoClipCode;

        ChannelNO = iteminfo.channelCode;
        categroyCode = iteminfo.categroyCode;
        recommendID  = iteminfo.recommendID;
        recordPlayEndPoint();

        NetType = getNetType(context);
        TaskId = iteminfo.taskID;
        getdownrateresult(DownRateList);
        getplayrateresult(PlayRateList);
    }




    /**
     * Closes the last item of the last group. The duration comes from parsing the two formatted
     * strings, so it has the resolution of dateFormat_full and is cut to whole seconds. Example: a
     * begin at :05 and an end at :09 give 4. A parse failure leaves the duration at 0 and
     * wifi_strength unread.
     */
    public synchronized void endBuffer(){
        if(INFO) Log.d(TAG,"end buffer isBuffering = " + isBuffering);

        if(!isBuffering)return;

        // The flag is cleared before the group checks, so a buffering that started with no group
        // still ends.
        isBuffering = false;
        if(mChannelBuffers.size() == 0)return;

        BufferingItemGroup itemgroup = mChannelBuffers.get(mChannelBuffers.size() - 1);
        if(itemgroup == null)return;
        // The list is not empty here: startBuffer adds an item whenever it raises the flag with a
        // group present, and startPlay clears the flag when it adds a group.
        int size = itemgroup.buffering_items.size() - 1;

        BufferingItem item = itemgroup.buffering_items.get(size);
        item.time_dis.endtime = QosLogManager.dateFormat_full.format(getCurrentSystemTime());

        try{
            Long begin = QosLogManager.dateFormat_full.parse(item.time_dis.begintime).getTime();
            Long end = QosLogManager.dateFormat_full.parse(item.time_dis.endtime).getTime();

            item.duration = ((end - begin) / 1000);

            item.wifi_strength = getWifiStrength();
        }catch(Throwable e){

        }
    }


    /**
     * Opens one interval in the last group, and repeated calls while one is open are ignored. With
     * no group, the flag is still raised but no item is made.
     */
    public synchronized void startBuffer(int buffertype){
        if(INFO) Log.d(TAG,"start buffer buffer type = " + buffertype + " isBuffering = " + isBuffering);
        if(isBuffering)return;

        isBuffering = true;

        if(mChannelBuffers.size() == 0)return;

        BufferingItemGroup itemgroup = mChannelBuffers.get(mChannelBuffers.size() - 1);
        if(itemgroup == null)return;
        Log.d(TAG,"itemgroup.channel_code: " + itemgroup.channel_code);
        Log.d(TAG,"itemgroup.itemCode: " + itemgroup.itemCode);
        Log.d(TAG,"itemgroup.videoClipCode: " + itemgroup.videoClipCode);
        Log.d(TAG,"itemgroup.taskID: " + itemgroup.taskID);


        BufferingItem item = new BufferingItem();
        item.buffertype = buffertype;
        item.time_dis.begintime = QosLogManager.dateFormat_full.format(getCurrentSystemTime());

        itemgroup.buffering_items.add(item);
    }

    /**
     * Closes out the previous item, then opens this one. The detail logs are flushed when logging
     * is open, and the summary is sent for mPrevItemInfo. A new buffering group is then built: its
     * type and lookback window come from playType and the URL query. The group, type and CDN
     * authority become current, and the play-start log is sent.
     */
    public synchronized void startPlay(String uri, IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo){

        if(iteminfo == null){
            Log.d(TAG,"startPlay,iteminfo is null!");
            return;
        }


        Log.d(TAG,"startPlay,with uri and iteminfo");

        if(getLogOpenState(context)){
            Log.d(TAG,"getLogOpenState is ture!");
            // The detail logs read mIOTVType and the lookback fields while they still belong to
            // the previous item; they are overwritten further down.
            sendPlayLoadingLog(lookback_begintime, lookback_endtime);

            sendDownloadDetailLog(mIOTVType, lookback_begintime, lookback_endtime, mPrevItemInfo);
        }

        if(mPrevItemInfo != null){
            Log.d(TAG,"sendPlayLog with mPrevItemInfo!");
            sendPlayLog(mPrevItemInfo);
        }

        videoFrameBegintime = getCurrentSystemTime().getTime();

        BufferingItemGroup item = new BufferingItemGroup();

        int playType = iteminfo.playType;// 0频道, 1连连看, 2点播, 3精选

        Uri playuri = Uri.parse(uri);

        // starttime and endtime are query parameters read as epoch seconds on lookback plays.
        String starttime = playuri.getQueryParameter("starttime");
        String endtime  = playuri.getQueryParameter("endtime");
        Log.d(TAG,"current play uri = " + playuri + ",current play type: " + iteminfo.playType);
        if(playType==QosLogManager.TYPE_ONLINEVIDEO){//dianbo
            item.type = IOTVType.IOTV_ONLINEVIDEO;
            starttime = "";
            endtime = "";
            AppCode = QosLogManager.APPCODE_ONLINEVIDEO;
        }
        // Example: a channel URL whose starttime and endtime are both non-empty becomes
        // IOTV_LOOKBACK with formatted times. If either is missing, the play is live, and its
        // window comes from iteminfo.startDuration and endDuration.
        if(playType==QosLogManager.TYPE_IOTV || playType==QosLogManager.TYPE_JINGXUAN){//pindao, jingxuan

            if((starttime!=null&&endtime!=null)&&(starttime.length()>0&&endtime.length()>0)){//playback

                item.type = IOTVType.IOTV_LOOKBACK;
                try {
                    // The seconds are multiplied by 1000 to get milliseconds. A non-numeric value
                    // throws, and both times are blanked while the type stays lookback.
                    starttime = QosLogManager.dateFormat_full.format(new Date(new Long(starttime) * 1000));
                    endtime = QosLogManager.dateFormat_full.format(new Date(new Long(endtime) * 1000));
                } catch (Exception e) {
                    starttime="";
                    endtime = "";
                }
                item.channel_playback_distance.begintime = starttime;
                item.channel_playback_distance.endtime = endtime;

            }else{//living

                item.type = IOTVType.IOTV_ONLIVE;
                starttime = iteminfo.startDuration;
                endtime = iteminfo.endDuration;
            }

            AppCode = QosLogManager.APPCODE_LIVETV;
            if(playType==QosLogManager.TYPE_JINGXUAN)AppCode = QosLogManager.APPCODE_JINGXUAN;
        }
        if(playType==QosLogManager.TYPE_LIANLIANKAN){//lianliankan
            item.type = IOTVType.IOTV_LIANLIANKAN;
            starttime = "";
            endtime = "";
        }
        // A playType that matches no branch keeps the group's default IOTV_ONLIVE and the raw
        // query values.
        mIOTVType = item.type;
        lookback_begintime = starttime;
        lookback_endtime = endtime;


        // Set before sendChannelPlayStartLog, so that log carries the new item's channel code.
        mPrevItemInfo = iteminfo;

        item.channel_code = iteminfo.channelCode;
        item.videoClipCode = iteminfo.videoClipCode;
        item.taskID = iteminfo.taskID;
        item.itemCode = iteminfo.itemCode;

        mChannelBuffers.add(item);
        isBuffering = false;

        CdnSource = playuri.getAuthority();

        Log.d(TAG,"start play start time = " + starttime + " endtime = " + endtime + " play type = " + item.type + "channel code = " + item.channel_code);
        sendChannelPlayStartLog(iteminfo);
    }

    public synchronized void currentPlayend(){
        if(mChannelBuffers.size() == 0)return;
    }


    /**
     * Handles the speed and bitrate of a playing event. Samples go into the open window, and the
     * window closes once its span reaches download_sampling_time. Example with 5000 ms windows:
     * samples at 0 ms (800), 2000 ms (600) and 5000 ms (700) span 5000, so a window averaging 700
     * is added and the cache empties. The next window then starts at the next sample.
     */
    public synchronized void setPlayInfo(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo, int speed, int bitrate){
        // Any playing event, even one with invalid values, marks loading as finished.
        LoadingType = LoadingTypes.LOADFINISH;
        if(speed > 0 && bitrate > 0){
            DownloadClipItem speed_item = new DownloadClipItem();
            speed_item.ext_data = SystemClock.elapsedRealtime();
            speed_item.speed = speed;
            cacheDownRateList.add(speed_item);
            if(cacheDownRateList.size() > 1){
                DownloadClipItem item_first = cacheDownRateList.get(0);
                DownloadClipItem item_last = cacheDownRateList.get(cacheDownRateList.size() - 1);


                long dis = item_last.ext_data - item_first.ext_data;

                if(dis >= download_sampling_time){
                    long aver = getAverage(cacheDownRateList);
                    DownloadClipItem temp = new DownloadClipItem();
                    temp.speed = aver;
                    temp.ext_data = getWifiStrength();

                    frameDownRateList.add(temp);
                    cacheDownRateList.clear();
                }
            }

            // Once the windows reach max_download_details they are sent early, and
            // sendDownloadDetailLog also flushes the partial cache.
            if(frameDownRateList.size() >= max_download_details){
                Log.d(TAG, "done to send download detail trigger-----");
                sendDownloadDetailLog(mIOTVType, lookback_begintime, lookback_endtime,iteminfo);
            }


            // Example: speeds 500, 500, 700 give DownRateList [500, 700]. Repeats collapse, so the
            // average weights distinct runs rather than time.
            if(LastDownRate != speed){

                if(DownMaxRate < speed){
                    DownMaxRate = speed;
                }
                if(DownMinRate > speed || DownMinRate == 0){
                    DownMinRate = speed;
                }

                DownRateList.add(new Long(speed));
                Log.d(TAG,"the speed is " + speed);
                LastDownRate = speed;
            }
            // Example: bitrates 2000, 2000, 4000, 2000 give PlayRateShakeCnt 2, while PlayRateList
            // holds four entries.
            if(LastPlayRate != bitrate){
                if(LastPlayRate > 0){
                    PlayRateShakeCnt ++;
                }
                if(PlayMaxRate < bitrate){
                    PlayMaxRate = bitrate;
                }
                if(PlayMinRate > bitrate || PlayMinRate == 0){
                    PlayMinRate = bitrate;
                }
                LastPlayRate = bitrate;
            }
            PlayRateList.add(new Integer(bitrate));

        }else{
            Log.d(TAG,"###downstream is illegal!!!");
        }
    }

    /**
     * Float mean of the speeds, truncated. Speeds 3 and 4 give 3, and an empty or null list gives
     * 0.
     */
    long getAverage(List<DownloadClipItem> list){
        long res = 0;
        if(list == null || list.size() == 0){
            return res;
        }
        float sum =0.0f;
        for(DownloadClipItem d:list){
            sum=sum+(float)d.speed;
        }
        return (long)(sum/(float)list.size());
    }


    int getplayrateresult(ArrayList<Integer> list){
		/*计算方法定义如下：
		1、对于获取到的所有流畅度信息，假设一共有N个；
		2、当N>50时，按等间隔从所有样本中抽取50个样本；
		3、当0<N<=50时，直接将全部样本作为抽取出的样本；
		4、流畅度平均值为第2或第3步抽取的样本的平均值，流畅度抖动值为抽取出的样本的标准差；
		5、当N=0时，返回0；
		6、当N=1时，流畅度平均值为唯一的样本的值，抖动值为0，即没有抖动；
		 */
        int result=0;
        // Past 50 samples, index floor(i*N/50) is taken for i from 0 to 49. Example: N=120 gives
        // step 2.4 and indices 0, 2, 4, 7, 9 and so on up to 117. The mean uses integer division,
        // and PlayAvgRate and PlayRateShake are written as side effects.
        int psize = list.size();
        if(INFO)Log.d(TAG, "get playrate list size is "+psize);
        if(psize<=0){
            return 0;
        }
        ArrayList<Integer> samplelist = new ArrayList<Integer>();
        if(psize<=PlayRateMaxSamplingNum){
            long sum=0;
            for(int i=0;i<psize;i++){
                int value=list.get(i);
                sum+=value;
            }
            result = (int) (sum/psize);
            PlayAvgRate = result;
            if(INFO)Log.d(TAG, "get playratesum is "+sum);
            if(INFO)Log.d(TAG, "get size is "+psize);
            if(INFO)Log.d(TAG, "get playavgrate is "+PlayAvgRate);
            PlayRateShake = getshake(list, result);
        }else{
            float step = (float)psize/(float)PlayRateMaxSamplingNum;
            for(int i=0;i<PlayRateMaxSamplingNum;i++){
                int index = (int) (step*i);
                int value=list.get(index).intValue();
                samplelist.add(new Integer(value));
            }
            psize = samplelist.size();
            if(INFO)Log.d(TAG, "get sample list size is "+psize);

            long sum=0;
            for(int i=0;i<psize;i++){
                sum+=samplelist.get(i).intValue();
            }
            result = (int) (sum/psize);
            PlayAvgRate = result;
            if(INFO)Log.d(TAG, "get PlayAvgRate is "+PlayAvgRate);
            PlayRateShake = getshake(samplelist, result);
        }
        return result;
    }

    long getdownrateresult(ArrayList<Long> list){
        long result = 0;
        // Same sampling as getplayrateresult over long speeds; it writes DownAvgRate and
        // DownMaxShake.
        int psize = list.size();
        if(INFO)Log.d(TAG, "get downrate list size is "+psize);
        if(psize<=0){
            return result;
        }
        ArrayList<Long> samplelist = new ArrayList<Long>();
        if(psize<=DownRateMaxSamplingNum){

            long sum=0;
            for(int i=0;i<psize;i++){
                long value=list.get(i);
                sum+=value;
            }
            result = sum/psize;
            DownAvgRate = result;
            if(INFO)Log.d(TAG, "get downratesum is "+sum);
            if(INFO)Log.d(TAG, "get size is "+psize);
            if(INFO)Log.d(TAG, "get DownAvgRate is "+DownAvgRate);
            DownMaxShake = getshake1(list, result);
        }else{
            float step = (float)psize/(float)DownRateMaxSamplingNum;
            for(int i=0;i<DownRateMaxSamplingNum;i++){
                int index = (int) (step*i);
                long value=list.get(index).longValue();
                samplelist.add(new Long(value));
            }
            psize = samplelist.size();
            if(INFO)Log.d(TAG, "get sample list size is "+psize);

            long sum=0;
            for(int i=0;i<psize;i++){
                sum+=samplelist.get(i).longValue();
            }
            result = sum/psize;
            DownAvgRate = result;
            if(INFO)Log.d(TAG, "get DownAvgRate is "+DownAvgRate);
            DownMaxShake = getshake1(samplelist, result);
        }
        return result;
    }

    /**
     * Sample standard deviation with an n-1 divisor. It returns 0 for fewer than 2 samples or a
     * non-positive average, and the sum is accumulated in a long.
     */
    int getshake1(ArrayList<Long> list,long avgvalue){
        int result = 0;
        int psize = list.size();
        if(INFO)Log.d(TAG, "get sample list size is "+psize);
        if((psize<=1)||(avgvalue<=0)){
            return result;
        }
        long shake = 0;
        for(int i=0;i<psize;i++){
            double temp = list.get(i).longValue()-avgvalue;
            shake+=Math.pow(temp, 2);
        }
        result = (int) Math.sqrt(shake/(psize-1));
        return result;
    }

    /**
     * Same computation as getshake1 over int samples. Example: [100, 200, 300] with average 200
     * gives squares summing to 20000, which divided by 2 is 10000, and the root is 100. The
     * division is done on the long sum before the square root, so the fraction is lost.
     */
    int getshake(ArrayList<Integer> list,int avgvalue){
        int result = 0;
        int psize = list.size();
        if(INFO)Log.d(TAG, "get sample list size is "+psize);
        if((psize<=1)||(avgvalue<=0)){
            return result;
        }
        long shake = 0;
        for(int i=0;i<psize;i++){
            double temp = list.get(i).intValue()-avgvalue;
            shake+=Math.pow(temp, 2);
        }
        result = (int) Math.sqrt(shake/(psize-1));
        return result;
    }

    int getmistiming(long pausestartsys, long pauseendsys) {
        // Whole seconds between two elapsedRealtime marks, truncated.
        return (int)((pauseendsys - pausestartsys)/1000);
    }

    /**
     * False for null or for a string that is empty after trimming.
     */
    private static boolean isNotNull(String arg) {
        boolean result = true;
        if ((arg == null) || ("".equals(arg.trim()))) result = false;
        return result;
    }

    private void broadcastIntent(int logtype, Intent i){
        // Each known log type is dropped unless its feature bit is set. AppCycleLogType, and any
        // type not listed, pass unchecked.
        if(logtype != AppCycleLogType){
            if(logtype ==  PlayStartLogType){
                // 0x2: 播放开始日志开关
                if ((mEnableFeatures & QosLogManager.LOG_TYPE_PLAYSTART) != QosLogManager.LOG_TYPE_PLAYSTART){
                    Log.d(TAG,"play start log is not enable");
                    return;
                }
            }
            else if(logtype ==  PlayLogType){
                // 0x4: 播放日志开关
                if ((mEnableFeatures & QosLogManager.LOG_TYPE_PLAY) != QosLogManager.LOG_TYPE_PLAY) {
                    Log.d(TAG, "play log is not enable");
                    return;
                }
            }
            else if (logtype == BufferingLogType){
                // 0x10: 缓冲日志开关
                if ((mEnableFeatures & QosLogManager.LOG_TYPE_BUFFERING_DETAIL) != QosLogManager.LOG_TYPE_BUFFERING_DETAIL){
                    Log.d(TAG,"buffering log is not enable");
                    return;
                }

            }
            else if (logtype == DownloadLogType){
                // 0x8: 下载详情日志开关
                if ((mEnableFeatures & QosLogManager.LOG_TYPE_DOWNLOAD_DETAIL) != QosLogManager.LOG_TYPE_DOWNLOAD_DETAIL){
                    Log.d(TAG,"buffering log is not enable");
                    return;
                }
            }
        }

        // As isQosServiceSupport is written, every intent that passes the filter goes out as a
        // system broadcast; the callback branch runs only if that method returns false.
        if(isQosServiceSupport()){
            context.sendBroadcast(i);
        }else if(mCallbacks != null){
            mCallbacks.onIntentReceive(context, i);
        }
    }

    private boolean isQosServiceSupport(){
        return true;
    }

    /**
     * Returns "" unless the Wi-Fi network is connected; otherwise it returns the SSID as WifiInfo
     * reports it.
     */
    private String getWifiSSID(){
        String APssid = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                APssid = info.getSSID();
            }
        }
        return APssid;
    }

    @Override
    public void sendOpertationCmd(Object extraData, Message msgCallback){

    }
}
