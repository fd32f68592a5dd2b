/*
 * Resets a forgotten password in two server calls: the get-code link sends the phone number to the
 * code endpoint, and the confirm button checks every field in order, then sends phone, code and
 * new password to the modify endpoint. Both calls show a progress dialog. Each treats a JSON reply
 * whose result is "0" as success and reports a null reply as a network failure. A successful code
 * request starts a 120-second countdown on the get-code link, and a successful reset closes the
 * screen.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.CountDownUtils;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivityWithSwipe{
	/**
	 * Phone, code and the two password fields, bound in initUI; both click handlers and both
	 * requests read them, so initUI must run first.
	 */
	private EditText et_check_code,et_pwd,et_pwd2,edt_findpwd_phone;
	private TextView tv_findpwd_get_code;
	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle("找回密码");
		et_check_code = viewId(R.id.et_check_code);
		et_pwd = viewId(R.id.et_pwd);
		et_pwd2 = viewId(R.id.et_pwd2);
		edt_findpwd_phone = viewId(R.id.edt_findpwd_phone);
		tv_findpwd_get_code = viewId(R.id.tv_findpwd_get_code);
	}

	@Override
	public void regUIEvent() {
		tv_findpwd_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the phone is checked here; the code request goes out as soon as the number
				// passes the mobile-number test.
				if(TextUtil.isMobileNumber(getEditTextString(edt_findpwd_phone))){
					getcode();//获取验证码
				}else{
					toastShort("请输入正确的手机号码");
					edt_findpwd_phone.requestFocus();
				}
			}
		});
		aq.id(R.id.btn_makesure_find_password).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//确保
				if(!TextUtil.checkIsInput(edt_findpwd_phone)){
					toastShort("请输入手机号码");
					edt_findpwd_phone.requestFocus();
				}else if(!TextUtil.isMobileNumber(getEditTextString(edt_findpwd_phone))){
					toastShort("请输入正确的手机号码");
					edt_findpwd_phone.requestFocus();
				}else if(!TextUtil.checkIsInput(et_check_code)){
					toastShort("请输入验证码");
					et_check_code.requestFocus();
				}else if(getEditTextString(et_check_code).length()<6){
					toastShort("验证码必须为6位数");
					et_check_code.requestFocus();
				}else if(!TextUtil.checkIsInput(et_pwd)){
					toastShort("请输入密码");
					et_pwd.requestFocus();
				}else if(getEditTextString(et_pwd).length()<6){
					toastShort("密码必须大于6位");
					et_pwd.requestFocus();
				}else if(!TextUtil.checkIsInput(et_pwd2)){
					toastShort("请确认密码");
					et_pwd2.requestFocus();
				}else if(!getEditTextString(et_pwd2).equals(getEditTextString(et_pwd))){
					toastShort("确认密码错误，请重新输入");
					// Only the mismatched confirmation is cleared, so the user retypes that field
					// and the first password is kept.
					et_pwd2.setText("");
					et_pwd2.requestFocus();
				}else{
					makesureFind();//确定找回密码的重置密码操作
				}
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_password_find;
	}
	
	private void getcode() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", getEditTextString(edt_findpwd_phone));
		aq.progress(getProgressDialog("正在发送...", false)).ajax(Common.findPassWordCode(),params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("找回密码获取验证码接口", String.valueOf(object));
				if (object == null) {
					toastShort("访问失败，请确认您的网络已连接");
					return;
				}
				String code = object.optString("result");
				if("0".equals(code)){
					toastShort(object.optString("msg"));
					// Countdown of 120000 ms ticking every 1000 ms, that is 120 one-second steps,
					// attached to the get-code link; it starts only when the server accepts the
					// request.
					new CountDownUtils(120000, 1000, tv_findpwd_get_code, null, null).start();
				}else{
					// On a non-zero result the server's msg is shown and no countdown is started.
					toastShort(object.optString("msg"));
				}
			}
		});
	}
	
	/**
	 * 确定找回密码事件 
	 * 重置密码
	 */
	private void makesureFind() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", getEditTextString(edt_findpwd_phone));
		params.put("code", getEditTextString(et_check_code));
		// Only et_pwd is sent; et_pwd2 serves just to confirm it in the checks above.
		params.put("password", getEditTextString(et_pwd));
		aq.progress(getProgressDialog("正在修改密码...", false)).ajax(Common.findPassWordModify(),params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("找回密码修改密码接口", String.valueOf(object));
				if (object == null) {
					toastShort("访问失败，请确认您的网络已连接");
					return;
				}
				String code = object.optString("result");
				if("0".equals(code)){
					toastShort("密码修改成功");
					// The screen closes only after the server reports success; on any other result
					// it stays open with the fields filled, so the user can correct them and
					// retry.
					finish();
				}else{
					toastShort(object.optString("msg"));
				}
			}
		});
	}
}
