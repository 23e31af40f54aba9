package com.lanvezo.ott.framework.services;

import com.lanvezo.ott.framework.adapter.IBesTVFramework;

/**
 * Config service over the framework that BesTVServicesMgr built; one instance per framework.
 */
public class ConfigService {
	private static ConfigService mInstance = null;
	private IBesTVFramework mFramework = null;

	private ConfigService(IBesTVFramework framework) {
		mFramework = framework;
	}

	public static ConfigService getInstance(IBesTVFramework framework) {
		// The framework is compared by identity. A different one replaces the shared instance, and
		// holders of the old instance keep the old framework.
		if (mInstance == null || mInstance.mFramework != framework) {
			mInstance = new ConfigService(framework);
		}
		return mInstance;
	}
}
