package com.lanvezo.ott.jingxuan.util;

import android.util.Log;

/**
 * Debug log lines of the jingxuan views.
 */
public class Logger {
    public static void d(String tag, String msg) {
        // Every line goes to Log.d at debug level, with no filtering here.
        Log.d(tag, msg);
    }
}
