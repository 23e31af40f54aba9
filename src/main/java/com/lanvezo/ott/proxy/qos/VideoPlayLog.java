package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.util.Date;

/**
 * 视频播放日志打点接口
 */

public interface VideoPlayLog {
    /**
     * 数据采集线程的回调接口
     */
    interface VideoPlayLogCallbacks {
        /**
         * @param context
         *            应用程序上下文
         * @return
         *          返回日志开关状态
         */
        boolean getLogOpenState(Context context);

        /**
         * 服务器时间
         * @return 返回服务器时间
         */
        Date getCurrentSystemTime();

        /**
         * 接收播控协议中定义的播放信息
         *
         * @param context 应用程序上下文
         * @param intent  播控协议的播放信息
         */
        void onIntentReceive(Context context, Intent intent);

        /**
         * 异常类型
         *
         * @param playError 异常码
         */
        void playError(String playError);
    }

    /**
     * 消息打点 通过发送Message在消息队列中记录将要发送的数据
     *
     * @param action 日志消息类型
     * @param extra  数据内容
     */
    void sendOpertationCmd(Object action, Message extra);

    /**
     * 退出应用程序通知视频播放采集器
     */
    void notifyAppDestroy();

}
