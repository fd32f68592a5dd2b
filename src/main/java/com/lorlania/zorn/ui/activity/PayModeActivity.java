/*
 * Lets the user pick one of four payment options for the order named by the intent extras
 * "orderid" and "money", posts that choice to the order-payment endpoint and acts on the reply.
 * initUI looks up the views, checks the balance option by default, fetches the account balance and
 * builds the password dialog, and regUIEvent then wires the row clicks and the submit button.
 * Submit calls orderPayment with one key/value pair per option, except balance, which first opens
 * the password dialog; the dialog's callback stores payPassword and then calls orderPayment. On
 * success the reply's data goes to the WeChat SDK, or to the Alipay SDK on a worker thread whose
 * result comes back through mHandler, or the screen moves on to the order list or the success
 * screen.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.alipay.PayResult;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.dialog.DialogPayPassword;
import com.lorlania.zorn.wholesale.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayModeActivity extends BaseActivityWithSwipe implements
		View.OnClickListener {
	private RelativeLayout layout_zfbpay;
	private RelativeLayout layout_balance;
	private RadioButton rb_zfb_pay;
	private RadioButton rb_hdfk_pay;
	private RadioButton rb_wx_pay;
	private RadioButton rb_balance;

	/**
	 * Runs parallel to radioButton_id, so entry i is the button whose view id is
	 * radioButton_id[i]; it holds nulls until initUI fills it.
	 */
	private RadioButton[] radioButton = { rb_zfb_pay, rb_hdfk_pay, rb_wx_pay,
			rb_balance };
	private int[] radioButton_id = { R.id.rb_zfb_pay, R.id.rb_hdfk_pay,
			R.id.rb_wx_pay, R.id.rb_balance };
	private TextView tv_orders_amount_price;
	private Button btn_submit_roder;
	private RelativeLayout layout_ylpay;
	private RelativeLayout layout_wxpay;

	private TextView tv_pay_mode_balance;
	private IWXAPI api;

	private Boolean Flage = false;
	private DialogPayPassword dialog;
	private String payPassword;

	/**
	 * The what code for a message that carries the Alipay result string from the worker thread in
	 * zfbPay to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * The Handler binds to the looper of the thread that creates the activity, so the toasts and
	 * finish() below run there and not on the pay thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayModeActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// Only a confirmed success closes the screen; the pending and failed results
					// leave it open.
					finish();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayModeActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败
						Toast.makeText(PayModeActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public int getLayout() {
		return R.layout.activity_pay_mode;
	}

	@Override
	public void initUI() {
		setTitle("支付");
		findid();
		// Fills the array slot by slot from radioButton_id, so setradiobutton can match an id to
		// its button by index.
		for (int i = 0; i < radioButton.length; i++) {
			radioButton[i] = getRadioButton(radioButton_id[i]);
		}
		// Balance is the default choice, so a submit without any tap opens the password dialog.
		rb_balance.setChecked(true);
		getBalance();
		// The dialog is built once and reused; its callback saves the entered password before
		// calling orderPayment, and the value "3" there is what makes orderPayment attach the
		// password.
		dialog = new DialogPayPassword(PayModeActivity.this,
				new CallBackString() {

					@Override
					public void callBackStr(String str) {
						payPassword = str;
						orderPayment("paystatus", "3");
					}
				});
	}

	private void findid() {
		rb_zfb_pay = viewId(R.id.rb_zfb_pay);
		rb_hdfk_pay = viewId(R.id.rb_hdfk_pay);
		rb_wx_pay = viewId(R.id.rb_wx_pay);
		rb_balance = viewId(R.id.rb_balance);
		layout_zfbpay = viewId(R.id.layout_zfbpay);
		layout_balance = viewId(R.id.layout_balance);
		layout_ylpay = viewId(R.id.layout_ylpay);
		layout_wxpay = viewId(R.id.layout_wxpay);
		btn_submit_roder = viewId(R.id.btn_settlement_submit_roder);
		tv_pay_mode_balance = viewId(R.id.tv_pay_mode_balance);
		tv_orders_amount_price = viewId(R.id.tv_orders_amount_price);
		// Shows the amount the caller passed as the "money" extra; a missing extra is shown as
		// "null" after the currency sign.
		tv_orders_amount_price.setText("￥"
				+ getIntent().getStringExtra("money"));
	}

	
	@Override
	public void regUIEvent() {
		layout_wxpay.setOnClickListener(this);
		layout_balance.setOnClickListener(this);
		layout_ylpay.setOnClickListener(this);
		layout_zfbpay.setOnClickListener(this);
		btn_submit_roder.setOnClickListener(this);
		// Opens the order list with flag 0, the same target used after an rb_hdfk_pay payment that
		// came from the orderConfirm flow.
		viewId(R.id.tv_settlement_my_order).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						goActivity(new Intent(PayModeActivity.this,
								MyOrderActivity.class).putExtra("flag", 0));
					}
				});
	}

	@Override
	public void updateUI(Message msg) {

	}

	/**
	 * Asks the member endpoint for the balance of the saved login_id. On result "0" it caches
	 * data.balance in preferences under "balance" and shows the cached value; any other result
	 * shows the server's msg. A null object is reported as a network failure.
	 */
	private void getBalance() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("type", "balance");

		aq.ajax(Common.getMember(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("获取账户余额接口", object + "");
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						if ("0".equals(object.optString("result"))) {
							PreferenceUtil.setStringValue(context, "balance",
									object.optJSONObject("data").optString(
											"balance"));
							tv_pay_mode_balance.setText(PreferenceUtil
									.getStringValue(context, "balance"));
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	/**
	 * 设置选中
	 */
	public void setradiobutton(int id) {
		// Checks only the button whose id matches and unchecks the rest, so one option stays
		// selected; an id that is not in the array unchecks all four.
		for (int i = 0; i < radioButton_id.length; i++) {
			if (id == radioButton_id[i]) {
				radioButton[i].setChecked(true);
			} else {

				radioButton[i].setChecked(false);
			}
		}
	}

	/**
	 * 通过id查找RadioButton
	 */
	public RadioButton getRadioButton(int id) {
		return (RadioButton) findViewById(id);
	}

	@Override
	public void onClick(View arg0) {
		// The four row layouts only move the selection; layout_ylpay maps to rb_hdfk_pay, and the
		// other rows map to the buttons that share their names.
		switch (arg0.getId()) {
		case R.id.layout_balance:
			setradiobutton(R.id.rb_balance);
			if (Flage) {
				Flage = false;

			}
			break;
		case R.id.layout_wxpay:
			setradiobutton(R.id.rb_wx_pay);
			if (Flage) {
				Flage = false;
			}
			break;
		case R.id.layout_zfbpay:
			setradiobutton(R.id.rb_zfb_pay);
			if (Flage) {
				Flage = false;

			}
			break;
		case R.id.layout_ylpay:
			setradiobutton(R.id.rb_hdfk_pay);
			if (Flage) {
				Flage = false;

			}
			break;
		case R.id.btn_settlement_submit_roder:
			// Each option sends its own pair: rb_hdfk_pay sends manual=1, WeChat sends paystatus=1
			// and Alipay sends paystatus=2. When setradiobutton has made the choice, only one of
			// these separate ifs matches.
			if (rb_hdfk_pay.isChecked()) {
				orderPayment("manual", "1");
			}
			if (rb_wx_pay.isChecked()) {
				orderPayment("paystatus", "1");
			}
			if (rb_zfb_pay.isChecked()) {
				orderPayment("paystatus", "2");
			}
			if (rb_balance.isChecked()) {// 余额支付要先校验密码
				// Balance payment is sent only from the dialog callback, after a password has been
				// entered.
				dialog.show(Gravity.CENTER);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts login_id, the intent's orderid and the given key/value pair to the order-payment
	 * endpoint while a progress dialog is shown. The password goes into the request only when val
	 * is "3".
	 */
	private void orderPayment(String key, String val) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("orderid", getIntent().getStringExtra("orderid"));
		params.put(key, val);
		if ("3".equals(val)) {
			params.put("password", payPassword);
		}
		// 日志中不输出支付密码
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("password");
		AppContext.LogInfo("订单支付参数", logParams.toString());
		aq.progress(getProgressDialog("正在加载...", true)).ajax(
				Common.orderPayment(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("订单支付接口", object + "");
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						// The follow-up depends on the button that is checked when the reply
						// arrives.
						if ("0".equals(object.optString("result"))) {
							if (rb_wx_pay.isChecked()) {
								// For WeChat, the data object carries the signed fields that wxPay
								// copies into a PayReq.
								wxPay(object.optJSONObject("data"));
							} else if (rb_hdfk_pay.isChecked()) {

								// Callers that pass type "orderConfirm" return to the order list,
								// and any other caller gets the success screen.
								if ("orderConfirm".equals(getIntent()
										.getStringExtra("type"))) {
									goActivity(new Intent(PayModeActivity.this,
											MyOrderActivity.class).putExtra(
											"flag", 0));
								} else {
									goActivity(PayOverAcitivity.class);
								}
								finish();
							} else if (rb_zfb_pay.isChecked()) {
								// For Alipay, the data field is the order string, which is handed
								// unchanged to PayTask.
								zfbPay(object.optString("data"));
							} else if (rb_balance.isChecked()) {
								goActivity(PayOverAcitivity.class);
								finish();
							}
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	/**
	 * 微信支付
	 */
	private void wxPay(JSONObject json) {
		// Creates and registers the WeChat API with the appid from the reply, then fills a PayReq
		// from the same object; optString is used throughout, so a missing key does not throw.
		api = WXAPIFactory.createWXAPI(this, json.optString("appid"));
		api.registerApp(json.optString("appid"));

		PayReq req = new PayReq();
		req.appId = json.optString("appid"); // 应用APPID
		req.partnerId = json.optString("partnerid"); // 商户号
		req.prepayId = json.optString("prepayid"); // 预支付订单号
		req.nonceStr = json.optString("noncestr"); // 随机字符串
		req.timeStamp = json.optString("timestamp"); // 时间戳
		req.packageValue = json.optString("package");
		req.sign = json.optString("sign");
		api.sendReq(req); // 发起支付请求

	}

	/**
	 * 支付宝支付
	 */
	private void zfbPay(final String orderInfo) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts its
		// result string to mHandler under SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PayModeActivity.this);
				String result = alipay.pay(orderInfo, true);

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
}
