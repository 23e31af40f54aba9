package com.lanvezo.ott.jingxuan.view;

/**
 * 进度条完成进度回调
 *
 */
interface OnProgramProgressFinishListener {

    /**
     * 进度完成回调
     * @param channelView ChannelView
     */
    void onFinish(ChannelView channelView);
}
