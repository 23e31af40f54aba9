package com.lanvezo.ott.jingxuan.view;

/**
 * 进度更新进行回调
 */
interface ProgramProgressListener {
    /**
     * 当进度完成回调
     */
    void onProgressFinish();
}
