/*
 * Shows the about screen and asks the server whether a newer build of the app exists. initUI binds
 * the introduction text and the check-version row, and regUIEvent makes that row call version().
 * version() sends the installed versionCode from getVersion as the "code" parameter. On a result
 * of "0" it hands the returned download path, message, version and forced flag to Banben; any
 * other result shows the server's msg as a toast.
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
import com.lorlania.zorn.update.Banben;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @说明 关于我们
 */

public class ActivityAbout extends BaseActivityWithSwipe {
	private TextView tv_introduce;

	private RelativeLayout rl_check_version;
	/**
	 * 版本更新实例化
	 */
	private Banben mUpdateManager;
	@Override
	public int getLayout() {
		return R.layout.activity_about;
	}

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
			public void onClick(View v) {
				version();// 版本管理
			}
		});
	}

	/**
	 * 版本更新管理
	 */
	public void version() {
		HashMap<String, String> params = new HashMap<String, String>();
		// code carries the integer versionCode as a decimal string, e.g. a build with versionCode
		// 12 sends "12", not the version name.
		params.put("code", getVersion(this) + "");
		AppContext.LogInfo("版本号", getVersion(this) + "");
		// aq.progress ties the dialog to this request, so it shows while the check runs and closes
		// when the callback fires.
		aq.progress(getProgressDialog("正在检查更新...", false))
				.ajax(Common.versionUpdate(), params, JSONObject.class,
						new AjaxCallback<JSONObject>(){

							@Override
							public void callback(String url, JSONObject object,
												 AjaxStatus status) {
								// A failed or non-JSON response gives a null object.
								AppContext.LogInfo("版本更新检查接口",String.valueOf(object));
								if (object == null) {
									toastShort("访问失败，请确认您的网络已连接");
									return;
								}
								if ("0".equals(object.optString("result"))) {
									JSONObject data=object.optJSONObject("data");
									// A new Banben is created on each successful check and
									// replaces any earlier one held in mUpdateManager.
									mUpdateManager =new Banben(ActivityAbout.this);
									// The four values are read with optString, so a missing key is
									// passed on as an empty string rather than throwing.
									mUpdateManager.checkUpdateInfo(data.optString("android_path"),
											data.optString("message"),data.optString("version"),
											data.optString("forced"));

								} else {
									toastShort(object.optString("msg"));

								}
							}
							});
	}

	/**
	 * 返回当前程序版本号
	 */
	public int getVersion(Context context) {
		// 1 is the value returned when the package lookup fails.
		int versionCode = 1;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager manager = context.getPackageManager();
			// Flags 0 asks only for the basic PackageInfo, which already holds versionCode.
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The exception is only printed, so the caller still gets the fallback of 1.
			e.printStackTrace();
		}
		return versionCode;
	}
}
