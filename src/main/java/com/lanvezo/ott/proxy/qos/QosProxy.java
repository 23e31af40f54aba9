/*
 * Turns report calls into broadcasts. The error, upgrade, play and system-log methods each fill an
 * intent under one QosProxyDefine action and send it. The user-experience, position and page
 * methods hand their log to a QosLog subclass whose constructor sends it. getInstance creates one
 * shared instance lazily, and init must store the application context before the methods that take
 * no context run, since they read mCT directly. Failures inside the intent-building methods are
 * caught and printed, not thrown.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

public class QosProxy implements IQos {

	/**
	 * 日志分割符，采用"|"。
	 */
	private static final String LOG_SEPARATOR = "|";
	private static final String TAG = "QosProxy";

	static QosProxy mInstance = null;
	final private static String VER = "1.5";

	/**
	 * Null until init; the no-context methods and a null ct argument fall back to it.
	 */
	Context mCT = null;
	
	private QosProxy() {
	}

	
	public static QosProxy getInstance() {
		if (mInstance == null) {
			Log.d(TAG, "QosProxy Version :" + VER);
			mInstance = new QosProxy();
		}
		return mInstance;
	}
	
	@Override
	public void init(Context ct){
		mCT = ct.getApplicationContext();
	}
	
	/**
	 * A null ct falls back to mCT, and a null or blank package name is filled from that context. A
	 * blank version is read from the context's own package even when packageName names a different
	 * one. A null error code or message goes out as an empty string.
	 */
	public void reportErrLog(Context ct, String errCode, String errMsg,
			String packageName, String version) {
		try {
			if (ct == null) {
				ct = mCT;
			}
			if (isNull(packageName)) {
				packageName = ct.getPackageName();
			}

			if (isNull(version)) {
				try {
					PackageInfo info = ct.getPackageManager().getPackageInfo(
							ct.getPackageName(), 0);
					// If the lookup fails the version keeps its null or blank value.
					version = "" + info.versionCode;
				} catch (Exception e) {
				}
			}			

			Intent it = new Intent(QosProxyDefine.OTT_ACTION_REPORT_ERR_LOG);
			it.putExtra("errorCode", safeString(errCode));
			it.putExtra("errorMsg", safeString(errMsg));
			it.putExtra("packageName", packageName);
			it.putExtra("version", version);
			ct.sendBroadcast(it);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void reportUpgradeLog(Context ct, UpgradeLogParams upgradeLogParam) {

		if (upgradeLogParam != null) {
			try {
				if (ct == null) {
					ct = mCT;
				}

				// "" + turns each field into text, so a null object field becomes "null"; e.g. 10,
				// 20, 5, 0 join to "10|20|5|0".
				String[] tmpFields = {"" + upgradeLogParam.beginTime,
						"" + upgradeLogParam.endTime,
						"" + upgradeLogParam.avgSpeed,
						"" + upgradeLogParam.result,};

				String tmpParam = toParamString(tmpFields);

				Intent it = new Intent(
						QosProxyDefine.OTT_ACTION_REPORT_UPGRADE_LOG);
				it.putExtra("param", tmpParam);
				// Receivers get both the joined string and the separate values.
				it.putExtra("fields", tmpFields);

				// send
				ct.sendBroadcast(it);

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Joins with "|" and no trailing separator; null entries become empty, so {"a", null, "c"}
	 * gives "a||c", and a null or empty array gives "".
	 */
	private String toParamString(String[] params) {
		StringBuffer sb = new StringBuffer();
		if ((params != null)) {
			for (int i = 0; i < params.length; i++) {
				if (i != 0) {
					sb.append(QosProxy.LOG_SEPARATOR);
				}
				sb.append(safeString(params[i]));
			}
		}
		return sb.toString();
	}

	@Override
	public void reportErrLog(String errCode, String errMsg) {
		reportErrLog(mCT, errCode, errMsg, null, null);
	}
	
	@Override
	public void reportErrLog(String errCode, String errMsg,
			String packageName, String version) {
		reportErrLog(mCT, errCode, errMsg, packageName, version);
	}
	
	@Override
	public void reportPlayLog(Intent it) {
		try {

			// Replaces whatever action the caller set; the extras are sent unchanged.
			it.setAction(QosProxyDefine.OTT_ACTION_REPORT_VIDEO_PLAY);
			mCT.sendBroadcast(it);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reportStartPlayLog(Intent it) {
		try {

			it.setAction(QosProxyDefine.OTT_ACTION_REPORT_VIDEO_START_PLAY);
			mCT.sendBroadcast(it);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uploadSysLog(String errCode, boolean uploadNow) {
		try {

			Log.d(TAG, "uploadSysLog, errcode = " + errCode + "uploadNow = " + uploadNow);
			Intent it = new Intent(QosProxyDefine.OTT_ACTION_UPLOAD_SYSTEM_LOG);
			it.putExtra("pkgName", mCT.getPackageName());
			it.putExtra("errorCode", errCode);
			it.putExtra("UploadNow", uploadNow);
			mCT.sendBroadcast(it);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Here and in the two methods below, constructing the QosLog subclass is what sends the
	 * report; the object itself is discarded.
	 */
	@Override
	public void reportUserExperienceLog(UserExperienceLog userExperienceLog) {
	    new QosLogUserExperience(mCT, userExperienceLog);
	}

	@Override
	public void reportPositionClickLog(PositionClickedLog positionClickLog) {
		new QosLogPositionClick(mCT, positionClickLog);	
	}

	@Override
	public void reportPageVisitedLog(PageVisitedLog pageVisitedLog) {
		new QosLogPageVisit(mCT, pageVisitedLog);
	}

	public static String safeString(String value) {
		String ret = value;
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	/**
	 * Whitespace-only strings count as null too, e.g. "  " gives true.
	 */
	public static boolean isNull(String arg) {
        boolean result = false;
        if (arg == null || "".equals(arg.trim())) {
            result = true;
        }
        return result;
    }
}
