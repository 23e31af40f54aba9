/*
 * Carries the result of an order or playback request as a Parcelable across a Binder/AIDL call: a
 * return code and description, a play URL, lists of products and user orders, and a trial
 * duration. writeToParcel writes an int, two strings, two typed lists, and an int. The Parcel
 * constructor reads them in that order, and each list element is serialized through its own type's
 * CREATOR.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ResultParam implements Parcelable {

	/**
	 * Both lists are initialized at declaration. Field initializers run before the constructor
	 * body, so readTypedList in the Parcel constructor always has a non-null list to fill.
	 */
	private List<SubsProduct> orderProduct = new ArrayList<SubsProduct>();
	private List<UserOrder> userOrders = new ArrayList<UserOrder>();
	/**
	 * 返回码
	 */
	private int returnCode;
	/**
	 * 返回描述,返回码相关的描述
	 */
	private String returnDec;
	/**
	 * 播放URL
	 */
	private String playURL;
	/**
	 * 试看时长，未设置时为-1
	 */
	private int trySeeTime = -1;

	public ResultParam() {
	}

	/**
	 * readTypedList fills the existing list with elements built by the given creator. The lists
	 * must be read in the order they were written, products before user orders.
	 */
	public ResultParam(Parcel pl) {
		returnCode = pl.readInt();
		returnDec = pl.readString();
		playURL = pl.readString();
		pl.readTypedList(orderProduct, SubsProduct.CREATOR);
		pl.readTypedList(userOrders, UserOrder.CREATOR);
		trySeeTime = pl.readInt();
	}

	/**
	 * 用户订购节目集合
	 */
	public List<UserOrder> getUserOrders() {
		return userOrders;
	}

	public void setUserOrders(List<UserOrder> userOrders) {
		this.userOrders = userOrders;
	}

	/**
	 * 返回码
	 */
	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	/**
	 * 返回描述,返回码相关的描述
	 */
	public String getReturnDec() {
		return returnDec;
	}

	public void setReturnDec(String returnDec) {
		this.returnDec = returnDec;
	}

	/**
	 * 播放URL
	 */
	public String getPlayURL() {
		return playURL;
	}

	public void setPlayURL(String playURL) {
		this.playURL = playURL;
	}

	/**
	 * 产品包列表
	 */
	public List<SubsProduct> getOrderProduct() {
		return orderProduct;
	}

	public void setOrderProduct(List<SubsProduct> orderProduct) {
		this.orderProduct = orderProduct;
	}

	public int getTrySeeTime() {
		return trySeeTime;
	}

	public void setTrySeeTime(int trySeeTime) {
		this.trySeeTime = trySeeTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * writeTypedList writes a count and then each element. trySeeTime goes last, so the -1 default
	 * survives a round trip unless a caller has set another value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(returnCode);
		dest.writeString(returnDec);
		dest.writeString(playURL);
		dest.writeTypedList(orderProduct);
		dest.writeTypedList(userOrders);
		dest.writeInt(trySeeTime);
	}

	public static final Parcelable.Creator<ResultParam> CREATOR = new Parcelable.Creator<ResultParam>() {

		@Override
		public ResultParam createFromParcel(Parcel source) {
			return new ResultParam(source);
		}

		@Override
		public ResultParam[] newArray(int size) {
			return new ResultParam[size];
		}
	};
}
