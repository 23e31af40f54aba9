package com.lanvezo.ott.jingxuan.view;

/**
 * 进度条完成进度回调
 *
 */
interface OnTitleProgressFinishListener {

    /**
     * @param channelTitle ChannelTitle
     */
    void onFinish(ChannelTitle channelTitle);
}
