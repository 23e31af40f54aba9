/*
 * Callbacks from AuthenProxy: initialisation finished, and OSS login completed.
 */
package com.lanvezo.ott.framework.proxy.authen;

public interface IAuthenListener {
	/**
	 * 当AuthenProxy初始化完成
	 */
	public void onAuthenInited ();
	/**
	 * 当用户完成OSS登录，此时可以访问OSS接口
	 */
	public void onOssLogined ();
}
