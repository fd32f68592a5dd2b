package com.lorlania.zorn.ui.dialog;

import android.app.Activity;

import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.entity.interfaces.CallBackString;

/**
 * 确定退出登录: on confirm the saved login is cleared (the mobile and password stay, to fill the
 * login form).
 */
public class DialogSingOut extends ZornBaseDialog {

	/**
	 * These keys are blanked on sign-out. A new login key must be added here, or it outlives
	 * sign-out.
	 */
	private static final String[] LOGIN_KEYS = { "login_id", "yewuyuan", "birthday", "sex",
			"nickname", "user_province", "user_city", "avatar", "invite" };

	public DialogSingOut(final Activity parent) {
		super(parent, "确定退出登录？", new CallBackString() {
			@Override
			public void callBackStr(String str) {
				// isLogin is set to "0", not blanked like the keys below.
				PreferenceUtil.setStringValue(parent, "isLogin", "0");
				for (String key : LOGIN_KEYS) {
					PreferenceUtil.setStringValue(parent, key, "");
				}
			}
		});
	}
}
