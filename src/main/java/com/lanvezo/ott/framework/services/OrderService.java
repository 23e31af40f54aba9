package com.lanvezo.ott.framework.services;

import com.lanvezo.ott.framework.adapter.IBesTVFramework;

/**
 * Order service over the framework that BesTVServicesMgr built; one instance per framework.
 */
public class OrderService {
	private static OrderService mInstance = null;
	private IBesTVFramework mFramework = null;

	private OrderService(IBesTVFramework framework) {
		mFramework = framework;
	}

	public static OrderService getInstance(IBesTVFramework framework) {
		// A different framework object replaces the shared instance. Callers holding the previous
		// instance keep using the old framework.
		if (mInstance == null || mInstance.mFramework != framework) {
			mInstance = new OrderService(framework);
		}
		return mInstance;
	}
}
