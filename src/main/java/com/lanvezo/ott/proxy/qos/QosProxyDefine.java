/*
 * Holds the action strings that QosProxy sets on its error, play-start, play, upgrade and
 * system-log broadcasts; an intent filter matches only the exact value.
 */
package com.lanvezo.ott.proxy.qos;

public class QosProxyDefine {
    public static final String OTT_ACTION_REPORT_ERR_LOG = "com.lanvezo.msg.errorinfo";
    public static final String OTT_ACTION_REPORT_VIDEO_START_PLAY = "com.lanvezo.msg.video.play.start";
    public static final String OTT_ACTION_REPORT_VIDEO_PLAY = "com.lanvezo.msg.video.play";
    public static final String OTT_ACTION_REPORT_UPGRADE_LOG = "com.lanvezo.msg.logupload.upgrade";
    public static final String OTT_ACTION_UPLOAD_SYSTEM_LOG = "bestv.ott.action.uploadlogcat";
}
