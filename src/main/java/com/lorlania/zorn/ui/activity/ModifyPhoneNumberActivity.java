/*
 * Changes the account's phone number in two server steps. Tapping the code button checks the new
 * number with TextUtil.isMobileNumber. If it passes, the button sends login_id, the code passed in
 * through the Intent extra "oldPhoneCode" and the new number, and on success starts a countdown on
 * the button. The "完成" action checks the number again and that a code was typed, then submits the
 * code with the number. On success the number is saved locally under "mobile" and the screen
 * closes. Both requests read the number from the field at the time they are made.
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

/**
 * 修改手机号码
 */

public class ModifyPhoneNumberActivity extends BaseActivityWithSwipe {
    /**
     * 获取验证码
     */
    private TextView tv_change_phone_code;
    /**
     * 输入的新手机号码
     */
    private EditText edt_change_new_phone;
    /**
     * 输入的短信验证码
     */
    private EditText edt_change_phone_sms_code;

    @Override
    public int getLayout() {
        return R.layout.activity_modify_phone_number;
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("修改手机号码");
        tv_change_phone_code = viewId(R.id.tv_change_phone_code);
        edt_change_new_phone = viewId(R.id.edt_change_new_phone);
        edt_change_phone_sms_code = viewId(R.id.edt_change_phone_sms_code);
    }

    @Override
    public void regUIEvent() {
        tv_change_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only a number that passes the check triggers a request; otherwise only the toast
                // is shown.
                if (TextUtil.isMobileNumber(getEditTextString(edt_change_new_phone))) {
                    getCode();
                } else {
                    toastShort("请输入正确的手机号码");
                }
            }
        });

        // The checks run in order, number first and then code. Each stops at the first failure and
        // moves focus to the field that failed, so no request is sent.
        showRightTextView("完成", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!TextUtil.isMobileNumber(getEditTextString(edt_change_new_phone))) {
                    toastShort("请输入正确的手机号码");
                    edt_change_new_phone.requestFocus();
                } else if (!TextUtil.checkIsInput(edt_change_phone_sms_code)) {
                    toastShort("请输入验证码");
                    edt_change_phone_sms_code.requestFocus();
                } else {
                    sendCode();
                }
            }
        });
    }

    /**
     * 向新手机号发送验证码
     */
    private void getCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_id", getSaveData(context, "login_id"));
        // The code from the earlier step comes from the starting Intent; getStringExtra returns
        // null when the screen was started without that extra.
        params.put("code", getIntent().getStringExtra("oldPhoneCode"));
        params.put("mobile", getEditTextString(edt_change_new_phone));

        AppContext.LogInfo("login_id", getSaveData(context, "login_id"));
        AppContext.LogInfo("mobile", getEditTextString(edt_change_new_phone));

        aq.progress(getProgressDialog("正在发送...", false)).ajax(Common.sendOldPhoneCode(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("绑定新手机发送验证码接口", object + "");
                if (object == null) {
                    toastShort("访问失败，请确认您的网络已连接");
                    return;
                }

                if ("0".equals(object.optString("result"))) {
                    toastShort(object.optString("msg"));
                    // The countdown runs 120000 ms in 1000 ms ticks, so 120 seconds shown on the
                    // code button. It starts only after the server accepts the send, so a failed
                    // send leaves the button as it was.
                    new CountDownUtils(120000, 1000, tv_change_phone_code, null, null).start();
                } else {
                    toastShort(object.optString("msg"));
                }
            }
        });
    }

    /**
     * 提交验证码
     */
    private void sendCode() {
        // Declared final so the callback can read the submitted number back from params. The
        // number saved is therefore the one that was sent, even if the field is edited while the
        // request is pending.
        final HashMap<String, String> params = new HashMap<>();
        params.put("login_id", getSaveData(context, "login_id"));
        params.put("code", getEditTextString(edt_change_phone_sms_code));
        params.put("mobile", getEditTextString(edt_change_new_phone));

        aq.progress(getProgressDialog("正在验证...", false)).ajax(Common.sendnewPhoneCode(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("绑定新手机发送验证码接口", object + "");
                if (object == null) {
                    toastShort("访问失败，请确认您的网络已连接");
                    return;
                }

                // On success the new number is saved and the screen closes.
                if ("0".equals(object.optString("result"))) {
                    setSaveData(context, "mobile", params.get("mobile"));
                    toastShort("已完成更改");
                    finish();
                } else {
                    toastShort(object.optString("msg"));
                }
            }
        });
    }
}
