package com.lanvezo.ott.framework.proxy.authen;

/**
 * Addresses of one module service, as the module provider answers them.
 */
public class ModuleServiceInfo {
	/**
	 * Both stay null until the provider's answer sets them.
	 */
	private String serviceAddress;
	private String authAddress;

	public String getServiceAddress() {
		return serviceAddress;
	}

	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}

	public String getAuthAddress() {
		return authAddress;
	}

	public void setAuthAddress(String authAddress) {
		this.authAddress = authAddress;
	}
}
