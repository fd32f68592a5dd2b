/*
 * Holds one review as plain fields filled through setters and read back through getters; every
 * field is null until set.
 */
package com.lorlania.zorn.entity;

import org.json.JSONArray;

/** One review of a product. */
public class Evaluate {

	private String content;
	private String time;
	private String level;
	private String avatar;
	private String nickname;
	/**
	 * Kept as the raw JSON array, so callers pull each entry out of it themselves.
	 */
	private JSONArray images;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public JSONArray getImages() {
		return images;
	}

	public void setImages(JSONArray images) {
		this.images = images;
	}
}
