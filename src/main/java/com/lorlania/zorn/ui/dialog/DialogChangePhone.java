/*
 * Verifies the account's current phone number by SMS code before the number is changed. The prompt
 * shows the digits passed in as lastNumber. The send button asks the server to send a code for the
 * stored login_id and, on success, starts a two-minute countdown on itself. The confirm button
 * posts the typed code; on success it opens ModifyPhoneNumberActivity with that code and closes
 * this dialog. Both requests go through aq and share one lazily created progress dialog.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.dialog.AppProgressDialog;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.activity.ModifyPhoneNumberActivity;
import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.ui.customview.CleanableEditText;
import com.lorlania.zorn.ui.customview.CountDownUtils;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

public class DialogChangePhone extends BaseDialog implements View.OnClickListener{
	private TextView tv_change_phone_send_code,tv_change_phone_cancel,tv_change_phone_sure,tv_last_four_number;
	private CleanableEditText edt_chenge_phone_code;
	private AppProgressDialog pd;
	/**
	 * Shown between the two resource strings to tell the user which number the code goes to.
	 */
	private String lastNumber;

	public DialogChangePhone(Activity parent,String lastNumber) {
		super(parent);
		this.lastNumber = lastNumber;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_change_phone;
	}

	@Override
	public void initUI() {
		tv_last_four_number = (TextView)findViewById(R.id.tv_last_four_number);
		tv_change_phone_send_code=(TextView)findViewById(R.id.tv_change_phone_send_code);
		tv_change_phone_cancel=(TextView)findViewById(R.id.tv_change_phone_cancel);
		tv_change_phone_sure=(TextView)findViewById(R.id.tv_change_phone_sure);
		edt_chenge_phone_code=(CleanableEditText)findViewById(R.id.edt_chenge_phone_code);
		// Click listeners are set here with this class as the handler, so regUIEvent has nothing
		// left to do.
		tv_change_phone_send_code.setOnClickListener(this);
		tv_change_phone_cancel.setOnClickListener(this);
		tv_change_phone_sure.setOnClickListener(this);
		tv_last_four_number.setText(getResStr(R.string.input_of_phone)+lastNumber+getResStr(R.string.receive_of_sms_code));
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_change_phone_send_code:
				this.sendCode();
			break;
			case R.id.tv_change_phone_cancel:
				this.dismiss();
			break;
			case R.id.tv_change_phone_sure:
				// A code is checked with the server only after the field has input; otherwise a
				// toast asks for it.
				if (!TextUtil.checkIsInput(edt_chenge_phone_code)) {
					Toast.makeText(context, "请输入验证码！", Toast.LENGTH_SHORT).show();
				}else{
					check_code();
				}
			break;
		}
		
		
		
	}

	/**
	 * Sends only the stored login_id; the server is expected to know which phone to text.
	 */
	private void sendCode(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		aq.progress(getProgressDialog("正在发送...",false)).ajax(Common.getOldPhoneCode(), params, JSONObject.class,new AjaxCallback<JSONObject>(){

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) 
            {
            	AppContext.LogInfo("旧手机获取验证码接口",String.valueOf(object));
                // A null object means the request gave no JSON, which is reported as a network
                // failure.
                if (object == null) {
                    showToastWithShort("访问失败，请确认您的网络已连接");
                }else{
                	// A result of "0" means success; the server's msg is shown in both branches.
                	if ("0".equals(object.optString("result"))) {
						Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
						// 2*60*1000 = 120000 ms, ticking every 1000 ms, drives a countdown on the
						// send button.
						new CountDownUtils(2*60*1000, 1000, tv_change_phone_send_code, null, null).start();
					}else{
						Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
					}
                }
            }

		});
	}
	
	
	private void check_code(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("code", getEditTextString(edt_chenge_phone_code));
		// Posts the typed code with login_id; it is not checked locally beyond being non-empty.
		aq.progress(getProgressDialog("正在验证...",false)).ajax(Common.oldPhoneCode(), params, JSONObject.class,new AjaxCallback<JSONObject>(){

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) 
            {
            	AppContext.LogInfo("验证原手机验证码",String.valueOf(object));
                if (object == null) {
                    showToastWithShort("访问失败，请确认您的网络已连接");
                }else{
                	if ("0".equals(object.optString("result"))) {
						Intent intent = new Intent(context,ModifyPhoneNumberActivity.class);
						// These flags start the screen in a new task and keep it out of the
						// recent-apps list.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						// The verified code travels to the next screen under the key
						// "oldPhoneCode".
						intent.putExtra("oldPhoneCode", getEditTextString(edt_chenge_phone_code));
						context.startActivity(intent);
						dismiss();
					}else{
						Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
					}
                }
            }

		});
	}
	
	/**
	 * Builds the progress dialog once and reuses it for every request of this dialog.
	 */
	private void createProgressDialog() {
        if (pd == null) {
            pd = new AppProgressDialog(parent);
            pd.setCanceledOnTouchOutside(false);
            pd.getWindow().setGravity(Gravity.CENTER);
        }
    }
	/**
	 * The message and cancelable flag are set on every call because the same shared instance
	 * serves both requests.
	 */
	private ProgressDialog getProgressDialog(String msg,boolean Cancelable){
		createProgressDialog();
    	pd.setCancelable(Cancelable);
    	pd.setMessage(msg);
		return pd;
	}
	
}
