/*
 * Holds one shopping-cart line, and ShopInfo groups these lines per shop. It implements
 * Serializable, so a whole line can be written with Java serialization, for example to pass it
 * between Android components. Every value is a string except the quantity, which is an int, and
 * the selection flag, which is a boolean.
 */
package com.lorlania.zorn.entity;

import java.io.Serializable;

public class GoodsInfo implements Serializable{
	/**
	 * The cart entry's own key, kept apart from shopid, which identifies the product.
	 */
	private String id; // 购物车主键
	private String shopid; // 商品ID
	private String thumb; // 图片
	private String title; // 标题
	private String specifications; // 规格
	private String pos; // 商品折扣标签 4会场优惠 5活动
	private String money; // 实际金额
	/**
	 * Unlike the other amounts this is an int, so quantity arithmetic needs no parsing; it is 0
	 * until set.
	 */
	private int shop_num; // 商品数量
	private String discount; // 商品优惠 1赠品 不为1为正常商品
	private String district; // 商品的会场id
	private String city; // 商品的活动id
	private String total; // 商品优惠信息
	private String price;
	private String shoppos;
	private String surplus;
	/**
	 * Stock and minimum order quantity are strings, so any comparison with shop_num means parsing
	 * them first.
	 */
	private String stocks;//库存
	private String mmq;//最小起订量
	/**
	 * Starts false, so a newly built line is unselected until setIsSelect(true) is called.
	 */
	private boolean IsSelect = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean getIsSelect() {
		return IsSelect;
	}

	public void setIsSelect(boolean isSelect) {
		IsSelect = isSelect;
	}

	public int getShop_num() {
		return shop_num;
	}

	public void setShop_num(int shop_num) {
		this.shop_num = shop_num;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getTotal() {
		return total;
	}

	public void setShoppos(String shoppos) {
		this.shoppos = shoppos;
	}

	public String getShoppos() {
		return shoppos;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopid() {
		return shopid;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return money;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumb() {
		return thumb;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}

	public String getSpecifications() {
		return specifications;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getPos() {
		return pos;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrict() {
		return district;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscount() {
		return discount;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setStocks(String stocks) {
		this.stocks = stocks;
	}

	public String getStocks() {
		return stocks;
	}

	public void setMmq(String mmq) {
		this.mmq = mmq;
	}

	public String getMmq() {
		return mmq;
	}
}
