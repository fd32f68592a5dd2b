/*
 * Sends a request through AQuery and turns the JSON reply into either a callback or a toast. A
 * reply whose result field is the string "0" goes to CallBackJSON.back, and any other reply shows
 * its msg field. A missing reply shows one of two messages, depending on whether the network is
 * reachable. The callback runs only on success, so callers get no failure signal besides the
 * toast.
 */
package com.lorlania.zorn.ui.base;

import android.app.Activity;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.dialog.AppProgressDialog;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.zorn.entity.interfaces.CallBackJSON;

import java.util.HashMap;

import org.json.JSONObject;

public class ConnectClass {

	private AQuery aq;
	private Activity activity;
	
	public ConnectClass(Activity activity,AQuery aq){
		this.aq=aq;
		this.activity=activity;
	}
	
	public void connectData(String url, HashMap<String, String> hash,
			final CallBackJSON callback) {

		aq.ajax(url, hash, JSONObject.class, new AjaxCallback<JSONObject>() {
			
			public void callback(String url, JSONObject json,
					AjaxStatus status) {
				
				if (json == null) {
					
					if (NetUtil.CheckNetworkAvailable(activity)) {
						
						Toast.makeText(activity, "服务器异常，请稍后", Toast.LENGTH_SHORT).show();
						
					} else {
						
						Toast.makeText(activity, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					}

				} else {
					// A reply that lacks "0" here, such as {"result":1} or {"msg":"x"}, falls
					// through to the msg toast.
					if("0".equals(json.optString("result"))){
						callback.back(json);
					}else{
						Toast.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	public void connectData(String url, HashMap<String, Object> hash,AppProgressDialog pb,final CallBackJSON callback) {

		// aq.progress(pb) ties the given dialog to this one request. The params here are
		// Object-valued, unlike the String map of the first overload.
		aq.progress(pb).ajax(url, hash, JSONObject.class, new AjaxCallback<JSONObject>() {
			
			public void callback(String url, JSONObject json,
					AjaxStatus status) {
				
				if (json == null) {
					
					if (NetUtil.CheckNetworkAvailable(activity)) {
						
						Toast.makeText(activity, "服务器异常，请稍后", Toast.LENGTH_SHORT).show();
						
					} else {
						
						Toast.makeText(activity, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					}

				} else {
					if("0".equals(json.optString("result"))){
						callback.back(json);
					}else
						Toast.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

}
