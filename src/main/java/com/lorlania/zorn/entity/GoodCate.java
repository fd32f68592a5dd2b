/*
 * Plain holder for a top-level category: its id, name and parent id, the second-level categories
 * beneath it, the fragment page tied to it and a checked marker, all set and read through
 * accessors.
 */
package com.lorlania.zorn.entity;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/** A top category, with its second-level ones and the page that shows them; checked is "1" for the chosen one. */
public class GoodCate {

	private String cateid;
	private String name;
	private String parentid;
	private ArrayList<SecondCate> list;
	/**
	 * Holds the page instance directly, so the fragment stays referenced as long as this category
	 * object is.
	 */
	private Fragment fragment;
	private String checked;

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public ArrayList<SecondCate> getList() {
		return list;
	}

	public void setList(ArrayList<SecondCate> list) {
		this.list = list;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}
}
