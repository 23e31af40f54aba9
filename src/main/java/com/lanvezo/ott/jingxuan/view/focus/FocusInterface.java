/*
 * Callback contract for reporting that a view gained or lost focus.
 */
package com.lanvezo.ott.jingxuan.view.focus;

import android.view.View;

public interface FocusInterface {
    public void onFoucsEvent(View v, boolean hasFocus);
}
