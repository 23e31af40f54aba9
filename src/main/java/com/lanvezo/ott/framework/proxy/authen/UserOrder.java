/*
 * Plain holder, with no parcelling, of one order's product code, name, begin time and end time.
 */
package com.lanvezo.ott.framework.proxy.authen;

import java.util.Date;

/**
 * One order of the user; filled from aidl.UserOrder (V1) or the auth provider's JSON (V2).
 */
public class UserOrder {
	private String productCode;
	private String productName;
	/**
	 * Dates are stored as given, not copied, so changing a Date passed to a setter changes this
	 * order's time.
	 */
	private Date beginTime;
	private Date endTime;

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
