/*
 * Plain holder for a middle-level category and the leaf categories beneath it;
 * MyExpandableListViewAdapter shows its name as a group row, selected when checked is "1".
 */
package com.lorlania.zorn.entity;

import java.util.ArrayList;

/** A category of the second level, with its third-level ones; checked is "1" for the chosen one. */
public class SecondCate {

	private String cateid;
	private String name;
	private String parentid;
	private String checked;
	/**
	 * MyExpandableListViewAdapter reads children from its own constructor argument, not from this
	 * field.
	 */
	private ArrayList<LastCate> list;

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

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public ArrayList<LastCate> getList() {
		return list;
	}

	public void setList(ArrayList<LastCate> list) {
		this.list = list;
	}
}
