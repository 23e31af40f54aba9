package com.lanvezo.ott.framework.services;

import com.lanvezo.ott.framework.adapter.IBesTVFramework;

/**
 * User service over the framework that BesTVServicesMgr built; one instance per framework.
 */
public class UserService {
	private static UserService mInstance = null;
	private IBesTVFramework mFramework = null;

	private UserService(IBesTVFramework framework) {
		mFramework = framework;
	}

	public static UserService getInstance(IBesTVFramework framework) {
		// The framework is compared by identity. A new framework object gives a new shared
		// instance, and old references stay as they were.
		if (mInstance == null || mInstance.mFramework != framework) {
			mInstance = new UserService(framework);
		}
		return mInstance;
	}
}
