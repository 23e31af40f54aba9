package com.lanvezo.ott.framework.proxy.config;

import android.database.Cursor;

import com.lanvezo.ott.framework.utils.DBUtils;

/**
 * The platform's local config row (content://com.lanvezo.ott.provider.config/local): the OTT mode
 * (Define.OTT_MODE_*) and the target OEM (Define.TARGET_OEM_*).
 */
public class LocalConfig {
	private int OttMode;
	private String TargetOEM;

	/**
	 * Reads each field from the column of the same name; the caller keeps and closes the cursor.
	 */
	public void init(Cursor c) {
		// DBUtils gives null for a missing column, and OttMode then takes whatever
		// utils.stringToInt returns for null.
		OttMode = DBUtils.getStringToInt(c, "OttMode");
		TargetOEM = DBUtils.getString(c, "TargetOEM");
	}

	public int getOttMode() {
		return OttMode;
	}

	public String getTargetOEM() {
		return TargetOEM;
	}
}
