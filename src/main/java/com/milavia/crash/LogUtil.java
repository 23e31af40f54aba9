package com.milavia.crash;

import android.util.Log;

/**
 * Log lines of the crash report and device info.
 */
public class LogUtil {

	/**
	 * Error level; the tag groups the crash report's lines in logcat.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
