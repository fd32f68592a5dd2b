/*
 * Registers a new account from a mobile number, an SMS code, a password entered twice and an
 * optional invite code. The get-code label first checks the mobile number and then posts it to the
 * code endpoint. On a "0" result it starts a countdown on that label. The register button runs its
 * checks in order and stops at the first failure, so userRegister is reached only when every field
 * passes. Both requests treat a null reply as a network failure and any non-"0" result as an error
 * whose "msg" is shown to the user.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.CleanableEditText;
import com.lorlania.zorn.ui.customview.CountDownUtils;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivityWithSwipe {
	private CleanableEditText et_register_username;// 用户名
	private CleanableEditText et_verification_code;// 验证码
	private CleanableEditText et_register_password;// 密码
	private CleanableEditText et_register_passwords;// 再次输入密码
	private CleanableEditText et_tuijianma;
	private CleanableEditText et_register_invite;// 邀请码
	private TextView tv_register_get_code;// 获取验证码
	/**
	 * Matched in onActivityResult, where a RESULT_OK reply's "result" string is written into
	 * et_tuijianma.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.tv_register_get_code).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A number that fails the mobile check sends no request and only shows a toast.
				if (TextUtil.isMobileNumber(getEditTextString(et_register_username))) {
					getCode();
				} else {
					toastShort("请输入正确的手机号码");
				}
			}
		});
		aq.id(R.id.btn_register).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each branch toasts, moves focus to the offending field and ends the handler, so
				// at most one message appears per tap and no request is sent.
				if (!TextUtil.isMobileNumber(getEditTextString(et_register_username))) {
					toastShort("请输入正确的手机号码");
					et_register_username.requestFocus();
				} else if (!TextUtil.checkIsInput(et_verification_code)) {
					toastShort("请输入验证码");
					et_verification_code.requestFocus();
				} else if (!TextUtil.checkIsInput(et_register_password)) {
					toastShort("请输入密码");
					et_register_password.requestFocus();
				} else if (getEditTextString(et_register_password).length() < 6) {
					toastShort("密码必须大于6位");
					et_register_password.requestFocus();
				} else if (!TextUtil.checkIsInput(et_register_passwords)) {
					toastShort("请确认密码");
					et_register_passwords.requestFocus();
				} else if (!getEditTextString(et_register_passwords).equals(getEditTextString(et_register_password))) {
					toastShort("确认密码错误，请重新输入");
					et_register_passwords.requestFocus();
					et_register_passwords.setText("");
				} else {
					userRegister();
				}
			}
		});
	}

	private void getCode() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", getEditTextString(et_register_username));
		aq.progress(getProgressDialog("正在发送...", false)).ajax(Common.registerCode(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						AppContext.LogInfo("注册获取验证码", String.valueOf(json));
						if (json == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else if ("0".equals(json.optString("result"))) {
							// 2 * 60 * 1000 = 120000 ms at 1000 ms steps gives 120 ticks on
							// tv_register_get_code.
							CountDownUtils timer = new CountDownUtils(
							// 最长计时时间
									2 * 60 * 1000,
									// 计时间隔时间
									1000, tv_register_get_code, null, null);
							timer.start();
							toastShort(json.optString("msg"));
						} else {
							toastShort(json.optString("msg"));
						}
					}

				});
	}

	private void userRegister() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", getEditTextString(et_register_username));
		params.put("code", getEditTextString(et_verification_code));
		// The confirmation field is sent, which validation has already proven equal to the first
		// password.
		params.put("password", getEditTextString(et_register_passwords));
		// The invite code is never validated, so it may be sent empty.
		params.put("invite", getEditTextString(et_register_invite));
		aq.progress(getProgressDialog("正在注册...", false)).ajax(Common.register(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						AppContext.LogInfo("注册接口", String.valueOf(json));
						if (json == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else if ("0".equals(json.optString("result"))) {
							toastShort("注册成功");
							// On success the screen closes and returns to whatever started it.
							finish();
						} else {
							toastShort(json.optString("msg"));
						}
					}

				});
	}

	@Override
	public void initUI() {
		setTitle("注册");
		et_tuijianma = viewId(R.id.et_tuijianma);
		et_register_username = viewId(R.id.et_register_username);
		et_verification_code = viewId(R.id.et_verification_code);
		et_register_password = viewId(R.id.et_register_password);
		et_register_passwords = viewId(R.id.et_register_passwords);
		et_register_invite = viewId(R.id.et_register_invite);
		tv_register_get_code = viewId(R.id.tv_register_get_code);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_register;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// With RESULT_OK the returned Intent is expected to carry extras.
				Bundle bundle = data.getExtras();
				et_tuijianma.setText(bundle.getString("result"));
			}
			break;
		}
	}
}
