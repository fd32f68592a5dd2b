/*
 * Groups cart lines under one shop, with a shop-level selection flag and a price total.
 */
package com.lorlania.zorn.entity;

import java.util.ArrayList;

public class ShopInfo {

	private String shop_id;

	private String shop_name;

	/**
	 * Starts false; it is read through isIs_Select and written through setIs_Select.
	 */
	private boolean Is_Select = false;

	/**
	 * A double holding only what setShop_price_total last stored, 0.0 by default. No code here
	 * derives it from goodsinfo, so it does not follow changes to the lines or their selection.
	 */
	private double shop_price_total;

	/**
	 * The lines are stored and returned by reference, and the field is null until setGoodsinfo is
	 * called.
	 */
	private ArrayList<GoodsInfo> goodsinfo;

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public boolean isIs_Select() {
		return Is_Select;
	}

	public void setIs_Select(boolean is_Select) {
		Is_Select = is_Select;
	}

	public double getShop_price_total() {
		return shop_price_total;
	}

	public void setShop_price_total(double shop_price_total) {
		this.shop_price_total = shop_price_total;
	}

	public ArrayList<GoodsInfo> getGoodsinfo() {
		return goodsinfo;
	}

	public void setGoodsinfo(ArrayList<GoodsInfo> goodsinfo) {
		this.goodsinfo = goodsinfo;
	}

}
