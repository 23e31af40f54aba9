package com.lanvezo.ott.framework.utils;

import android.database.Cursor;

/**
 * Reads a cursor's columns as text; a missing column or an empty cursor gives null, and the
 * conversions follow utils.stringToInt / stringToBoolean.
 */
public class DBUtils {
	private static final String TAG = "DBUtils";

	public static String getString(Cursor c, String columnName) {
		String ret = null;
		try {
			// getColumnIndex gives -1 for a missing column, and getString then throws. The catch
			// turns that into null.
			ret = c.getString(c.getColumnIndex(columnName));
		} catch (Throwable e) {
			utils.LOGD(TAG, "getString(" + columnName + ") failed, because of " + e.toString());
		}
		return ret;
	}

	public static int getStringToInt(Cursor c, String columnName) {
		return utils.stringToInt(getString(c, columnName));
	}

	public static boolean getStringToBoolean(Cursor c, String columnName, boolean def) {
		return utils.stringToBoolean(getString(c, columnName), def);
	}
}
