/*
 * Serializable holder for an order summary with four numeric amounts, a remarks string, a coupon
 * list, one address and a per-shop list. It has no logic of its own; each field has a plain getter
 * and setter, and any field never set stays 0.0 or null.
 */
package com.lorlania.zorn.entity.shopcarutils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车订单DATA
 * 
 
 *
 */
public class ShopCartAllData implements Serializable {
	private static final long serialVersionUID = 1L;
	private double proportion, score, money, fullcut;

	private String remarks;

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getRemarks() {
		return remarks;
	}

	private ArrayList<CouponData> couponData;

	public ArrayList<CouponData> getCouponData() {
		return couponData;
	}

	public void setCouponData(ArrayList<CouponData> couponData) {
		this.couponData = couponData;
	}

	public double getProportion() {
		return proportion;
	}

	public void setProportion(double proportion) {
		this.proportion = proportion;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getFullcut() {
		return fullcut;
	}

	public void setFullcut(double fullcut) {
		this.fullcut = fullcut;
	}

	public void setAddress(OrderAddress address) {
		this.address = address;
	}

	public OrderAddress getAddress() {
		return address;
	}

	public void setShopInfo(ArrayList<ShopCartShopInfo> shopInfo) {
		this.shopInfo = shopInfo;
	}

	public ArrayList<ShopCartShopInfo> getShopInfo() {
		return shopInfo;
	}

	/**
	 * These fields are not transient, so serializing this object works only if the OrderAddress,
	 * CouponData and ShopCartShopInfo objects it holds are Serializable too.
	 */
	private OrderAddress address;
	private ArrayList<ShopCartShopInfo> shopInfo;

}
