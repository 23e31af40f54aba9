/*
 * Mutable holder of request fields with no logic of its own. Callers fill the fields their request
 * needs, and the rest stay at their defaults.
 */
package com.lanvezo.ott.framework.proxy.authen;

import java.util.Date;

/**
 * Parameters of an auth, order, play or order-record request. The auth provider reads it as
 * JSON (Gson, field names as keys); V1 turns it into aidl.SubsParam and aidl.OrderParam.
 */
public class AuthParam {
	/**
	 * The only field with a non-zero default: `bizType` starts at 1, while the other ints start at
	 * 0 and the objects at null.
	 */
	private int bizType = 1;
	private int itemType;
	private String itemCode;
	private String clipCode;
	private int serviceType;
	/**
	 * `startTime` and `endTime` are `java.util.Date` objects, so their JSON form follows the date
	 * handling of the Gson instance that serializes this.
	 */
	private Date startTime;
	private Date endTime;
	private String productCode;
	private String serviceCodes;
	private String categoryCode;
	private int authType;
	private int bitrate;
	/**
	 * `orderType` is a String, while the other type fields (`bizType`, `itemType`, `serviceType`,
	 * `authType`) are ints.
	 */
	private String orderType;
	private String itemName;
	private String appCode;
	private String categoryName;
	private String appPlayProfile;
	/**
	 * An int rather than a boolean, so its JSON value is a number.
	 */
	private int includeExpireOrder;

	public int getBizType() {
		return bizType;
	}

	public void setBizType(int bizType) {
		this.bizType = bizType;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getClipCode() {
		return clipCode;
	}

	public void setClipCode(String clipCode) {
		this.clipCode = clipCode;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public Date getStartTime() {
		return startTime;
	}

	/**
	 * The Date is stored as given, not copied, so a caller that still holds it and changes it also
	 * changes this parameter.
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getServiceCodes() {
		return serviceCodes;
	}

	public void setServiceCodes(String serviceCodes) {
		this.serviceCodes = serviceCodes;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getAppPlayProfile() {
		return appPlayProfile;
	}

	public void setAppPlayProfile(String appPlayProfile) {
		this.appPlayProfile = appPlayProfile;
	}

	public int getIncludeExpireOrder() {
		return includeExpireOrder;
	}

	public void setIncludeExpireOrder(int includeExpireOrder) {
		this.includeExpireOrder = includeExpireOrder;
	}
}
