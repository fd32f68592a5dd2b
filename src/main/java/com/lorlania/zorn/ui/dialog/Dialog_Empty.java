/*
 * A ZornBaseDialog whose message asks whether to clear the browsing history; confirm hands "" to
 * the given callback.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;

import com.lorlania.zorn.entity.interfaces.CallBackString;

/** 清空浏览记录: confirms, then calls back. */
public class Dialog_Empty extends ZornBaseDialog {

	public Dialog_Empty(Activity parent, CallBackString callback) {
		super(parent, "确定清空浏览记录吗？", callback);
	}
}
