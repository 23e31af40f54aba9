/*
 * Chooses and caches a single IBesTVFramework for the process. BuildBesTVFramework builds a V1
 * adapter when getSdkApiLevel reports 1 or less, and a V2 adapter otherwise. getSdkApiLevel reads
 * "MiddlewareVersion" from a config content provider and caches it in a static field. If that
 * gives no non-negative value and no service answers the V1 interface action, it settles on
 * version 2.
 */
package com.lanvezo.ott.framework.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.framework.BesTVServicesMgr;
import com.lanvezo.ott.framework.utils.DBUtils;
import com.lanvezo.ott.framework.utils.utils;

import java.util.List;

public class BesTVFrameworkBuilder 
{
	private static final String TAG = "BesTVFrameworkBuilder";

	private static final int OTT_SDK_VERSION_1 = 1;
	private static final int OTT_SDK_VERSION_2 = 2;
	
	/**
	 * Negative means unresolved. It stays -1 when the provider fails but a V1 service resolves, so
	 * the lookup reruns on every call, and the builder treats -1 as V1 because -1 <= 1.
	 */
	private static int mSDKVersion = -1; // invalid value

	private static IBesTVFramework mInstance = null;
	
	public static IBesTVFramework BuildBesTVFramework(BesTVServicesMgr mgr, Context ct)
	{
		// The first call fixes the instance. Later calls return it even if they pass a different
		// manager or context.
		if(mInstance == null) {
			if (getSdkApiLevel(ct) <= OTT_SDK_VERSION_1) {
				mInstance = new BesTVFrameworkV1(mgr);
			} else {
				mInstance = new BesTVFrameworkV2(mgr);
			}
		}
		return mInstance;
	}
	
	static int getSdkApiLevel(Context ct) {
		if (mSDKVersion < 0) {
			Cursor c = null;
			String qurl = "content://com.lanvezo.ott.configprovider/getBesTVConfig"; 
			try {
				Uri URI = Uri.parse(qurl);
				c = ct.getContentResolver().query(URI, null, null, null, null); 
				if (c != null) {
					c.moveToFirst();
					// The column is read from the first row only.
					mSDKVersion = DBUtils.getStringToInt(c, "MiddlewareVersion");
				}
			} catch (Throwable e) {
				utils.LOGD("content://com.lanvezo.ott.configprovider not existed.");
			} finally {
				if (c != null) {
					c.close();
				}
			}
						
			// This fallback runs only when the provider gave nothing usable and no V1 service
			// resolves. A resolvable V1 service leaves -1, which selects V1.
			if ((mSDKVersion < 0) && !isFrameworkV1Valid(ct)) {
				mSDKVersion = OTT_SDK_VERSION_2;
			}
		}
		
		utils.LOGD("Ott SDK Version is " + mSDKVersion);
		return mSDKVersion;
	}

	/**
	 * Returns false only when the query returns null or an empty list. An exception leaves it
	 * true.
	 */
	static boolean isFrameworkV1Valid(Context ct) {
		boolean ret = true;
		try {
			final String interfaceIntentName = BesTVFrameworkV1.C_INTERFACE_INTENT_NAME;
			Intent it = new Intent(interfaceIntentName);
			List<ResolveInfo> info = ct.getPackageManager().queryIntentServices(it, 0);
			if (info == null || info.size() == 0) {
				ret = false;
			}
		} catch (Throwable e) {
			utils.LOGD(TAG, "failed to check service, because of : " + e.toString());
		}
		return ret;
	}
}
