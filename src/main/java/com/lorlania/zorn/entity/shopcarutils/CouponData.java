/*
 * Plain Serializable holder for a coupon: category, cid, name and the start and end dates as text,
 * plus the amount and the minimum goods amount as doubles.
 */
package com.lorlania.zorn.entity.shopcarutils;

import java.io.Serializable;

/** A coupon that an order preview may use. */
public class CouponData implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String category;
	private String cid;
	private String name;
	private String use_start_date;
	private String use_end_date;
	/**
	 * Both amounts default to 0.0 until set, while the text fields default to null.
	 */
	private double money;
	private double min_goods_amount;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUse_start_date() {
		return use_start_date;
	}

	public void setUse_start_date(String use_start_date) {
		this.use_start_date = use_start_date;
	}

	public String getUse_end_date() {
		return use_end_date;
	}

	public void setUse_end_date(String use_end_date) {
		this.use_end_date = use_end_date;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getMin_goods_amount() {
		return min_goods_amount;
	}

	public void setMin_goods_amount(double min_goods_amount) {
		this.min_goods_amount = min_goods_amount;
	}
}
