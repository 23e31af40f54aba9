package com.lanvezo.ott.framework.proxy.authen;

/**
 * A product package that can be ordered; filled from aidl.SubsProduct (V1) or the auth
 * provider's JSON (V2).
 */
public class Product {
	/**
	 * Same fields and types as aidl.SubsProduct.
	 */
	private String productCode;
	private String productName;
	private int price;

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
}
