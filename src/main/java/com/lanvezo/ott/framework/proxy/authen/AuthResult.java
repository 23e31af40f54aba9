/*
 * Holds the result of an authorization request: a return code and text, play addresses, products,
 * orders and a trial time. Unset numbers are -1 and every list starts empty, so no getter returns
 * null unless a setter was given null.
 */
package com.lanvezo.ott.framework.proxy.authen;

import java.util.ArrayList;
import java.util.List;

public class AuthResult {
	private int returnCode = -1;
	private String returnDec = "";
	private String PlayURL = "";
	private List<String> playURLs = new ArrayList<String>();

	private List<Product> OrderProduct = new ArrayList<Product>();
	private List<UserOrder> OrderList = new ArrayList<UserOrder>();
	private int TrySeeTime = -1;

	public List<UserOrder> getOrderList() {
		return OrderList;
	}

	public void setOrderList(List<UserOrder> orderList) {
		OrderList = orderList;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnDec() {
		return returnDec;
	}

	public void setReturnDec(String returnDec) {
		this.returnDec = returnDec;
	}

	public String getPlayURL() {
		return PlayURL;
	}

	/**
	 * Only the first address goes into playURLs, because it adds only when the list is empty. For
	 * example, setPlayURL(a) then setPlayURL(b) leaves PlayURL as b but playURLs as [a]. If
	 * setPlayURLs had stored null, the size call throws, and the catch prints the trace.
	 */
	public void setPlayURL(String playURL) {
		this.PlayURL = playURL;
		try {
			if (playURLs.size() == 0) {
				playURLs.add(playURL);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public List<String> getPlayURLs() {
		return playURLs;
	}

	/**
	 * Stores the given list itself, so later setPlayURL calls may add to the caller's list.
	 */
	public void setPlayURLs(List<String> playURLs) {
		this.playURLs = playURLs;
	}

	public List<Product> getOrderProduct() {
		return OrderProduct;
	}

	public void setOrderProduct(List<Product> orderProduct) {
		OrderProduct = orderProduct;
	}

	public int getTrySeeTime() {
		return TrySeeTime;
	}

	public void setTrySeeTime(int trySeeTime) {
		TrySeeTime = trySeeTime;
	}

}
