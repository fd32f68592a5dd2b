/*
 * Collects the old password and the new password twice, checks them when the title bar's "完成" is
 * tapped, and only then posts the change request. On success the screen closes; on failure it
 * shows the server's message and stays open.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.CleanableEditText;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码页
 *
 */
public class PasswordModifyActivity extends BaseActivityWithSwipe {


    /**
     * The old password is sent as "password"; the two new-password fields must match, and only the
     * first is sent.
     */
    private CleanableEditText et_old_password;
    private CleanableEditText et_new_password1;
    private CleanableEditText et_new_password2;

    @Override
    public int getLayout() {
        return R.layout.activity_password_modify;
    }

    @Override
    public void initUI() {
        setTitle("修改密码");
        et_old_password = viewId(R.id.et_old_password);
        et_new_password1 = viewId(R.id.et_new_password1);
        et_new_password2 = viewId(R.id.et_new_password2);
    }

    @Override
    public void regUIEvent() {
        // Checks run in a fixed order: all three fields non-empty, then both lengths, then the
        // match. The first failure shows a toast, focuses that field and stops the chain.
        showRightTextView("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtil.checkIsInput(et_old_password)) {
                    toastShort("请输入旧密码");
                    et_old_password.requestFocus();
                } else if (!TextUtil.checkIsInput(et_new_password1)) {
                    toastShort("请输入新密码");
                    et_new_password1.requestFocus();
                } else if (!TextUtil.checkIsInput(et_new_password2)) {
                    toastShort("请确认新密码");
                    et_new_password2.requestFocus();
                } else if (getEditTextString(et_old_password).length() < 6) {
                    toastShort("旧密码必须大于6位");
                    et_old_password.requestFocus();
                } else if (getEditTextString(et_new_password1).length() < 6) {
                    toastShort("新密码必须大于6位");
                    et_new_password1.requestFocus();
                } else if (!getEditTextString(et_new_password1).equals(getEditTextString(et_new_password2))) {
                    toastShort("确认密码错误，请重新输入");
                    et_new_password2.setText("");
                    et_new_password2.requestFocus();
                } else {
                    modifyPassWord();
                }
            }
        });
    }

    private void modifyPassWord() {
        // The request needs the saved login_id, the old password and the new password; the
        // confirmation field is not sent.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("login_id", getSaveData(context, "login_id"));
        parms.put("password", getEditTextString(et_old_password));
        parms.put("newpassword", getEditTextString(et_new_password1));
        aq.progress(getProgressDialog("正在修改密码...", false)).ajax(Common.changePassword(), parms, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("修改密码接口",String.valueOf(object));
                if (null == object) {
                    toastShort("访问失败，请确认您的网络已连接");
                } else {
                    // Result "0" means the password was changed, so the activity finishes and
                    // returns to the previous screen.
                    if ("0".equals(object.optString("result"))) {
                        toastShort("密码修改成功");
                        finish();
                    } else {
                        toastShort(object.optString("msg"));
                    }
                }
            }
        });
    }

    @Override
    public void updateUI(Message msg) {

    }
}
