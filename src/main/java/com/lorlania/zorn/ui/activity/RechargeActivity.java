/*
 * Account top-up screen: it shows the current balance, fills the amount from a preset button or
 * the user's typing, and passes that amount on to the payment-method screen. The balance is
 * re-requested in onResume, so it refreshes each time the screen returns to the front, including
 * after a top-up started here.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 
 * 账户充值界面 
 */
public class RechargeActivity extends BaseActivityWithSwipe implements View.OnClickListener{

	private TextView tv_sure_recharge,tv_recharge_my_balance;
	
	private EditText edt_recharge_money;
	
	/**
	 * The preset buttons only write a fixed amount into edt_recharge_money; the amount passed on
	 * is whatever text that field holds when the confirm button is tapped.
	 */
	private RadioButton rb_recharge50,rb_recharge100,rb_recharge200;
	
	@Override
	public int getLayout() {
		return R.layout.activity_pay_recharge;
	}

	@Override
	public void initUI() {
		setTitle("账号充值");
		tv_sure_recharge= viewId(R.id.tv_sure_recharge);
		edt_recharge_money= viewId(R.id.edt_recharge_money);
		tv_recharge_my_balance= viewId(R.id.tv_recharge_my_balance);
		rb_recharge50= viewId(R.id.rb_recharge50);
		rb_recharge100= viewId(R.id.rb_recharge100);
		rb_recharge200= viewId(R.id.rb_recharge200);
		
		tv_sure_recharge.setOnClickListener(this);
		rb_recharge50.setOnClickListener(this);
		rb_recharge100.setOnClickListener(this);
		rb_recharge200.setOnClickListener(this);
	}

	
	
	@Override
	public void regUIEvent() {
		aq.id(R.id.tv_mingxi).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RechargeActivity.this,
						MoneyDetailsActivity.class);
				goActivity(intent);
			}
		});
		
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_recharge50:
			edt_recharge_money.setText("50");
			// Puts the cursor after the preset text: "50" has length 2 while "100" and "200" have
			// length 3, so further typing goes at the end.
			edt_recharge_money.setSelection(2);
			break;
		case R.id.rb_recharge100:
			edt_recharge_money.setText("100");
			edt_recharge_money.setSelection(3);
			break;
		case R.id.rb_recharge200:
			edt_recharge_money.setText("200");
			edt_recharge_money.setSelection(3);
			break;
		case R.id.tv_sure_recharge:
			Intent intent = new Intent(this,RechargeModeActivity.class);
			intent.putExtra("money", getEditTextString(edt_recharge_money));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		myBalance();
	}
	
	/***
	 * 获取账户余额
	 */
	private void myBalance() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		// type=balance with the saved login_id asks the member endpoint for the balance, and
		// data.balance from the reply is shown with a ￥ prefix, e.g. "￥12.50".
		params.put("type", "balance");

		aq.progress(getProgressDialog("正在加载...", true))
		.ajax(Common.getMember(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@SuppressWarnings("deprecation")
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("获取账户余额接口", String.valueOf(object));
						// On a null reply or a non-zero result the balance text already shown
						// stays as it was and only a toast appears.
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							if ("0".equals(object.optString("result"))) {
								// The balance shown is the one this reply gives.
								tv_recharge_my_balance.setText("￥"+object.optJSONObject("data").optString("balance"));
							} else {
								toastShort(object.optString("msg"));
							}
						}

					}
				});
	}
	
	
}
