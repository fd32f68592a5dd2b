/*
 * Promotion screen: it either offers the entry to become a salesman or shows a pending
 * application's name and ID card. initUI takes the title from the intent's "title" extra. The
 * details request runs only when the stored "yewuyuan" preference is "0", and its callback
 * switches between the two layouts. The button opens ActivitySalesman and closes this screen.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 推广
 */
public class Activity_MyQrCode extends BaseActivityWithSwipe {

	/**
	 * 认证信息
	 */
	private LinearLayout ll_become_salesman, ll_details_info;
	/**
	 * 成为业务员按钮
	 */
	private Button btn_become_salesman;
	/**
	 * 业务员名字
	 */
	private TextView tv_salesman_name;
	/**
	 * 身份ID
	 */
	private TextView tv_id_card;

	@Override
	public int getLayout() {
		return R.layout.activity_myqrcode;
	}

	@Override
	public void initUI() {
		setTitle(getIntent().getStringExtra("title"));
		btn_become_salesman = viewId(R.id.btn_become_salesman);
		ll_become_salesman = viewId(R.id.ll_become_salesman);
		ll_details_info = viewId(R.id.ll_details_info);
		tv_salesman_name = viewId(R.id.tv_salesman_name);
		tv_id_card = viewId(R.id.tv_id_card);
		// For any other stored value no request is made, and the layouts keep the visibility they
		// have when the screen is created.
		if ("0".equals(PreferenceUtil.getStringValue(context, "yewuyuan"))) {
			promoteDetails();
		}
	}

	/**
	 * 请求接口获取业务员信息
	 */
	private void promoteDetails() {
		// Posts login_id, and the callback shows exactly one of the two layouts.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id",
				PreferenceUtil.getStringValue(context, "login_id"));
		aq.progress(getProgressDialog("正在加载...", true)).ajax(
				Common.upgradeInfoDetails(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						// object is null when the request fails.
						AppContext.LogInfo("业务员升级详情", String.valueOf(object));
						// A failed request falls back to the become-salesman entry.
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							ll_become_salesman.setVisibility(View.VISIBLE);
							ll_details_info.setVisibility(View.GONE);
							return;
						}
						// An application under review (examine neither "0" nor "2", as MyActivity
						// reads it) is shown with the submitted name and ID card; otherwise the
						// become-salesman entry is shown together with the server's msg.
						JSONObject data = object.optJSONObject("data");
						// examine defaults to "" when the response has no data object.
						String examine = data == null ? "" : data.optString("examine");
						if ("0".equals(object.optString("result")) && !"0".equals(examine) && !"2".equals(examine)) {
							ll_become_salesman.setVisibility(View.GONE);
							ll_details_info.setVisibility(View.VISIBLE);
							tv_salesman_name.setText(data.optString("name"));
							tv_id_card.setText(data.optString("idcard"));
							toastShort("您的资料正在审核中...请耐心等候...");
						} else {
							ll_become_salesman.setVisibility(View.VISIBLE);
							ll_details_info.setVisibility(View.GONE);
							toastShort(object.optString("msg"));
						}

					}
				});
	}

	@Override
	public void regUIEvent() {
		btn_become_salesman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(ActivitySalesman.class);
				// Finishing here removes this screen from the back stack, so leaving
				// ActivitySalesman does not return to it.
				finish();
			}
		});
	}

	@Override
	public void updateUI(Message msg) {
	}
}
