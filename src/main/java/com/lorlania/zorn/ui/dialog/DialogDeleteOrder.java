/*
 * Shows a confirmation dialog for deleting one order, laid out like the cancel-order dialog.
 * Confirm posts the saved login id and the order id to the delete-order endpoint via AQuery, with
 * a progress dialog shown during the request. On result "0" the dialog closes. Another result
 * shows the returned msg, and a null reply shows a network error toast.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.dialog.AppProgressDialog;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

public class DialogDeleteOrder extends BaseDialog {
	private AppProgressDialog pd;
	private AQuery aq;
	private TextView tv_cancel,tv_confirm;
	/**
	 * Order id passed in by the caller and sent as "id".
	 */
	private String id;
	public DialogDeleteOrder(Activity parent,String order_id) {
		super(parent);
		id = order_id;
		aq = new AQuery(context);
	}

	@Override
	public void initUI() {
		tv_cancel = (TextView) findViewById(R.id.tv_cancel_delete_order);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm_delete_order);
	}

	@Override
	public void regUIEvent() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteOrder();
			}
		});
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_delete_order;
	}

	/**
	 * login_id is fetched from preferences on each call, so a changed login is picked up by the
	 * next tap.
	 */
	private void deleteOrder()
	{
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("id", id);
		AppContext.LogInfo("取消订单参数", params.toString());
		aq.progress(getProgressDialog("正在取消...", true))
		.ajax(Common.deleteOrder(), params, JSONObject.class,
		new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, final JSONObject object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// A failed or non-JSON reply gives a null object.
				AppContext.LogInfo("删除订单接口", String.valueOf(object));
				if (object == null) {
					Toast.makeText(context, "访问失败，请确认您的网络已连接", Toast.LENGTH_SHORT).show();
				} else if ("0".equals(object.optString("result"))) {
					dismiss();
				} else {
					Toast.makeText(context, object.optString("msg"),Toast.LENGTH_SHORT).show();
				}
			}
		});
			
	
	}
	/**
	 * Lazily builds a single progress dialog that every request reuses; outside touches do not
	 * close it.
	 */
	private void createProgressDialog() {
		if (pd == null) {
			pd = new AppProgressDialog(parent);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
	}
	/**
	 * Resets message and cancelable on each call since the same instance serves all requests.
	 */
	private ProgressDialog getProgressDialog(String msg, boolean cancelable) {
		createProgressDialog();
		pd.setCancelable(cancelable);
		pd.setMessage(msg);
		return pd;
	}
}
