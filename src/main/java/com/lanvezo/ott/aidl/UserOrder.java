/*
 * Order record parcelled for the V1 OTT service, with both dates sent as epoch milliseconds.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One order of the user. The constructor taking a Parcel and writeToParcel list the fields in the
 * same order; a null date is written as 0, as OrderParam does.
 */
public class UserOrder implements Parcelable {
	private String productCode;
	private String productName;
	private Date beginTime;
	private Date endTime;

	public UserOrder() {
	}

	public UserOrder(Parcel pl) {
		productCode = pl.readString();
		productName = pl.readString();
		// A time sent as 0 comes back as `new Date(0)`, not null; for example, a null `endTime` is
		// read back as the epoch.
		beginTime = new Date(pl.readLong());
		endTime = new Date(pl.readLong());
	}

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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productCode);
		dest.writeString(productName);
		// `getTime` gives milliseconds since the epoch, which the Parcel constructor turns back
		// into a Date. The four writes must keep the constructor's read order, since swapping the
		// longs would swap begin and end.
		dest.writeLong(beginTime == null ? 0 : beginTime.getTime());
		dest.writeLong(endTime == null ? 0 : endTime.getTime());
	}

	public static final Parcelable.Creator<UserOrder> CREATOR = new Parcelable.Creator<UserOrder>() {

		@Override
		public UserOrder createFromParcel(Parcel source) {
			return new UserOrder(source);
		}

		@Override
		public UserOrder[] newArray(int size) {
			return new UserOrder[size];
		}
	};
}
