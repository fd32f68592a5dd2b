/*
 * Holds one slide entry for a brand page as plain strings with unchecked accessors; instances are
 * collected in MallBrand's slideList. Which of shopid or campaign_number a slide points to depends
 * on its position and id values, as the field notes below describe.
 */
package com.lorlania.zorn.entity;

public class BrandSlide {
	private String position;// brand_description.position 0品牌广告 1店内商品 2
	private String id;// brand_description.id 对应 position 字段，4会场 5活动
						// 不过最好用activity活动来区分
	private String image;// 品牌广告图片
	private String shopid;// 商品id或品牌id
	private String title;// 广告图标题
	private String campaign_number;// 活动专场id

	/**
	 * Getters return the stored string unchanged, or null if it was never set.
	 */
	public String getPosition() {
		return position;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getShopid() {
		return shopid;
	}

	public String getTitle() {
		return title;
	}

	public String getCampaign_number() {
		return campaign_number;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCampaign_number(String campaign_number) {
		this.campaign_number = campaign_number;
	}

}
