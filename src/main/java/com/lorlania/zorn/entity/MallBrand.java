/*
 * Groups one brand category: its id and name, together with a list of BrandShop products and a
 * list of BrandSlide banners. The setters store the lists by reference and the getters return
 * those same objects, so a change a caller makes to a returned list is seen here.
 */
package com.lorlania.zorn.entity;

import java.util.ArrayList;

public class MallBrand {
	private String cateid;
	private String name;
	private ArrayList<BrandShop> brandList;
	private ArrayList<BrandSlide> slideList;

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBrandList(ArrayList<BrandShop> brandList) {
		this.brandList = brandList;
	}

	public void setSlideList(ArrayList<BrandSlide> slideList) {
		this.slideList = slideList;
	}

	public String getCateid() {
		return cateid;
	}

	public String getName() {
		return name;
	}

	public ArrayList<BrandShop> getBrandList() {
		return brandList;
	}

	public ArrayList<BrandSlide> getSlideList() {
		return slideList;
	}

}
