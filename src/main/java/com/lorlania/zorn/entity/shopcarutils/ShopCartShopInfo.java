/*
 * Serializable holder for one shop in a cart order: supplier, supplier id, minimum amount, name,
 * freight, money and remarks, plus the ShopCartGoodInfo goods of that shop. It only stores and
 * returns values through plain getters and setters.
 */
package com.lorlania.zorn.entity.shopcarutils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车订单商店INFO
 * 
 
 *
 */
public class ShopCartShopInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Amounts such as freight, money and min_amount are kept as strings, unlike the doubles in
	 * ShopCartAllData, so callers must convert them before doing arithmetic.
	 */
	private String supplier, supplier_id, min_amount, name, freight, money,
			remarks;

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getFreight() {
		return freight;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return money;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier_id(String supplier_id) {
		this.supplier_id = supplier_id;
	}

	public String getSupplier_id() {
		return supplier_id;
	}

	public void setMin_amount(String min_amount) {
		this.min_amount = min_amount;
	}

	public String getMin_amount() {
		return min_amount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setGoodInfo(ArrayList<ShopCartGoodInfo> goodInfo) {
		this.goodInfo = goodInfo;
	}

	public ArrayList<ShopCartGoodInfo> getGoodInfo() {
		return goodInfo;
	}

	/**
	 * This list is not transient, so serializing the shop needs ShopCartGoodInfo to be
	 * Serializable as well.
	 */
	private ArrayList<ShopCartGoodInfo> goodInfo;

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getRemarks() {
		return remarks;
	}

}
