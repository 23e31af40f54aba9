/*
 * Package-private callback with one method for reporting that progress finished.
 */
package com.lanvezo.ott.jingxuan.view;

interface JingxuanProgramProgressListener {
    void onProgressFinish();
}
