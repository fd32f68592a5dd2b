/*
 * Confirms and performs deletion of one address by its id. Cancel closes the dialog. Confirm posts
 * login_id and the address id to the delete endpoint behind a progress dialog. On a null response
 * it shows a network toast, on success it closes, and in every non-null case it shows the server's
 * msg.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

public class DialogDeleteAddress extends BaseDialog implements View.OnClickListener{
	private TextView tv_cancel_delete,tv_confirm_delete;
	protected AppProgressDialog pd;
	/**
	 * Sent as the "id" parameter to choose which address to delete.
	 */
	private String addressId;
	public DialogDeleteAddress(Activity parent, String addressId) {
		super(parent);
		this.addressId = addressId;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_delete_address;
	}

	@Override
	public void initUI() {
		tv_confirm_delete = (TextView)findViewById(R.id.tv_confirm_delete);
		tv_cancel_delete = (TextView)findViewById(R.id.tv_cancel_delete);
	}

	@Override
	public void regUIEvent() {
		tv_confirm_delete.setOnClickListener(this);
		tv_cancel_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_delete:
			dismiss();
			break;
		case R.id.tv_confirm_delete:
			//接口，删除地址
			deleteAddress();
			break;

		default:
			break;
		}
	}
	
	private void deleteAddress(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("id", addressId);
		// Unlike the phone dialog, this progress dialog is cancelable.
		aq.progress(getProgressDialog("正在删除...",true)).ajax(Common.deleteAddress(), params, JSONObject.class,new AjaxCallback<JSONObject>(){

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) 
            {
            	AppContext.LogInfo("删除地址接口",String.valueOf(object));
            	// Returning here skips the msg toast below, which would read from a null object.
            	if (object == null) {
            		showToastWithShort("访问失败，请确认您的网络已连接");
            		return;
            	}
            	// Only result "0" closes the dialog; on failure it stays open so confirm can be
            	// tapped again.
            	if ("0".equals(object.optString("result"))) {
            		dismiss();
				}
            	Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
            }
		});
		
	}
	
	/**
	 * Built once and reused, so repeated deletes share one progress dialog.
	 */
	private void createProgressDialog() {
        if (pd == null) {
            pd = new AppProgressDialog(parent);
            pd.setCanceledOnTouchOutside(false);
            pd.getWindow().setGravity(Gravity.CENTER);
        }
    }

	private ProgressDialog getProgressDialog(String msg,boolean Cancelable){
		createProgressDialog();
    	pd.setCancelable(Cancelable);
    	pd.setMessage(msg);
		return pd;
	}
}
