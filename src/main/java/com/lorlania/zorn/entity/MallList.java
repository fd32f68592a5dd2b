/*
 * Plain holder for one supplier entry, with every field kept as text: id, nickname, min_amount,
 * freight, region parts, avatar and street address. Each field is set and read through its own
 * accessor.
 */
package com.lorlania.zorn.entity;

/** A supplier shown on the home page. */
public class MallList {

	private String id;
	private String nickname;
	/**
	 * Amounts here are strings, so arithmetic needs parsing first, unlike CouponData, which keeps
	 * its amounts as doubles.
	 */
	private String min_amount;
	private String freight;
	/**
	 * Split into province, city and district, the same three parts AppContext fills from a
	 * location lookup.
	 */
	private String province;
	private String city;
	private String district;
	private String avatar;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMin_amount() {
		return min_amount;
	}

	public void setMin_amount(String min_amount) {
		this.min_amount = min_amount;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
