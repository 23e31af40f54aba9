/*
 * A process-wide holder that caches one LiveAuthen and fetches a new one through LiveAuthenRequest
 * only when needed.
 */
package com.lanvezo.live.auth;

import com.lanvezo.ott.framework.proxy.authen.UserProfile;

public class LiveAuthenProxy {

	private static volatile LiveAuthenProxy mInstance;
	private LiveAuthen mCacheLiveAuthen;

	/**
	 * The null check is repeated inside the lock, so only one instance is ever created.
	 */
	public static LiveAuthenProxy getInstance() {
		if (mInstance == null) {
			synchronized (LiveAuthenProxy.class) {
				if (mInstance == null) mInstance = new LiveAuthenProxy();
			}
		}

		return mInstance;
	}

	private LiveAuthenProxy() {
		
	}

	public LiveAuthen getLiveToken(UserProfile userProfile) {
		//缓存为空或者失效时才重新获取
		if (mCacheLiveAuthen == null || !mCacheLiveAuthen.isOK() 
				|| mCacheLiveAuthen.isExpired()) {
			mCacheLiveAuthen = new LiveAuthenRequest(userProfile).request();
		}
		
		return mCacheLiveAuthen;
	}
	
	public LiveAuthen getLiveTokenNoCache(UserProfile userProfile) {
		mCacheLiveAuthen = new LiveAuthenRequest(userProfile).request();
		return mCacheLiveAuthen;
	}
	
	public void reset() {
		mCacheLiveAuthen = null;
		// Clearing the instance too means the next getInstance builds a fresh proxy.
		mInstance = null;
	}
}
