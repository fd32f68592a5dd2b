/*
 * Moves the account to a new mobile number in two server steps. The send-code label checks the
 * typed number and asks the server for a code for it, passing the earlier code from the
 * "oldPhoneCode" extra; on success it starts a countdown on that label. The finish button checks
 * the number format and that a code was entered, then submits the code with the new number. On
 * success the number is saved to preferences under "mobile" and the screen closes. The finish
 * button does not check whether a code was requested first.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.CountDownUtils;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改新的手机号码界面
 *
 */
public class ActivityModifyPhoneNumber extends BaseActivityWithSwipe {

    private TextView tv_change_phone_code;// 发送验证码
    /**
     * Both fields feed both requests; each request reads the new number from its field at that
     * moment.
     */
    private EditText edt_change_new_phone, edt_change_phone_sms_code;// 手机号码；验证码


    @Override
    public int getLayout() {
        return R.layout.activity_modify_phone_number;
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
                // A request is made only for a number TextUtil accepts as a mobile number, so a
                // bad entry costs no network call.
                if (TextUtil.isMobileNumber(getEditTextString(edt_change_new_phone))) {
                    getCode();
                } else {
                    toastShort("请输入正确的手机号码");
                }
            }
        });

        showRightTextView("完成", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The number is checked again because it may have been edited after the code was
                // sent.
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

    @Override
    public void updateUI(Message arg0) {
    }

    private void getCode() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
        // The old-number code comes from the starting intent rather than from this screen, and it
        // is sent together with the new number.
        params.put("code", getIntent().getStringExtra("oldPhoneCode"));
        params.put("mobile", getEditTextString(edt_change_new_phone));

        AppContext.LogInfo("login_id", PreferenceUtil.getStringValue(context, "login_id"));
        AppContext.LogInfo("mobile", getEditTextString(edt_change_new_phone));

        aq.progress(getProgressDialog("正在发送...", false)).ajax(Common.sendOldPhoneCode(), params,
                JSONObject.class, new AjaxCallback<JSONObject>() {
                    public void callback(String url, JSONObject object,
                                         AjaxStatus status) {
                        super.callback(url, object, status);
                        AppContext.LogInfo("绑定新手机发送验证码接口", String.valueOf(object));
                        if (object == null) {
                            toastShort("访问失败，请确认您的网络已连接");
                            return;
                        }
                        if ("0".equals(object.optString("result"))) {
                            toastShort(object.optString("msg"));
                            // CountDownUtils gets 2 * 60 * 1000 = 120000 ms in 1000 ms steps,
                            // together with the send-code label.
                            new CountDownUtils(2 * 60 * 1000, 1000, tv_change_phone_code, null, null).start();
                        } else {
                            toastShort(object.optString("msg"));
                        }
                    }
                });
    }

    private void sendCode() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
        // Unlike getCode, this request carries the code the user typed for the new number.
        params.put("code", getEditTextString(edt_change_phone_sms_code));
        params.put("mobile", getEditTextString(edt_change_new_phone));

        aq.progress(getProgressDialog("正在验证...", false)).ajax(Common.sendnewPhoneCode(), params,
                JSONObject.class, new AjaxCallback<JSONObject>() {
                    public void callback(String url, JSONObject object,
                                         AjaxStatus status) {
                        super.callback(url, object, status);
                        AppContext.LogInfo("绑定新手机发送验证码接口", String.valueOf(object));
                        if (object == null) {
                            toastShort("访问失败，请确认您的网络已连接");
                            return;
                        }
                        if ("0".equals(object.optString("result"))) {
                            // params is final, so the callback saves the number that was actually
                            // submitted rather than whatever the field holds when the reply
                            // arrives.
                            PreferenceUtil.setStringValue(context, "mobile", params.get("mobile"));
                            toastShort("已完成更改");
                            finish();
                        } else {
                            toastShort(object.optString("msg"));
                        }
                    }
                });
    }


}
