/*
 * Plain holder for a leaf category; MyExpandableListViewAdapter shows its name as a child row and
 * marks it selected when checked equals "1".
 */
package com.lorlania.zorn.entity;

/** A category of the third level; checked is "1" for the chosen one. */
public class LastCate {

	private String cateid;
	private String name;
	private String parentid;
	/**
	 * Any other value, including null before it is set, counts as unchecked.
	 */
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

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}
}
