/*
 * A serializable bean that carries the values of one goods row, each field with a plain getter and
 * setter. Every setter stores the value as given, and nothing here checks, converts or derives a
 * field. For example, money is not computed from price and num, and num, limited and surplus stay
 * strings, so any arithmetic on them must parse them first.
 */
package com.lorlania.zorn.entity.shopcarutils;

import java.io.Serializable;

/** One goods row of an order preview. */
public class ShopCartGoodInfo implements Serializable {

	/**
	 * A fixed serialVersionUID means Java serialization does not compute one from the class's
	 * shape. Adding or removing fields keeps the same UID, and fields missing from a stream are
	 * read back as their defaults (null or 0.0).
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String limited;
	private String cateid;
	private String title;
	private String shopid;
	private String num;
	private double price;
	private double money;
	private String thumb;
	private String surplus;
	private String campaign_number;
	private String specifications;
	private String supplier;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLimited() {
		return limited;
	}

	public void setLimited(String limited) {
		this.limited = limited;
	}

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getCampaign_number() {
		return campaign_number;
	}

	public void setCampaign_number(String campaign_number) {
		this.campaign_number = campaign_number;
	}

	public String getSpecifications() {
		return specifications;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
}
