/*
 * Single-method callback that passes one String to callBackStr.
 */
package com.lorlania.zorn.entity.interfaces;

public interface CallBackString {
	void callBackStr(String str);
}
