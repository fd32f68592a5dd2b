/*
 * Payment-method screen for a top-up: the amount arrives as the "money" intent extra, and the
 * chosen button decides whether the server prepares a WeChat or an Alipay payment. rechargeMoney
 * posts the amount with paystatus "1" for WeChat or "0" for Alipay, then routes the reply's data
 * to wxRecharge or zfbRecharge. Alipay's blocking pay call runs on a worker thread, and its result
 * comes back to mHandler on the main thread, which reports success, pending or failure. Only
 * success closes the screen.
 */
package com.lorlania.zorn.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alipay.sdk.app.PayTask;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.alipay.PayResult;
import com.lorlania.zorn.ui.base.BaseActivity;
import com.lorlania.zorn.wholesale.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  充值方式
 */
public class RechargeModeActivity extends BaseActivity implements View.OnClickListener{

	private Button btn_wx_recharge,btn_zfb_recharge,btn_cancel_recharge;
	
	/**
	 * 微信支付
	 */
	private IWXAPI api;
	
	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		btn_wx_recharge= viewId(R.id.btn_wx_recharge);
		btn_zfb_recharge= viewId(R.id.btn_zfb_recharge);
		btn_cancel_recharge= viewId(R.id.btn_cancel_recharge);
		
		btn_wx_recharge.setOnClickListener(this);
		btn_zfb_recharge.setOnClickListener(this);
		btn_cancel_recharge.setOnClickListener(this);
	}

	@Override
	public void regUIEvent() {
		
	}

	@Override
	public int getLayout() {
		return R.layout.dialog_recharge_mode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wx_recharge:
			rechargeMoney("1");
			break;
		case R.id.btn_zfb_recharge:
			rechargeMoney("0");
			break;
		case R.id.btn_cancel_recharge:
			finish();
			break;

		default:
			break;
		}
	}
	
	/***
	 * 充值
	 */
	@SuppressWarnings("unchecked")
	private void rechargeMoney(final String paystatus) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		// The amount string is forwarded unchanged from RechargeActivity; paystatus is final so
		// the reply callback can pick the branch that matches what was sent.
		params.put("money", getIntent().getStringExtra("money"));
		params.put("paystatus", paystatus);
		
		aq.progress(getProgressDialog("正在加载...", true)).ajax(
				Common.recharge(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url,
							JSONObject object, AjaxStatus status) {
						AppContext.LogInfo("充值接口", String
								.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							if (("0").equals(object.optString("result"))) {
								
								if ("1".equals(paystatus)) {
									// For WeChat the reply's data is read as an object of payment
									// fields; for Alipay the same key is read as a single order
									// string.
									wxRecharge(object.optJSONObject("data"));
								}else{
									zfbRecharge(object.optString("data"));
								}
							} else {
								toastShort(object.optString("msg"));
							}
						}
					}
				});
	}
	
	/***
	 * 微信充值
	 * @param jsonObject
	 */
	private void wxRecharge(final JSONObject jsonObject){
		
		final String appid = jsonObject.optString("appid");
		// The appid comes from the server reply, so the API instance is created and registered for
		// each payment, then sent a PayReq filled from the prepay fields of the same object.
		api = WXAPIFactory.createWXAPI(this, appid);
		api.registerApp(appid);
		
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = jsonObject.optString("partnerid");
		req.prepayId = jsonObject.optString("prepayid");
		req.nonceStr = jsonObject.optString("noncestr");
		req.timeStamp = jsonObject.optString("timestamp");
		req.packageValue = jsonObject.optString("package");
		req.sign = jsonObject.optString("sign");
		api.sendReq(req);
	}
	
	/***
	 * 支付宝充值
	 * @param orderInfo
	 */
	private void zfbRecharge(final String orderInfo){
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(RechargeModeActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);

				// The pay result is a raw string produced on the worker thread; it is tagged with
				// SDK_PAY_FLAG and handed to mHandler because the toasts and finish must run on
				// the main thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	private static final int SDK_PAY_FLAG = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签导验签
				String resultInfo = payResult.getResult();// 同步返回需要
  
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// Finishing returns to RechargeActivity, whose onResume reloads the balance.
					toastShort("支付成功");
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						toastShort("支付结果确认中");

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						toastShort("支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
}
