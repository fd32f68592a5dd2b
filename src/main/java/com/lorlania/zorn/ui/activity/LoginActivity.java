/*
 * Logs the user in with a phone number and password, after checking the phone format and a
 * six-character minimum for the password. When the JSON reply's result is "0", the returned user
 * record is written to preferences, including the login flag, login id and yewuyuan flag, and the
 * screen closes. Any other result shows the server's msg. A saved mobile number is prefilled when
 * the screen opens, and two more handlers open the password recovery and registration screens.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivityWithSwipe {
	private EditText et_login_username,et_login_password;
	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle("登录");
		et_login_username = viewId(R.id.et_login_username);
		et_login_password = viewId(R.id.et_login_password);
		// A stored mobile value is copied in only when it is neither null nor empty.
		if(PreferenceUtil.getStringValue(context, "mobile") != null&&!"".equals(PreferenceUtil.getStringValue(context, "mobile"))){
			et_login_username.setText(PreferenceUtil.getStringValue(context, "mobile"));
		}
		// Fills the password and moves focus to it only when a non-empty value is stored;
		// saveUserInfo writes an empty string under this key, so after a login here this branch is
		// skipped.
		if(PreferenceUtil.getStringValue(context, "password") != null&&!"".equals(PreferenceUtil.getStringValue(context, "password"))){
			et_login_password.setText(PreferenceUtil.getStringValue(context, "password"));
			et_login_password.requestFocus();
		}
	}

	/**
	 * No listeners are registered here; login, findpwd and register have the public void (View)
	 * form that a layout's onClick attribute requires.
	 */
	@Override
	public void regUIEvent() {
		
	}
	
	public void login(View v){
		// Checks stop at the first failure, with a toast and focus on that field; a five-character
		// password is rejected and a six-character one is accepted.
		if(!TextUtil.isMobileNumber(getEditTextString(et_login_username))){
			toastShort("请输入正确的手机号码");
			et_login_username.requestFocus();
		}else if(!TextUtil.checkIsInput(et_login_password)){
			toastShort("请输入密码");
			et_login_password.requestFocus();
		}else if(getEditTextString(et_login_password).length()<6){
			toastShort("密码必须大于6位");
			et_login_password.requestFocus();
		}else{
			userLogin();
		}
	}

	private void userLogin() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", getEditTextString(et_login_username));
		params.put("password", getEditTextString(et_login_password));
		// The password is sent as typed; on success it is not kept, since saveUserInfo blanks the
		// stored value.
		aq.progress(getProgressDialog("正在登录...", true)).ajax(Common.login(),params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("登录接口", String.valueOf(object));
				if (object == null) {
					toastShort("访问失败，请确认您的网络已连接");
					return;
				}
				String code = object.optString("result");
				if("0".equals(code)){
					JSONObject data = object.optJSONObject("data");
					// User data is saved before the screen closes, so later reads of these
					// preferences see the new login.
					saveUserInfo(data);
					toastShort(object.optString("msg"));
					finish();
				}else{
					toastShort(object.optString("msg"));
				}
			}
		});
	}

	/*** 保存用户信息 */
	private void saveUserInfo(JSONObject data) {
		// isLogin is set to "1" before the other fields, each of which is read with optString, so
		// a missing field is stored as an empty string.
		PreferenceUtil.setStringValue(context, "isLogin", "1");
		PreferenceUtil.setStringValue(context, "login_id", data.optString("login_id"));
		// Only a member value of exactly "1" sets yewuyuan to "1"; any other value, including a
		// missing key, stores "0".
		if("1".equals(data.optString("member"))){
			PreferenceUtil.setStringValue(context, "yewuyuan", "1");//业务员
		}else{
			PreferenceUtil.setStringValue(context, "yewuyuan", "0");//非业务员
		}
		PreferenceUtil.setStringValue(context, "birthday", data.optString("birthday"));
		PreferenceUtil.setStringValue(context, "sex", data.optString("sex"));
		PreferenceUtil.setStringValue(context, "nickname", data.optString("nickname"));
		PreferenceUtil.setStringValue(context, "user_province", data.optString("province"));
		PreferenceUtil.setStringValue(context, "user_city", data.optString("city"));
		PreferenceUtil.setStringValue(context, "avatar", data.optString("avatar"));
		PreferenceUtil.setStringValue(context, "mobile", data.optString("mobile"));
		PreferenceUtil.setStringValue(context, "invite", data.optString("invite"));
		
		/***密码不存于本地，清掉旧版存下的*/
		PreferenceUtil.setStringValue(context, "password", "");
	}
	
	public void findpwd(View v){
		goActivity(FindPasswordActivity.class);
	}
	
	public void register(View v){
		goActivity(RegisterActivity.class);
	}
	
	@Override
	public int getLayout() {
		return R.layout.activity_login;
	}
}
