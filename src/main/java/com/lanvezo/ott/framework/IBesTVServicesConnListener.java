package com.lanvezo.ott.framework;

/**
 * Told when the OTT framework has connected; the SDK's caller implements it.
 */
public interface IBesTVServicesConnListener {
	/**
	 * Receives the manager whose framework connection has come up.
	 */
	public void onBesTVServicesConnected(BesTVServicesMgr mgr);
}
