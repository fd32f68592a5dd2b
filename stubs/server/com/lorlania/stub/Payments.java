/*
 * Part of the shop-server stand-in: the prepay data the server hands the app for WeChat and
 * Alipay. The payment services themselves are not rebuilt; their SDK stand-ins in stubs/sdk
 * answer unpaid, so these orders stay unpaid.
 */
package com.lorlania.stub;

import org.json.JSONException;
import org.json.JSONObject;

class Payments {

	static JSONObject wechat(ShopServer s, String orderid, String amount) throws JSONException {
		String nonce = Integer.toHexString((orderid + amount).hashCode());
		String stamp = String.valueOf(System.currentTimeMillis() / 1000);
		return new JSONObject().put("appid", s.db.getJSONObject("app").getString("wx_appid"))
				.put("partnerid", "zorn-partner").put("prepayid", "wx" + orderid).put("noncestr", nonce)
				.put("timestamp", stamp).put("package", "Sign=WXPay")
				.put("sign", Integer.toHexString((orderid + nonce + stamp).hashCode()));
	}

	static String alipay(String orderid, String amount) {
		return "out_trade_no=\"" + orderid + "\"&subject=\"Zorn order\"&total_fee=\"" + amount + "\"";
	}
}
