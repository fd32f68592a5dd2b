/*
 * Holds one order as plain fields set one by one through setters, with no checks or derived
 * values. Every field but money is text or raw JSON and stays null until set, while money starts
 * at 0.
 */
package com.lorlania.zorn.entity;

import org.json.JSONArray;

public class OrderInfo {
	
	private String orderid;		//订单的ID
	private String id;			//店铺的ID
	private String convenient_store;	//自提已售，来店取货
	private String num;					//购物车单品的数量
	/**
	 * An int, unlike the text fields beside it, so only whole amounts fit here; distribution_fee
	 * is kept as text.
	 */
	private int money;                  //购物车的总价：已减去配送费
	private String status;				//当前订单的状态
	private String distribution_fee;	//配送费
	/**
	 * Kept by reference: the getter returns the same JSONArray, so edits made through it change
	 * this order too.
	 */
	private JSONArray shoplist;			//购物车单品的详情
	private String store_name;   		//店铺的名称
	
	public void setId(String id) {
		this.id = id;
	}


	public String getId() {
		return id;
	}

	public void setDistribution_fee(String distribution_fee) {
		this.distribution_fee = distribution_fee;
	}

	public String getDistribution_fee() {
		return distribution_fee;
	}


	public void setNum(String num) {
		this.num = num;
	}

	public String getNum() {
		return num;
	}


	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}


	public void setShoplist(JSONArray shoplist) {
		this.shoplist = shoplist;
	}

	public JSONArray getShoplist() {
		return shoplist;
	}
	
	public void setMoney(int money) {
		this.money = money;
	}

	public int getMoney() {
		return money;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getConvenient_store() {
		return convenient_store;
	}

	public void setConvenient_store(String convenient_store) {
		this.convenient_store = convenient_store;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_name() {
		return store_name;
	}

}
