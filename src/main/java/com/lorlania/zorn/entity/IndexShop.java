/*
 * Carries one home-page category: its name, its id and the shops under it, each shop a map of
 * string fields.
 */
package com.lorlania.zorn.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页分类数据
 */
public class IndexShop {
	private String categroyName;
	private String categroyId;
	/**
	 * Stored and returned by reference, so changes made through the getter are seen by everything
	 * holding this object.
	 */
	private ArrayList<HashMap<String, String>> shops;

	public String getCategroyName() {
		return categroyName;
	}

	public void setCategroyName(String categroyName) {
		this.categroyName = categroyName;
	}

	public String getCategroyId() {
		return categroyId;
	}

	public void setCategroyId(String categroyId) {
		this.categroyId = categroyId;
	}

	public ArrayList<HashMap<String, String>> getShops() {
		return shops;
	}

	public void setShops(ArrayList<HashMap<String, String>> shops) {
		this.shops = shops;
	}

}
