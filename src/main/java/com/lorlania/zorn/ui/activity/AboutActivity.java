/*
 * Shows the about screen: initUI sets the title and the introduction text, and regUIEvent wires
 * the version row to version() and the contact row to ServiceActivity. version() posts the
 * installed versionCode to the update endpoint and reads the JSON reply in its callback. A result
 * of "0" hands the reply's data fields to a new Banben; any other result shows the server's msg,
 * and a null reply shows a network error toast.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.MyStringUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.update.Banben;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

public class AboutActivity extends BaseActivityWithSwipe {

    private RelativeLayout rl_check_version;
    private TextView tv_introduce;
    /**
     * Null until the first successful check; each successful reply replaces it with a new
     * instance.
     */
    private Banben mUpdateManager;

    @Override
    public void updateUI(Message msg) {

    }
    
    @Override
    public void initUI() {
        setTitle("关于我们");
        rl_check_version = viewId(R.id.rl_check_version);
        tv_introduce = viewId(R.id.tv_about_us_introduce);
        tv_introduce.setText(MyStringUtil.ToDBC(getString(R.string.company_introduce)));
    }

    @Override
    public void regUIEvent() {
        rl_check_version.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	// 检查新版本
                version();
            }
        });
        viewId(R.id.tv_about_contact_us).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                goActivity(ServiceActivity.class);
            };
        });
    }
    
    @Override
    public int getLayout() {
        return R.layout.activity_about;
    }
    
    /**
     * 版本检测
     */
    public void version() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The code is sent as a decimal string, e.g. versionCode 12 becomes "12"; getVersion falls
        // back to 1 if the package lookup fails.
        params.put("code", "" + getVersion(this));
        AppContext.LogInfo("版本号", "" + getVersion(this));
        // aq.progress attaches the progress dialog to this request, so it shows while the call
        // runs.
        aq.progress(getProgressDialog("正在检查更新...",false)).ajax(Common.versionUpdate(), params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("版本更新", String.valueOf(object));
                // When no JSON object comes back, only the generic network message is shown and no
                // update check is made.
                if (object == null) {
                    toastShort("访问失败，请确认您的网络已连接");
                } else {
                    if ("0".equals(object.optString("result"))) {
                        JSONObject data = object.optJSONObject("data");
                        mUpdateManager = new Banben(AboutActivity.this);
                        // Arguments go in the order path, message, version, forced; optString
                        // yields an empty string for any absent key.
                        mUpdateManager.checkUpdateInfo(data.optString("android_path"),
                                data.optString("message"), 
                                data.optString("version"), 
                                data.optString("forced"));
                    } else {
                        toastShort(object.optString("msg"));
                    }
                }
            }
        });
    }
    
    /**
     * 获取当前版本号
     */
    public int getVersion(Context context) {
        // This default of 1 is what the method returns when getPackageInfo throws
        // NameNotFoundException, so the caller always gets a number.
        int versionCode = 1;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
