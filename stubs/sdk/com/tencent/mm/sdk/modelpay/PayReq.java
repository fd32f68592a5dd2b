/*
 * Stand-in for the WeChat SDK's payment request (the WeChat app and its payment service are not
 * rebuilt here): the fields the app fills.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
