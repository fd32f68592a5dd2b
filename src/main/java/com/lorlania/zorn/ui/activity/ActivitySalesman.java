/*
 * Collects a person's name and ID card number and submits them, with the stored login_id, to the
 * upgrade endpoint when the title bar's "提交" button is tapped. Input is checked first. On a "0"
 * result the screen closes, and the server's message is toasted in every non-null response.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 升级业务员
 */

public class ActivitySalesman extends BaseActivityWithSwipe {

	private EditText edt_salesman_name;
	private EditText edt_id_card;

	@Override
	public int getLayout() {
		return R.layout.salesman_info;
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		edt_salesman_name = viewId(R.id.edt_salesman_name);
		edt_id_card = viewId(R.id.edt_id_card);
		setTitle("填写资料");
		showRightTextView("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in order, name then ID card; only the first failing one is
				// toasted and focused, and the request is sent only when both pass.
				if (!TextUtil.isPersonName(getEditTextString(edt_salesman_name))) {
					toastShort("请输入您的姓名");
					edt_salesman_name.requestFocus();
				} else if (!TextUtil.checkIsInput(edt_id_card)) {
					toastShort("请输入您的身份证号码");
					edt_id_card.requestFocus();
				} else {
					promoteBusiness();
				}
			}
		});
	}

	/**
	 * 申请升级业务员
	 */
	private void promoteBusiness() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		// The server reads the ID card number under "idcard" and the name under "name".
		params.put("idcard", getEditTextString(edt_id_card));
		params.put("name", getEditTextString(edt_salesman_name));

		// aq.progress keeps the loading dialog up while the request runs.
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.submitUpgradeInfo(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object, AjaxStatus status) {
						// A failed request hands a null object here.
						super.callback(url, object, status);
						AppContext.LogInfo("商家升级资料提交接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						// Only the string "0" counts as success; otherwise the screen stays open
						// so the user can correct the input.
						if ("0".equals(object.optString("result"))) {
							finish();
						}
						toastShort(object.optString("msg"));
					}
				});
	}

	@Override
	public void regUIEvent() {

	}

}
