package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.wholesale.R;

/**
 * 确定退出登录: on confirm the saved login is cleared (the mobile and password stay, to fill the
 * login form).
 */
public class DialogSingOut extends BaseDialog {

	private static final String[] LOGIN_KEYS = { "login_id", "yewuyuan", "birthday", "sex",
			"nickname", "user_province", "user_city", "avatar", "invite" };

	public DialogSingOut(Activity parent) {
		super(parent);
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_zorn_base;
	}

	@Override
	public void initUI() {
		((TextView) findViewById(R.id.tv_base_dialog_title)).setText("确定退出登录？");
	}

	@Override
	public void regUIEvent() {
		findViewById(R.id.tv_base_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.tv_base_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceUtil.setStringValue(context, "isLogin", "0");
				for (String key : LOGIN_KEYS) {
					PreferenceUtil.setStringValue(context, key, "");
				}
				dismiss();
			}
		});
	}
}
