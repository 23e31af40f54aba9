package com.lanvezo.ott.framework.services;

import com.lanvezo.ott.framework.adapter.IBesTVFramework;

/**
 * Module service over the framework that BesTVServicesMgr built; one instance per framework.
 */
public class ModuleService {
	private static ModuleService mInstance = null;
	private IBesTVFramework mFramework = null;

	private ModuleService(IBesTVFramework framework) {
		mFramework = framework;
	}

	public static ModuleService getInstance(IBesTVFramework framework) {
		// Comparing by identity means a new framework object gives a new shared instance. Earlier
		// references still point at the old one.
		if (mInstance == null || mInstance.mFramework != framework) {
			mInstance = new ModuleService(framework);
		}
		return mInstance;
	}
}
