/*
 * Wraps one search keyword in a Serializable object so that history entries can be written out or
 * passed around as serialized data.
 */
package com.lorlania.zorn.entity;

import java.io.Serializable;

/** One keyword of the search history. */
public class SearchRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String searchStr;

	public String getSearchStr() {
		return searchStr;
	}

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}
}
