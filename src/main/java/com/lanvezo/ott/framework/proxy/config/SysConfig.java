package com.lanvezo.ott.framework.proxy.config;

import android.database.Cursor;

import com.lanvezo.ott.framework.utils.DBUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's system config row (content://com.lanvezo.ott.provider.config/sys), each column
 * kept by its name.
 */
public class SysConfig {
	private Map<String, String> mValues = new HashMap<String, String>();

	/**
	 * Reads every column of the current row; the caller keeps and closes the cursor.
	 */
	public void init(Cursor c) {
		// Each column is stored as text under its name. A later init overwrites names it shares
		// and keeps the others.
		for (String name : c.getColumnNames()) {
			mValues.put(name, DBUtils.getString(c, name));
		}
	}

	public String get(String key) {
		return mValues.get(key);
	}
}
