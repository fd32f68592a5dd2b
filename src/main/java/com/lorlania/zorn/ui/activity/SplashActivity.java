/*
 * Shows the splash image, then on loadingFinish checks the network, initializes the map through
 * AppContext and asks the server whether the installed version needs updating. The request sends
 * the app's versionCode. Result "0" hands the update details to Banben, result "1" moves on to the
 * welcome or main screen and closes the splash, and any other result shows the server's message.
 */
package com.lorlania.zorn.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.activity.SplashBaseActivity;
import com.lorlania.library.dialog.AppProgressDialog;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.update.Banben;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

public class SplashActivity extends SplashBaseActivity {

	private AQuery aq = new AQuery(this);

	@Override
	public void setupImageView(ImageView imageView) {
		// 导入图片资源
		imageView.setImageResource(R.drawable.zuoennl);
		startTask(2000);
	}

	@Override
	public void loadingFinish() {
		// Without network only a toast is shown and the app stays on the splash screen.
		if (!NetUtil.CheckNetworkAvailable(SplashActivity.this)) {
			Toast.makeText(SplashActivity.this, "当前网络不可用，请检查您的网络",
					Toast.LENGTH_LONG).show();
		} else {

			AppContext.getInstance().initTencentMap(SplashActivity.this);
			version();

		}
	}

	public Intent getIntent(Class<?> c) {
		return new Intent(getApplicationContext(), c);
	}

	// 更新
	public void version() {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("code", getVersion(this));
		aq.progress(getProgressDialog("正在检查更新...", false)).ajax(
				Common.versionUpdate(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// A null response means the request failed; the toast is shown and no
						// navigation happens.
						if (json == null) {
							Toast.makeText(SplashActivity.this, "当前网络不可用，请检查您的网络",
									Toast.LENGTH_LONG).show();
							return;
						}
						Log.e("ddd", json.toString());
						AppContext.LogInfo("版本更新检查接口", json.toString());
						// Result "0" passes the download path, message, version and forced flag to
						// Banben; result "1" opens WelcomeActivity while show_guide is false and
						// MainActivity otherwise.
						if ("0".equals(json.optString("result"))) {
							JSONObject data = json.optJSONObject("data");
							mUpdateManager = new Banben(SplashActivity.this);
							mUpdateManager.checkUpdateInfo(data.optString("android_path"),
									data.optString("message"),
									data.optString("version"),
									data.optString("forced"));

						} else if("1".equals(json.optString("result"))){
							//第一次是否启动引导界面
							if(!AppContext.ph.getBooleanValue("show_guide")){
								startActivity(getIntent(WelcomeActivity.class));
							}else{
								startActivity(getIntent(MainActivity.class));
							}
							 
							// Finishing the splash keeps the back button from returning to it.
							finish();
						} else {
							Toast.makeText(SplashActivity.this,
									json.optString("msg"), Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
	}

	public int getVersion(Context context) {
		// Falls back to 1 if the package lookup throws.
		int versionCode = 1;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private ProgressDialog getProgressDialog(String message, boolean isCancel) {
		// pd is a fresh local, so every call builds a new dialog; touches outside never close it,
		// and isCancel decides only whether it can be cancelled with the back key.
		AppProgressDialog pd = null;
		if (pd == null) {
			pd = new AppProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
		pd.setCancelable(isCancel);
		pd.setMessage(message);
		return pd;
	}

	private Banben mUpdateManager;

}
