/*
 * Lists the user's coupons in a pull-to-refresh list split into three tabs, each mapped to a type
 * code sent to the server. Changing tab or pulling down clears listData, resets page to 1 and
 * calls discountList; pulling up asks for the next page. discountList turns each returned coupon
 * into a string map that is appended to listData, and the adapter renders those maps. A coupon's
 * claim button posts its cid through ConnectClass, then closes the screen and shows the server's
 * message.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.MyCouponAdapter;
import com.lorlania.zorn.entity.interfaces.CallBackJSON;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.base.ConnectClass;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCouponActivity extends BaseActivityWithSwipe {
	
	private MyCouponAdapter adapter;
	private PullToRefreshListView lv_my_yhq;
	private RadioGroup rg;
	private RadioButton rb_yhq_unused;
	/**
	 * Rows shown by the adapter; each map holds the current type plus the coupon's status, name,
	 * money, dates, min_goods_amount and cid.
	 */
	private ArrayList<HashMap<String,String>> listData = new ArrayList<HashMap<String,String>>();
	/**
	 * 1-based page last requested; lowered again when a request fails or a later page comes back
	 * empty.
	 */
	private int page = 1;
	/**
	 * Type code of the selected tab: "1" unused, "3" used, "2" overdue, per the radio button
	 * handling below.
	 */
	private String type = "1";
	private ConnectClass cc;

	public void updateUI(Message msg) {

	}

	public void initUI() {
		setTitle("我的优惠券");
		lv_my_yhq = viewId(R.id.lv_my_yhq);
		rg = viewId(R.id.rg_youhuiquan);

		rb_yhq_unused = viewId(R.id.rb_yhq_unused);
		// Checking the unused tab here matches the initial type value "1" used by the first
		// discountList call below.
		rb_yhq_unused.setChecked(true);

		lv_my_yhq.setPullRefreshEnabled(true);
		lv_my_yhq.setPullLoadEnabled(true);
		cc = new ConnectClass(this, aq);
		adapter = new MyCouponAdapter(listData, MyCouponActivity.this,new MyCouponAdapter.CouponCallBack() {
			
			@Override
			public void goUser(int position) {
				goActivity(new Intent(MyCouponActivity.this,CategroyActivity.class).putExtra("type", "mall"));
			}
			
			@Override
			public void goObtain(int position) {
				// Claims the coupon at this row by its cid.
				ObtainCoupon(listData.get(position).get("cid"));
			}
		});
		lv_my_yhq.getRefreshableView().setAdapter(adapter);
		
		discountList();
	}
	
	/**
	 * Posts login_id and cid to the coupon claim endpoint with a "正在领取..." progress dialog.
	 */
	private void ObtainCoupon(String cid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("cid", cid);
		
		cc.connectData(Common.couponDole(),params,getProgressDialog("正在领取...", true),new CallBackJSON() {
			@Override
			public void back(JSONObject object) {
				// The activity is closed once the claim reply is handled, and the server's msg is
				// then toasted.
				finish();
				toastShort(object.optString("msg"));
			}
		});

	}

	public void regUIEvent() {

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every tab switch empties the list and restarts paging, so rows from different
				// types are never mixed.
				switch (checkedId) {
				case R.id.rb_yhq_unused:
					if (listData != null) {
						listData.clear();
					}
					page = 1;
					type = "1";
					discountList();

					break;
				case R.id.rb_yhq_used:
					if (listData != null) {
						listData.clear();
					}
					page = 1;
					type = "3";
					discountList();

					break;
				case R.id.rb_yhq_overdue:
					if (listData != null) {
						listData.clear();
					}
					page = 1;
					type = "2";
					discountList();

					break;

				default:
					break;
				}

			}
		});
		
		lv_my_yhq.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (listData != null) {
					listData.clear();
					adapter.notifyDataSetChanged();
				}
				
				// Resets paging so discountList requests the first page for the current type.
				page = 1;
				lv_my_yhq.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
				discountList();
			
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull up asks for the next page; the rows it returns are appended after the ones
				// already shown, and a page that fails or brings none is asked again next time.
				page = page + 1;
				discountList();
				
			}
		});
	

	}

	public int getLayout() {

		return R.layout.activity_youhuiquan;
	}
	
	
	/**
	 * 优惠卷列表
	 */
	private void discountList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		// Along with the type, the request carries the stored login_id, city and district and the
		// page number.
		params.put("type", type);
		params.put("city", getSaveData(context, "city"));
		params.put("district", getSaveData(context, "district"));
		params.put("page", page + "");
		
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.myDiscountList(),
				params, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status){
						AppContext.LogInfo("优惠卷列表接口", object+"");
						if (object == null) {
							toastShort("没有更多数据");
							// Rolling back keeps a failed pull-up retryable: from page 3 back to
							// 2, so the next pull-up asks for 3 again.
							if (page > 1) page--;
							lv_my_yhq.onPullDownRefreshComplete();
							lv_my_yhq.onPullUpRefreshComplete();
						} else if (!NetUtil.CheckNetworkAvailable(MyCouponActivity.this)) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							if("0".equals(object.optString("result"))){
								JSONArray data = object.optJSONArray("data");
								// A later page that comes back empty lowers page, so the next
								// pull-up asks for the same page.
								if (page > 1 && (data == null || data.length() == 0)) page--;
								// Rows are appended; the data != null test in the loop condition
								// lets a missing array add nothing.
								for (int i = 0; data != null && i < data.length(); i++) {
									HashMap<String, String> hashMap = new HashMap<String, String>();
									JSONObject jsonObject = data.optJSONObject(i);
									// Each row records the tab type in effect when the reply
									// arrives, not a value sent by the server.
									hashMap.put("type", type);
									hashMap.put("status", jsonObject.optString("status"));
									hashMap.put("name", jsonObject.optString("name"));
									hashMap.put("money", jsonObject.optString("money"));
									hashMap.put("use_start_date", jsonObject.optString("use_start_date"));
									hashMap.put("use_end_date", jsonObject.optString("use_end_date"));
									hashMap.put("min_goods_amount", jsonObject.optString("min_goods_amount"));
									hashMap.put("cid", jsonObject.optString("cid"));
									listData.add(hashMap);
								}
								adapter.notifyDataSetChanged();
							}else{
								toastShort(object.optString("msg"));
								if (page > 1) page--;
							}
							// The pull indicators are reset after any reply that passes the
							// network check, successful or not.
							lv_my_yhq.onPullDownRefreshComplete();
							lv_my_yhq.onPullUpRefreshComplete();
							
							// Shown whenever the adapter ends up empty after a non-null reply,
							// including after a server error.
							if (adapter.isEmpty()) {
								toastShort("没有更多数据");
							}
						}

					}
				});
	}

	}
