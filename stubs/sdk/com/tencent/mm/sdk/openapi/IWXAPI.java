/*
 * Stand-in for the WeChat SDK's API (the WeChat app and its payment service are not rebuilt
 * here): the calls the app makes.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands the payment request to WeChat; false when it was not taken. */
	boolean sendReq(PayReq req);
}
