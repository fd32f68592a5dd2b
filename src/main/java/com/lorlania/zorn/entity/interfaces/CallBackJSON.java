/*
 * Single-method callback that hands one JSONObject to back.
 */
package com.lorlania.zorn.entity.interfaces;

import org.json.JSONObject;

public interface CallBackJSON {
	void back(JSONObject json);
}
