/*
 * Holds one goods line inside an order as strings. PullToListViewAdapter reads its title, spec,
 * money, num, thumb and stock_num. OrderNameStatus keeps a list of these lines in its details
 * field.
 */
package com.lorlania.zorn.entity;

public class GoodsDetails {
	private String title;
	private String shopid;
	private String thumb;
	private String money;
	private String num;
	private String specifications;
	/**
	 * The adapter treats exactly "0" as no shortage; any other value, including null, makes it
	 * show the shortage marker with this count.
	 */
	private String stock_num;

	public String getStock_num() {
		return stock_num;
	}

	public void setStock_num(String stock_num) {
		this.stock_num = stock_num;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return money;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getNum() {
		return num;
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
}
