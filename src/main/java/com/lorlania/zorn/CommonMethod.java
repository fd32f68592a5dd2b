package com.lorlania.zorn;

import android.content.Context;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.dialog.AppProgressDialog;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/** Helpers shared by the screens. */
public class CommonMethod {

	/** The time of a refresh, as the pull-to-refresh label shows it. */
	public static String getRefreshTime(long time) {
		// Month, day and time, with no year. A new SimpleDateFormat is made on each call because
		// one must not be shared across threads.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * Puts num of the goods into the member's cart (addShopCard), with pd up while it runs; on
	 * success the callback gets the cart's new count.
	 */
	public static void addShopCart(final Context context, String shopid, AQuery aq, AppProgressDialog pd,
			String num, final OnClickCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("shopid", shopid);
		params.put("num", num);
		aq.progress(AppProgressDialog.prepare(pd, context, "正在加入购物车...", true)).ajax(Common.addShopCard(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				AppContext.LogInfo("添加购物车接口", String.valueOf(json));
				// A null json covers a failed request or an unreadable reply; the toast names the
				// network either way.
				if (json == null) {
					Toast.makeText(context, "访问失败，请确认您的网络已连接", Toast.LENGTH_SHORT).show();
					return;
				}
				// The server's msg is shown for success and refusal alike; only result "0" counts
				// as added and reaches the callback.
				Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
				if ("0".equals(json.optString("result"))) {
					callback.OnClick(json.optInt("num"));
				}
			}
		});
	}
}
