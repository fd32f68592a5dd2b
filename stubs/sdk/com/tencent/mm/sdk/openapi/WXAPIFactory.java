/*
 * Stand-in for the WeChat SDK's factory (the WeChat app and its payment service are not rebuilt
 * here). Its API answers unpaid: no WeChat app is on the device, so sendReq takes nothing and no
 * payment follows. The last request handed to it is kept in lastRequest.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** The last payment request the app handed over. */
	public static PayReq lastRequest;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(PayReq req) {
				lastRequest = req;
				return false;
			}
		};
	}
}
