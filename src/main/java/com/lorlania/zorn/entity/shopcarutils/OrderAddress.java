/*
 * Plain Serializable holder for an order's delivery address: id, recipient name, mobile number,
 * province, city and district parts and street address, all kept as text.
 */
package com.lorlania.zorn.entity.shopcarutils;

import java.io.Serializable;

/** The delivery address of an order preview. */
public class OrderAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Not validated here; TextUtil.isMobileNumber can test it, accepting 11 digits that start with
	 * 1 followed by 3 to 9.
	 */
	private String mobile;
	private String province;
	private String city;
	private String district;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
