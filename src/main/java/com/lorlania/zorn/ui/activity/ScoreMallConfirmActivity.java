/*
 * Lets a user confirm redeeming one points item, identified by the shopid extra in the Intent.
 * initUI looks up the views and immediately calls scoreMallOrder, whose response fills the item
 * details through setData and the delivery address through addressInfo. Tapping the address block
 * or the no-address prompt opens AddressModifyActivity with request code 100, and onActivityResult
 * copies the picked address into the same views and into addressId. The submit button sends
 * shopid, addressId and the remarks through score_buy, which opens the payment-finished screen and
 * closes this one on success.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.ImageUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

public class ScoreMallConfirmActivity extends BaseActivityWithSwipe {
	private Button btn_score_submit_order;
	private LinearLayout ll_score_addr;
	private TextView tv_score_no_addr;
	private TextView tv_score_good_price;
	private TextView tv_score_good_my_score;
	private TextView tv_score_good_name;
	private TextView tv_score_good_des;
	private TextView tv_score_good_score;
	private ImageView img_score_order;
	private EditText edt_score_order_remarks;
	/**
	 * Id of the delivery address sent with the order. It is set by addressInfo from the server
	 * preview or by onActivityResult from the picked address, whichever ran last.
	 */
	private String addressId;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		btn_score_submit_order = viewId(R.id.btn_score_submit_order);
		ll_score_addr = viewId(R.id.ll_score_addr);
		tv_score_no_addr = viewId(R.id.tv_score_no_addr);
		tv_score_good_price = viewId(R.id.tv_score_good_price);
		tv_score_good_my_score = viewId(R.id.tv_score_good_my_score);
		img_score_order = viewId(R.id.img_score_order);
		tv_score_good_name = viewId(R.id.tv_score_good_name);
		tv_score_good_des = viewId(R.id.tv_score_good_des);
		tv_score_good_score = viewId(R.id.tv_score_good_score);
		edt_score_order_remarks = viewId(R.id.edt_score_order_remarks);
		scoreMallOrder();
	}

	private void scoreMallOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		// score_buy reads the same shopid extra, so both requests refer to the item the caller
		// chose.
		params.put("shopid", getIntent().getStringExtra("shopid"));
		aq.progress(getProgressDialog("正在加载...", true)).ajax(
				Common.scoreMllOrder(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("积分商品订单页", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						// A result of "0" marks success; any other value shows the server's msg
						// text.
						if ("0".equals(object.optString("result"))) {
							JSONObject data = object.optJSONObject("data");
							JSONObject shop = data.optJSONObject("shop");
							setData(data, shop);
							JSONObject address = data
									.optJSONObject("address");
							addressInfo(address);
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	/**
	 * Item fields come from shop, while the user's own balance comes from the outer data object.
	 */
	private void setData(JSONObject data, JSONObject shop) {
		tv_score_good_name.setText(shop.optString("title"));
		tv_score_good_des.setText(shop.optString("specifications"));
		tv_score_good_score.setText(shop.optString("score"));
		tv_score_good_my_score.setText(data.optString("my_score"));
		tv_score_good_score.setText(shop.optString("score"));
		tv_score_good_price.setText("￥" + shop.optString("money"));
		// optString gives an empty string for a missing thumb, so the image load is skipped in
		// that case and the view keeps its layout default.
		if(!"".equals(shop.optString("thumb"))){
			ImageUtil.loadImageByURL(shop.optString("thumb"), img_score_order, 200, 200, context);
		}
	}

	/**
	 * 配送地址设置
	 * 
	 * @param address
	 */
	private void addressInfo(JSONObject address) {
		// A null address object means the server has none on file, so the prompt to add one
		// replaces the address block.
		if (address != null) {
			showView(ll_score_addr);
			hideView(tv_score_no_addr);
			aq.id(R.id.tv_score_address_name).text(address.optString("name"));
			aq.id(R.id.tv_score_address_phone)
					.text(address.optString("mobile"));
			// Province, city, district and street are joined without separators into one line.
			aq.id(R.id.tv_score_address_addr).text(
					address.optString("province") + address.optString("city")
							+ address.optString("district")
							+ address.optString("address"));
			addressId = address.optString("id");
		} else {
			showView(tv_score_no_addr);
			hideView(ll_score_addr);
		}
	}

	@Override
	public void regUIEvent() {
		tv_score_no_addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 100 ties the pick to onActivityResult; the addressList extra
				// "order" is passed on to AddressModifyActivity.
				startActivityForResult(new Intent(context,
						AddressModifyActivity.class).putExtra("addressList",
						"order"), 100);
			}
		});
		ll_score_addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context,
						AddressModifyActivity.class).putExtra("addressList",
						"order"), 100);
			}
		});
		btn_score_submit_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				score_buy();
			}
		});
	}

	/**
	 * Submits the order with the current addressId and remarks. The remarks are read at tap time,
	 * so edits made up to the submit are included.
	 */
	private void score_buy() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("shopid", getIntent().getStringExtra("shopid"));
		params.put("address", addressId);
		params.put("remarks", getEditTextString(edt_score_order_remarks));
		aq.progress(getProgressDialog("正在加载...", true)).ajax(
				Common.scoreBuy(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("积分商品支付", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						// Finishing after starting the success screen removes this confirm page
						// from the back stack, so Back does not return to a completed order.
						if ("0".equals(object.optString("result"))) {
							goActivity(PayOverAcitivity.class);
							finish();
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for code 100 that came back RESULT_OK are applied; a cancelled pick leaves
		// the previous address and addressId in place.
		if (100 == requestCode && resultCode == RESULT_OK) {
			// The picked address arrives already formatted as a single address extra, unlike the
			// server preview, which is assembled from parts.
			hideView(tv_score_no_addr);
			aq.id(R.id.tv_score_address_name).text(data.getStringExtra("name"));
			aq.id(R.id.tv_score_address_phone).text(
					data.getStringExtra("mobile"));
			aq.id(R.id.tv_score_address_addr).text(
					data.getStringExtra("address"));
			addressId = data.getStringExtra("id");
			showView(ll_score_addr);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_score_mall_confirm;
	}

}
