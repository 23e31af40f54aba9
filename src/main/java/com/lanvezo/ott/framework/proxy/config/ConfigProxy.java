package com.lanvezo.ott.framework.proxy.config;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.framework.defines.Define;
import com.lanvezo.ott.framework.utils.utils;

/**
 * Process-wide reader of the platform's config provider (Define.PROVIDER_CONFIG); each getter
 * queries it anew and gives null when the provider or its row is missing.
 */
public class ConfigProxy {
	private static final String TAG = "ConfigProxy";
	static final String LOCAL_CONFIG_URI = Define.PROVIDER_CONFIG + "/local";
	static final String SYS_CONFIG_URI = Define.PROVIDER_CONFIG + "/sys";
	private static ConfigProxy mInstance = null;
	Context mCT = null;

	public static ConfigProxy getInstance() {
		if (mInstance == null) {
			mInstance = new ConfigProxy();
		}
		return mInstance;
	}

	/**
	 * Must run before a getter. Until then mCT is null, the query throws, and the getter logs it
	 * and gives null.
	 */
	public void init(Context ct) {
		mCT = ct;
	}

	public LocalConfig getLocalConfig() {
		LocalConfig ret = null;
		Cursor cursor = query(LOCAL_CONFIG_URI);
		if (cursor != null) {
			ret = new LocalConfig();
			ret.init(cursor);
			// LocalConfig has already copied its values in init, so the cursor is closed here.
			cursor.close();
		}
		return ret;
	}

	public SysConfig getSysConfig() {
		SysConfig ret = null;
		Cursor cursor = query(SYS_CONFIG_URI);
		if (cursor != null) {
			ret = new SysConfig();
			ret.init(cursor);
			cursor.close();
		}
		return ret;
	}

	/**
	 * The cursor on the first row, or null when the provider is missing, fails or has no row.
	 */
	private Cursor query(String uri) {
		Cursor cursor = null;
		try {
			cursor = mCT.getContentResolver().query(Uri.parse(uri), null, null, null, null);
			// An empty result is closed and turned into null, so callers only ever see a cursor
			// that sits on a row.
			if (cursor != null && !cursor.moveToFirst()) {
				cursor.close();
				cursor = null;
			}
		} catch (Throwable e) {
			// Any failure, such as a missing provider or no context, is logged and gives null.
			utils.LOGD(TAG, "query " + uri + " failed, because of " + e.toString());
		}
		return cursor;
	}
}
