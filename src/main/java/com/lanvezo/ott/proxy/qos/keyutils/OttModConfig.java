/*
 * Reads the device's mode and target OEM once from a content provider and serves them through a
 * lazily created singleton. init stores the context and queries the provider's local row; convert
 * copies the first row's OttMode and TargetOEM columns into static fields. Until init succeeds the
 * getters return mode 0 and "B2C".
 */
package com.lanvezo.ott.proxy.qos.keyutils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class OttModConfig {
	public static final int OTT_MODE_FULL_SYS = 0;
	public static final int OTT_MODE_FULL_SW = 1;
	public static final int OTT_MODE_INSIDE_LITE = 10;
	
	private static final String TAG = "OttModConfig";
	private static OttModConfig mInstance = null;

	public static final String KEY_OTT_MODE = "OttMode";
	public static final String KEY_OTT_TARGETOEM = "TargetOEM";
	
	/**
	 * Static, so values loaded once are shared by every instance; a query that returns null or
	 * throws leaves them as they were.
	 */
	private static int mOttMode = OTT_MODE_FULL_SYS; // mode0
	private static String mOttTargetOem = "B2C";
	
	public static final String PROVIDER_PRE = "content://";
	public static final String PROVIDER_AUTHORITIES_CONFIG = "com.lanvezo.ott.provider.config";
	public static final String PROVIDER_CONFIG = PROVIDER_PRE + PROVIDER_AUTHORITIES_CONFIG;
	final Uri URI = Uri.parse(PROVIDER_CONFIG + "/local");
	
	Context mContext = null;
	Cursor mCursor = null;

	public static OttModConfig getInstance() {
		if (mInstance == null) {
			mInstance = new OttModConfig();
		}
		return mInstance;
	}

	public void init(Context co) {
		mContext = co;
    	loadConfig();
	}
	
	public int getOTTMode(){
		return mOttMode;
	}
	
	public String getTargetOem(){
		return mOttTargetOem;
	}

    private synchronized void loadConfig() {
    	mCursor = null;
		try {
	        // A null cursor or an exception leaves the current values; the cursor is closed in
	        // finally either way.
	        mCursor = mContext.getContentResolver().query(URI, null, null, null, null);
	        if (mCursor != null) {
	        	mCursor.moveToFirst();
	        	convert(mCursor);
	        }
		}catch (Throwable e) {
			e.printStackTrace();
		} finally {
            if (mCursor != null) {
                mCursor.close();
            }
		}
    }    
    
    private void convert(Cursor cursor){    
		// A missing, blank or non-numeric value gives 0, i.e. OTT_MODE_FULL_SYS; "10" gives
		// OTT_MODE_INSIDE_LITE.
		mOttMode = getStringToInt(cursor, KEY_OTT_MODE);
		// A missing column or an empty cursor gives the "B2C" default.
		String targetOem = getString(cursor, KEY_OTT_TARGETOEM);
		mOttTargetOem = (targetOem != null) ? targetOem : "B2C";
    }
    
	public static int getStringToInt(Cursor cursor, String columnName) {
		return stringToInt(getString(cursor, columnName));
	}

	public static String getString(Cursor cursor, String columnName) {
		String ret = null;
		try {
			// Any exception, such as from a missing column or an empty cursor, is logged and gives
			// null.
			ret = cursor.getString(cursor.getColumnIndex(columnName));
		} catch (Throwable e) {
			Log.d(TAG, "getString(" + columnName + ") failed, because of " + e.toString());
		}
		return ret;
	}

	public static int stringToInt(String src) {
		return stringToInt(src, 0);
	}
	/**
	 * Blank input returns def without parsing; parseInt does not trim, so " 10" fails and also
	 * gives def, while "10" gives 10.
	 */
	public static int stringToInt(String src, int def) {
		int ret = def;
		try {
			if (isNotNull(src)) {
				ret = Integer.parseInt(src);
			}else{
				Log.d(TAG, "stringToInt: src is empty");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ret = def;
		}
		return ret;
	}
	
	public static boolean isNotNull(String arg) {
		boolean result = true;
		if (arg == null || "".equals(arg.trim())) {
			result = false;
		}
		return result;
	}			
}
