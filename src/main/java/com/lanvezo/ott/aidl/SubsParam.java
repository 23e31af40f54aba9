/*
 * Carries a subscription or authorization request as a Parcelable across a Binder/AIDL call.
 * Seventeen fields are written positionally. The wire order is not the declaration order: bizType
 * is written fourteenth, after itemName, and the Parcel constructor mirrors exactly that sequence.
 * Null Dates are sent as 0 and come back as the epoch instant, never as null.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SubsParam implements Parcelable {
	/**
	 * The default of 1 applies only to instances built with the no-arg constructor. The Parcel
	 * constructor overwrites it with whatever the sender wrote.
	 */
	private int bizType=1;
	private int itemType;
	private String itemCode;
	private String clipCode;
	private int serviceType;
	private Date startTime;
	private Date endTime;
	private String productCode;
	private String serviceCodes;
	private String categoryCode;
	private int authType;
	private int bitrate;
	private String orderType;
	private String itemName;
	private String appCode;
	private String categoryName;
	private String appPlayProfile;
	public SubsParam() {}
	/**
	 * Reads in write order, so bizType is read fourteenth, after itemName, and not first as it is
	 * declared. Moving that read without moving the write in writeToParcel would shift every later
	 * field.
	 */
	public SubsParam(Parcel pl) {
		itemType = pl.readInt();
		itemCode = pl.readString();
		clipCode = pl.readString();
		serviceType = pl.readInt();
		// A long is always present here, so startTime and endTime are non-null after this, and a
		// sender's null becomes new Date(0).
		startTime = new Date(pl.readLong());
		endTime = new Date(pl.readLong());
		productCode = pl.readString();
		serviceCodes = pl.readString();
		categoryCode = pl.readString();
		authType = pl.readInt();
		bitrate = pl.readInt();
		orderType = pl.readString();
		itemName = pl.readString();
		bizType=pl.readInt();
		appCode=pl.readString();
		categoryName=pl.readString();
		appPlayProfile=pl.readString();
	}
	/**
	 * 业务类型，默认为1
	 */
	public int getBizType() {
		return bizType;
	}
	public void setBizType(int bizType) {
		this.bizType = bizType;
	}
	/**
	 * 媒体类型
	 */
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	/**
	 * 节目编码
	 */
	public String getItemCode() {
		return itemCode;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	/**
	 * 片源编码
	 */
	public String getClipCode() {
		return clipCode;
	}
	public void setClipCode(String clipCode) {
		this.clipCode = clipCode;
	}
	/**
	 * 服务类型
	 */
	public int getServiceType() {
		return serviceType;
	}
	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}
	/**
	 * 开始时间
	 */
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	/**
	 * 结束时间
	 */
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	/**
	 * 产品包编码
	 */
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	/**
	 * 产品包中子产品编码
	 */
	public String getServiceCodes() {
		return serviceCodes;
	}
	public void setServiceCodes(String serviceCodes) {
		this.serviceCodes = serviceCodes;
	}
	/**
	 * 栏目编码
	 */
	public String getCategoryCode() {
		return categoryCode;
	}
	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}
	/**
	 * 鉴权类型，默认为0
	 */
	public int getAuthType() {
		return authType;
	}
	public void setAuthType(int authType) {
		this.authType = authType;
	}
	/**
	 * 直播码率，默认为0
	 */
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
	/**
	 * 节目名称
	 */
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	/**
	 * 应用ID
	 */
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	/**
	 * 栏目名称
	 */
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	/**
	 * 点播码率类型
	 */
	public String getAppPlayProfile() {
		return appPlayProfile;
	}
	public void setAppPlayProfile(String appPlayProfile) {
		this.appPlayProfile = appPlayProfile;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * flags is ignored, and writeString accepts null, so unset string fields arrive as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(itemType);
		dest.writeString(itemCode);
		dest.writeString(clipCode);
		dest.writeInt(serviceType);
		// 0 is written for a null date so that the reader still finds a long at this position. For
		// example, a null startTime and an endTime of 5000 ms write 0 and then 5000.
		if (startTime != null) {
			dest.writeLong(startTime.getTime());
		}else{
			dest.writeLong(0);
		}
		if (endTime != null) {
			dest.writeLong(endTime.getTime());
		}else{
			dest.writeLong(0);
		}
		dest.writeString(productCode);
		dest.writeString(serviceCodes);
		dest.writeString(categoryCode);
		dest.writeInt(authType);
		dest.writeInt(bitrate);
		dest.writeString(orderType);
		dest.writeString(itemName);
		// bizType is written here, between itemName and appCode. This position must match the read
		// in the Parcel constructor.
		dest.writeInt(bizType);
		dest.writeString(appCode);
		dest.writeString(categoryName);
		dest.writeString(appPlayProfile);
	}

	/**
	 * Android looks up this creator by name. createFromParcel delegates to the Parcel constructor,
	 * and newArray allocates an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<SubsParam> CREATOR = new Parcelable.Creator<SubsParam>() {

		@Override
		public SubsParam createFromParcel(Parcel source) {
			return new SubsParam(source);
		}

		@Override
		public SubsParam[] newArray(int size) {
			return new SubsParam[size];
		}
	};
}
