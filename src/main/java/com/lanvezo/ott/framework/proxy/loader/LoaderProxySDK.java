package com.lanvezo.ott.framework.proxy.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvezo.ott.framework.defines.ActionDefine;
import com.lanvezo.ott.framework.utils.utils;

/**
 * Process-wide proxy of the platform's loader: startLoader hands the SDK caller's listener the
 * platform's start (ActionDefine.OTT_ACTION_OTT_STARTED).
 */
public class LoaderProxySDK {
	private static final String TAG = "LoaderProxySDK";
	private static LoaderProxySDK mInstance = null;
	Context mCT = null;
	ILoaderListener mListener = null;
	LoaderReceiver mReceiver = null;

	/**
	 * The SDK caller's listener; told once the platform's loader has started the OTT.
	 */
	public interface ILoaderListener {
		public void onLoaderFinished();
	}

	public static LoaderProxySDK getInstance() {
		if (mInstance == null) {
			mInstance = new LoaderProxySDK();
		}
		return mInstance;
	}

	public void init(Context ct) {
		mCT = ct;
	}

	/**
	 * False before init or without a listener; otherwise the listener replaces the previous one.
	 */
	public boolean startLoader(ILoaderListener listener) {
		if (mCT == null || listener == null) {
			utils.LOGD(TAG, "startLoader: not inited or no listener");
			return false;
		}
		mListener = listener;
		// The receiver is registered only once. Later calls just swap the listener, so a broadcast
		// reaches the latest one.
		if (mReceiver == null) {
			mReceiver = new LoaderReceiver();
			mCT.registerReceiver(mReceiver, new IntentFilter(ActionDefine.OTT_ACTION_OTT_STARTED));
		}
		return true;
	}

	class LoaderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			utils.LOGD(TAG, "loader finished: " + intent.getAction());
			// Every matching broadcast calls the listener again, because nothing clears it after
			// the first call.
			if (mListener != null) {
				mListener.onLoaderFinished();
			}
		}
	}
}
