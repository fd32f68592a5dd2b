/*
 * Shows the details of one order whose id arrives in the launching intent, and offers the actions
 * that fit its status. initUI binds the views and sends the detail request. Its callback fills the
 * address, fee and goods list, and calls orderStatus to label and show the two action buttons. The
 * click handlers in regUIEvent then pick an action by comparing each button's current label text,
 * so the labels set in orderStatus drive what a tap does. The fields id, orderid and money carry
 * data from the response to later taps and to the pay and comments screens.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.adapter.AdapterOrderDetails;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.EmbeddedListView;
import com.lorlania.zorn.ui.dialog.ZornBaseDialog;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivityWithSwipe{

	private EmbeddedListView lvComfirmShops;
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private TextView tv_confirm_name;
	private TextView tv_confirm_addr, tv_confirm_phone;
	private AdapterOrderDetails adapter;
	private TextView tv_distribution_fee,tv_real_payment;
	private Button btn_cancel_order,btn_go_to_paid;
	private LinearLayout ll_order_taking_time;
	private TextView tv_order_taking_time,tv_order_taking;
	/**
	 * money and orderid stay empty strings until the detail request succeeds, so a tap that
	 * happens before then passes empty values to the next screen.
	 */
	private String money = "";
	private String  orderid = "";
	/**
	 * id is the order key from the intent; it is sent as "id" in every request here and passed on
	 * to the comments screen.
	 */
	private String   id = "";
	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public int getLayout() {
		return R.layout.activity_order_details;
	}

	@Override
	public void initUI() {
		setTitle("订单详情");
		// This must be read before orderDetails runs, because the request puts id into its
		// parameters.
		id = getIntent().getStringExtra("id");
		lvComfirmShops= viewId(R.id.list_shops);
		tv_confirm_name= viewId(R.id.tv_details_confirm_name);
		tv_confirm_phone= viewId(R.id.tv_details_confirm_phone);
		tv_confirm_addr= viewId(R.id.tv_details_confirm_addr);
		tv_distribution_fee= viewId(R.id.tv_distribution_fee);
		tv_real_payment= viewId(R.id.tv_real_payment);
		btn_cancel_order= viewId(R.id.btn_details_cancel_order);
		btn_go_to_paid= viewId(R.id.btn_details_go_paid);
		tv_order_taking_time= viewId(R.id.tv_order_taking_time);
		ll_order_taking_time= viewId(R.id.ll_order_taking_time);
		tv_order_taking= viewId(R.id.tv_order_taking);
		// The hidden state is the default; only the review and in-delivery statuses make this row
		// visible again.
		ll_order_taking_time.setVisibility(View.GONE);
		orderDetails();
	}
	
	/**
	 * 订单详情
	 */
	private void orderDetails(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("id", id);
		// The progress dialog with the given text is attached to this request, so it shows while
		// the call is running.
		AQuery aQuery = aq.progress(getProgressDialog("正在加载...", true));
		aQuery.ajax(Common.orderInfo(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("订单详情接口", String.valueOf(object));
						// A null object means no JSON reply was received or parsed, which is
						// reported as a network problem.
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else if ("0".equals(object.optString("result"))) {
							JSONObject data = object.optJSONObject("data");
							money = data.optString("money");
							orderid = data.optString("orderid");
							// Besides showing the buttons, this sets the labels that the click
							// handlers in regUIEvent later compare against.
							orderStatus(data.optString("status"));
							tv_order_taking_time.setText(data.optString("update"));
							tv_distribution_fee.setText("￥"+data.optString("distribution_fee"));
							// This is the same "money" value stored above and later handed to the
							// payment screen.
							tv_real_payment.setText("￥"+data.optString("money"));
							JSONObject address = data.optJSONObject("address");
							tv_confirm_name.setText(address.optString("name"));
							tv_confirm_phone.setText(address.optString("mobile"));
							// The parts are joined with no separator, so province "A", city "B",
							// district "C" and address "D" display as "ABCD".
							tv_confirm_addr.setText(address.optString("province")+	
									address.optString("city")+address.optString("district")+address.optString("address"));
							setGoodsInfo(data.optJSONArray("shoplist"));
						} else {
							toastShort(object.optString("msg"));

						}
					}
				});
	}
	/**
	 * 订单状态
	 */
	private void orderStatus(String status) {
		// Statuses must match exactly; any other status leaves the buttons as the layout defines
		// them.
		if("未付款".equals(status)){
			btn_cancel_order.setText("取消订单");
			btn_go_to_paid.setText("去付款");
			btn_cancel_order.setVisibility(View.VISIBLE);
			btn_go_to_paid.setVisibility(View.VISIBLE);
		}else if("已付款".equals(status)){
			// A paid order keeps only the second button, relabeled so that a tap sends a reminder.
			btn_go_to_paid.setText("提醒发货");
			btn_cancel_order.setVisibility(View.GONE);
			btn_go_to_paid.setVisibility(View.VISIBLE);
		}else if("待评价".equals(status)){
			tv_order_taking.setText("给个评价呗");
			btn_go_to_paid.setText("评价");
			btn_cancel_order.setVisibility(View.GONE);
			btn_go_to_paid.setVisibility(View.VISIBLE);
			ll_order_taking_time.setVisibility(View.VISIBLE);
			// Only in this status can the row be tapped to open the comments screen; the
			// in-delivery branch shows the row but makes it not clickable.
			ll_order_taking_time.setClickable(true);
		}else if("配送中".equals(status)){
			tv_order_taking.setText("商家已接单");
			btn_cancel_order.setVisibility(View.GONE);
			btn_go_to_paid.setVisibility(View.GONE);
			ll_order_taking_time.setVisibility(View.VISIBLE);
			ll_order_taking_time.setClickable(false);
		}else if("已完成".equals(status)){
			btn_cancel_order.setVisibility(View.GONE);
			btn_go_to_paid.setVisibility(View.GONE);
		}
	}
	/**
	 * 商品信息
	 */
	private void setGoodsInfo(JSONArray array) {
		// Each goods item becomes a map of strings; optString turns a missing key into an empty
		// string.
		for (int i = 0; i < array.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject jsonObject = array.optJSONObject(i);
			map.put("money", jsonObject.optString("money"));
			map.put("num", jsonObject.optString("num"));
			map.put("title", jsonObject.optString("title"));
			map.put("shopid", jsonObject.optString("shopid"));
			map.put("thumb", jsonObject.optString("thumb"));
			map.put("specifications", jsonObject.optString("specifications"));
			listData.add(map);
		}
		adapter=new AdapterOrderDetails(context, false, listData);
		lvComfirmShops.setAdapter(adapter);
	}
	
	/**
	 * 催单接口
	 */
	private void remind(String stringExtra) {
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("login_id",  getSaveData(context, "login_id"));
		params.put("id", id);
		// The request sends the id field, not the method's argument.
		AQuery aQuery = aq.progress(getProgressDialog("正在催单...", true));
		aQuery.ajax(Common.reminder(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							// Any reply that is not null, whether it reports success or failure,
							// only shows its msg text.
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	@Override
	public void regUIEvent() {
		ll_order_taking_time.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the comments screen with the same extras as the review button.
				startActivity(new Intent(context, CommentsActivity.class).putExtra("id", id).putExtra("orderid", orderid));
			}
		});
		btn_cancel_order.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Which dialog opens depends on the button's current label text.
				if("取消订单".equals(btn_cancel_order.getText().toString())){
					ZornBaseDialog dialog=new ZornBaseDialog(OrderDetailsActivity.this, "亲，您确定要取消该订单吗？",new CallBackString() {
						@Override
						public void callBackStr(String string) {
							// The string that the dialog passes back is ignored; confirming is
							// enough to send the cancel request.
							cancel_order();
						}
					});
					dialog.show();
				}else if("删除订单".equals(btn_cancel_order.getText().toString())){
					ZornBaseDialog dialog=new ZornBaseDialog(OrderDetailsActivity.this, "亲，您确定要删除该订单吗？",new CallBackString() {
						@Override
						public void callBackStr(String string) {
							deleteOrder();
						}
					});
					dialog.show();
				}
			}
		});
		btn_go_to_paid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("去付款".equals(btn_go_to_paid.getText().toString())){
					// The type extra is empty. This screen then closes, so going back does not
					// land on details that may be out of date.
					startActivity(new Intent(context, PayModeActivity.class).putExtra("money", money).putExtra("orderid", orderid).putExtra("type", ""));
					finish();
				}else if("评价".equals(btn_go_to_paid.getText().toString())){
					startActivity(new Intent(context, CommentsActivity.class).putExtra("id", id).putExtra("orderid", orderid));
				}else if("提醒发货".equals(btn_go_to_paid.getText().toString())){
					// remind sends the id field whatever argument it receives.
					remind(id);
				}
			}
		});
		aq.id(R.id.btn_details_shengyu).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// adapter is created only after the detail request succeeds; until then there is
				// nothing to show.
				if (adapter == null) {
					return;
				}
				// The adapter is switched to show the whole goods list, and the button is then
				// hidden because it has no more work to do.
				adapter.setShowOrderAll(true);
				hideView(v);
			}
		});
	}
	/**
	 * 删除订单
	 */
	private void deleteOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("id", id);
		AppContext.LogInfo("取消订单参数", params.toString());
		// The progress text for delete is the same as the text used for cancel.
		AQuery aQuery = aq.progress(getProgressDialog("正在取消...", true));
		aQuery.ajax(Common.deleteOrder(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("删除订单接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else if ("0".equals(object.optString("result"))) {
							// On success the screen closes, with no refresh or toast shown here.
							finish();
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}
	/**
	 * 取消订单
	 */
	private void cancel_order() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("id", id);
		AppContext.LogInfo("取消订单参数", params.toString());
		AQuery aQuery = aq.progress(getProgressDialog("正在取消...", true));
		aQuery.ajax(Common.cancelOrder(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("取消订单接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else if ("0".equals(object.optString("result"))) {
							// As with delete, a successful cancel simply closes this screen.
							finish();
						} else {
							toastShort(object.optString("msg"));

						}
					}
				});
	}
}
