/*
 * Shows a confirmation dialog for cancelling one order. The cancel text closes it; the confirm
 * text posts the saved login id and this order's id to the cancel-order endpoint through AQuery. A
 * lazily created progress dialog is shown while the request runs. A reply whose result is "0"
 * closes this dialog, another reply shows the server's msg as a toast, and a null reply shows a
 * network error toast.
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

public class DialogCancelOrder extends BaseDialog {
	private AppProgressDialog pd;
	private AQuery aq;
	private TextView tv_cancel,tv_confirm;
	/**
	 * Order id from the constructor, sent as the "id" parameter of the request.
	 */
	private String id;
	public DialogCancelOrder(Activity parent,String order_id) {
		super(parent);
		id = order_id;
		aq = new AQuery(context);
	}

	@Override
	public void initUI() {
		tv_cancel = (TextView) findViewById(R.id.tv_cancel_cancel_order);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm_cancel_order);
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
				cancel_order();
			}
		});
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_cancel_order;
	}

	/**
	 * Each tap on confirm sends a new request, and login_id is read from preferences again every
	 * time.
	 */
	private void cancel_order()
	{
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("id", id);
		AppContext.LogInfo("取消订单参数", params.toString());
		aq.progress(getProgressDialog("正在取消...", true))
		.ajax(Common.cancelOrder(), params, JSONObject.class,
		new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, final JSONObject object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// A failed request or a reply that is not JSON gives a null object.
				AppContext.LogInfo("取消订单接口", String.valueOf(object));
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
	 * Created on first use and reused for every later request; touching outside it does not
	 * dismiss it.
	 */
	private void createProgressDialog() {
		if (pd == null) {
			pd = new AppProgressDialog(parent);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
	}
	/**
	 * Cancelable flag and message are set on every call because the one shared instance may have
	 * been shown before.
	 */
	private ProgressDialog getProgressDialog(String msg, boolean cancelable) {
		createProgressDialog();
		pd.setCancelable(cancelable);
		pd.setMessage(msg);
		return pd;
	}
}
