/*
 * Holds one product listed under a brand. Every value, including prices, quantities and limits, is
 * stored as a raw string, with plain getters and setters that do no checking or conversion.
 * Instances are collected in MallBrand's brandList.
 */
package com.lorlania.zorn.entity;

public class BrandShop {
	private String shopid;
	private String shoppos;// shop_pos 商品标签
	private String title;// 品牌名称
	/**
	 * Price, money, mmq, stocks and limited are text, so any arithmetic on them needs parsing and
	 * must cope with null or non-numeric values.
	 */
	private String price;// 原价
	private String money;// 到手价
	private String barcode;// 货号
	private String mmq;// 最小起订量
	private String thumb;// 商品图片
	private String stocks;// 库存
	private String specifications;// 规格
	private String limited;// 限购数量

	/**
	 * Each setter stores the value as given, including null, and each field is null until set.
	 */
	public void setLimited(String limited) {
		this.limited = limited;
	}

	public void setShoppos(String shoppos) {
		this.shoppos = shoppos;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setMmq(String mmq) {
		this.mmq = mmq;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setStocks(String stocks) {
		this.stocks = stocks;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}

	public String getLimited() {
		return limited;
	}

	public String getShoppos() {
		return shoppos;
	}

	public String getTitle() {
		return title;
	}

	public String getShopid() {
		return shopid;
	}

	public String getPrice() {
		return price;
	}

	public String getMoney() {
		return money;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getMmq() {
		return mmq;
	}

	public String getThumb() {
		return thumb;
	}

	public String getStocks() {
		return stocks;
	}

	public String getSpecifications() {
		return specifications;
	}

}
