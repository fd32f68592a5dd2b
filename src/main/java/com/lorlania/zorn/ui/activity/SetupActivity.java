/*
 * Settings screen that toggles message alerts, clears the image cache, signs out and opens the
 * feedback or about screens. The alert checkbox is first set from the msgIsOpen preference. Each
 * tap then writes that preference and sends the matching push flag to the server through
 * modifyMsg. Sign-out goes through DialogSingOut, and the screen closes when that dialog is
 * dismissed while isLogin reads "0".
 */
package com.lorlania.zorn.ui.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.dialog.DialogSingOut;
import com.lorlania.zorn.wholesale.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class SetupActivity extends BaseActivityWithSwipe {

    private CheckBox cb_message_alert;
    private DialogSingOut dialogSingOut;

    @Override
    public int getLayout() {
        return R.layout.activity_setup;
    }

    @Override
    public void initUI() {
        setTitle("设置");
        cb_message_alert = viewId(R.id.cb_message_alert);
        // Only "1" checks the box; a missing or any other value leaves it unchecked.
        if ("1".equals(PreferenceUtil.getStringValue(context,"msgIsOpen"))) {
            cb_message_alert.setChecked(true);
        } else {
            cb_message_alert.setChecked(false);
        }
        dialogSingOut = new DialogSingOut(this);
    }

    /**
     * Dispatches by view id to the cache, feedback and about rows; any other id does nothing.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.qingchuhuancun:
                showProgressDialog("正在清除", true);
                // Empties the image loader's memory and disk caches; after a one-second delay the
                // dialog closes, the toast appears and the screen finishes.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        toastShort("缓存已清除");
                        finish();
                    }
                }, 1000);
                break;
            case R.id.yijianfankui:

                // Feedback needs isLogin to be "1"; otherwise the login screen opens instead.
                if ("1".equals(PreferenceUtil.getStringValue(context, "isLogin")))
                    goActivity(FeekbackActivity.class);
                else
                    goActivity(LoginActivity.class);
                break;
            case R.id.guanyuwomen:
                goActivity(AboutActivity.class);
                break;

        }
    }


    @Override
    public void updateUI(Message arg0) {

    }

    @Override
    public void regUIEvent() {


        aq.id(R.id.tv_sing_out).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogSingOut.show();
            }
        });

        // Runs however the dialog closes; the screen finishes only if isLogin reads "0" at that
        // moment.
        dialogSingOut.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if ("0".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
                    finish();
                }
            }
        });
        cb_message_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when the click arrives, so checked means alerts
                // were just turned on. The push value sent is the inverse of the stored flag: on
                // stores "1" and sends "0", off stores "0" and sends "1".
                if (cb_message_alert.isChecked()) {
                    // The preference is written before the request, and the reply does not change
                    // it.
                    PreferenceUtil.setStringValue(context, "msgIsOpen", "1");
                    modifyMsg("0", "正在打开消息提醒...", "成功开启");
                } else {
                    PreferenceUtil.setStringValue(context, "msgIsOpen", "0");
                    modifyMsg("1","正在关闭消息提醒...","成功关闭");
                }
            }
        });
    }


    /**
     * Posts the login id and push flag to the profile-modify endpoint behind a progress dialog
     * showing tishi. A "0" result toasts resultStr, any other result shows the server's msg, and
     * no JSON shows the network-failure toast.
     */
    private void modifyMsg(String isPush,String tishi,final String resultStr){


        HashMap<String, String> params = new HashMap<>();
        params.put("login_id", getSaveData(context, "login_id"));
        params.put("push", isPush);
        AppContext.LogInfo("打开、关闭消息提醒", params.toString());
        aq.progress(getProgressDialog(tishi, true)).ajax(Common.modifyInfo(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("个人资料修改接口", String.valueOf(json));

                if (json == null) {
                    toastShort("访问失败，请确认您的网络已连接");
                } else {

                    if ("0".equals(json.optString("result"))) {

                        toastShort(resultStr);

                    } else {
                        toastShort(json.optString("msg"));
                    }
                }
            }
        });


    }
}
