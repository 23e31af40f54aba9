/*
 * Product package parcelled for the V1 OTT service: code, name and int price are written and read
 * in that order, and CREATOR rebuilds the object from a reply.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product package that can be ordered. The constructor taking a Parcel and writeToParcel list
 * the fields in the same order.
 */
public class SubsProduct implements Parcelable {
	private String productCode;
	private String productName;
	private int price;

	public SubsProduct() {
	}

	public SubsProduct(Parcel pl) {
		productCode = pl.readString();
		productName = pl.readString();
		price = pl.readInt();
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

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Either string may be null; `Parcel.writeString` carries null and `readString` gives it
		// back.
		dest.writeString(productCode);
		dest.writeString(productName);
		dest.writeInt(price);
	}

	/**
	 * `Parcel.readValue` and typed list reads find this static field by name to rebuild instances.
	 */
	public static final Parcelable.Creator<SubsProduct> CREATOR = new Parcelable.Creator<SubsProduct>() {

		@Override
		public SubsProduct createFromParcel(Parcel source) {
			return new SubsProduct(source);
		}

		@Override
		public SubsProduct[] newArray(int size) {
			return new SubsProduct[size];
		}
	};
}
