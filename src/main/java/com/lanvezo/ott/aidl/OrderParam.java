/*
 * Carries order-query filters as a Parcelable across a Binder/AIDL call. The two Date fields
 * travel as epoch-millisecond longs. writeToParcel writes 0 for a null date, so the Parcel
 * constructor always produces non-null Dates, and an unset beginTime comes back as new Date(0),
 * the epoch instant. The field order in writeToParcel and the Parcel constructor must stay
 * identical.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class OrderParam implements Parcelable {
	private int orderType;
	private int bizType;
	private Date beginTime;
	private Date endTime;
	private int IncludeExpireOrder;
	private String appCode;
	private String categoryName;
	private String appPlayProfile;

	public OrderParam() {
	}

	/**
	 * Reads in write order: two ints, two longs turned into Dates, one int, and three strings.
	 * Because a long is always present, beginTime and endTime are never null after this, even when
	 * the sender left them unset.
	 */
	public OrderParam(Parcel pl) {
		orderType = pl.readInt();
		bizType = pl.readInt();
		beginTime = new Date(pl.readLong());
		endTime = new Date(pl.readLong());
		IncludeExpireOrder = pl.readInt();
		appCode = pl.readString();
		categoryName = pl.readString();
		appPlayProfile = pl.readString();
	}

	/**
	 * 点播订购类型
	 */
	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	/**
	 * 业务类型
	 */
	public int getBizType() {
		return bizType;
	}

	public void setBizType(int bizType) {
		this.bizType = bizType;
	}

	/**
	 * 订购开始日期
	 */
	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * 订购结束日期
	 */
	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * 是否包含过期的订单
	 */
	public int getIncludeExpireOrder() {
		return IncludeExpireOrder;
	}

	public void setIncludeExpireOrder(int includeExpireOrder) {
		IncludeExpireOrder = includeExpireOrder;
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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(orderType);
		dest.writeInt(bizType);
		// A long must be written in every case to keep the later fields aligned, and 0 is written
		// for null. For example, a null beginTime and an endTime of 1000 ms write 0 and then 1000.
		if (beginTime != null) {
			dest.writeLong(beginTime.getTime());
		} else {
			dest.writeLong(0);
		}
		if (endTime != null) {
			dest.writeLong(endTime.getTime());
		} else {
			dest.writeLong(0);
		}
		dest.writeInt(IncludeExpireOrder);
		dest.writeString(appCode);
		dest.writeString(categoryName);
		dest.writeString(appPlayProfile);
	}

	/**
	 * Android finds this creator by name. createFromParcel delegates to the Parcel constructor,
	 * and newArray allocates an array of nulls.
	 */
	public static final Parcelable.Creator<OrderParam> CREATOR = new Parcelable.Creator<OrderParam>() {

		@Override
		public OrderParam createFromParcel(Parcel source) {
			return new OrderParam(source);
		}

		@Override
		public OrderParam[] newArray(int size) {
			return new OrderParam[size];
		}

	};
}
