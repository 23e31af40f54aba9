/*
 * Provides static helpers for the app open/close broadcast and a Builder that assembles a
 * VideoPlayLog. MainActivity calls setAppStartTime in onCreate and sendAppEndLog in onDestroy. The
 * two timestamps come from one shared formatter and are sent together in a single broadcast. The
 * Builder starts from the defaults below, and create() refuses to build without a context and an
 * owner player.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers for app activity broadcasts and a builder for the video play log.
 */
public class QosLogManager {

    public static final String TAG = "QosLog";
    public static String LogVerison = "003";

    /**
     * Returns "" when the package lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        String version= "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo( context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static final int TYPE_IOTV = 0;
    public static final int TYPE_LIANLIANKAN = 1;   // 连连看
    public static final int TYPE_ONLINEVIDEO = 2;   // 在线视频
    public static final int TYPE_JINGXUAN = 3;      // 精选影视

    // 日志类型，按状态分类
    public static final int LOG_TYPE_PLAY = 4;
    public static final int LOG_TYPE_PLAYSTART = 2;
    public static final int LOG_TYPE_DOWNLOAD_DETAIL = 8;
    public static final int LOG_TYPE_BUFFERING_DETAIL = 16;
    /**
     * Each log type is a separate bit, so ALL is 2|4|8|16 = 30. enableLog takes any such
     * combination.
     */
    public static final int LOG_TYPE_ALL = LOG_TYPE_PLAYSTART | LOG_TYPE_PLAY | LOG_TYPE_DOWNLOAD_DETAIL | LOG_TYPE_BUFFERING_DETAIL;


    // 默认下载带宽采样时间（5分钟）
    public static final long DEFAULT_DOWNLOAD_SAMPLE_TIME = 5*60*1000;
    // 默认每次播放，下载带宽采样个数
    public static final int DEFAULT_MAX_DOWNLOAD_DETAIL = 30;

    /**
     * Produces 14-digit year-to-second strings for both begin and end times.
     */
    public static SimpleDateFormat dateFormat_full = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Null until setAppStartTime runs; sendAppEndLog sends whatever value it holds then.
     */
    private static String appStartTime;

    public static String APPCODE_LIVETV = "com.lanvezo.ott.livetv";            // 首页
    public static String APPCODE_JINGXUAN = "com.lanvezo.jingxuan";            // 精选影视
    public static String APPCODE_ONLINEVIDEO = "com.lanvezo.ott.online.main";  // 在线视频

    private static String getCurrentTime() {
        return dateFormat_full.format(new Date());
    }

    public static void setAppStartTime() {
        appStartTime = getCurrentTime()+ "";
    }

    static public class Builder {
        Context mContext;
        long download_sampleing_period = DEFAULT_DOWNLOAD_SAMPLE_TIME;
        long max_download_detail = DEFAULT_MAX_DOWNLOAD_DETAIL;
        /**
         * All four log types are enabled unless enableLog is called.
         */
        int enableLog = LOG_TYPE_ALL;
        IOTVMediaPlayer mediaPlayer;
        VideoPlayLog.VideoPlayLogCallbacks callbacks;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setDownloadDetailLogConfig(long downloadsampleperiod, long maxdownloaddetail) {
            this.download_sampleing_period = downloadsampleperiod;
            this.max_download_detail = maxdownloaddetail;
            return this;
        }

        public Builder setVideoPlayLogCallbacks(VideoPlayLog.VideoPlayLogCallbacks videoPlayLogCallbacks) {
            this.callbacks = videoPlayLogCallbacks;
            return this;
        }

        public Builder enableLog(int logs) {
            this.enableLog = logs;
            return this;
        }

        public Builder setOwnerMediaPlayer(IOTVMediaPlayer owner) {
            this.mediaPlayer = owner;
            return this;
        }

        /**
         * Context and owner player are required and throw AssertionError if missing; the callbacks
         * may stay null.
         */
        public VideoPlayLog create() {
            if (null == mContext) {
                throw new AssertionError("context is not set yet");

            } else if (null == mediaPlayer) {
                throw new AssertionError("Owner media player is not set yet");
            }
            return new VideoPlayLogImpl(mContext, mediaPlayer, enableLog,
                    download_sampleing_period, max_download_detail, callbacks);
        }
    }

    /**
     * Sends the start time stored by setAppStartTime and the current time as begin and end,
     * together with the package, class and version. Any exception is printed and swallowed, so a
     * failure never reaches onDestroy.
     */
    public static void sendAppEndLog(Context context, String className) {
        try {
            String ACTION_USE_APP_OPEN="com.lanvezo.msg.appopen";
            Intent i = new Intent(ACTION_USE_APP_OPEN);
            i.putExtra("packageName",context.getPackageName());
            i.putExtra("className",className);
            i.putExtra("version", getVersionName(context));
            i.putExtra("begintime",appStartTime);
            i.putExtra("endtime",getCurrentTime()+"");
            context.sendBroadcast(i);
            Log.d(TAG, "send app active time...");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
