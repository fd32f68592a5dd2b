/*
 * Shows the logged-in salesman's achievements as a list header plus a paged, pull-to-refresh list
 * of orders, filled by a chain of server requests. initUI asks for the upgrade details first. Only
 * their successful callback builds the header, wires the date filters and attaches the adapter,
 * then starts clerkinfo and clerk_order. The page field is shared by the search button, both pull
 * gestures and clerk_order's callback, which rolls it back when a later page fails or comes back
 * empty. Each of the three requests sends the stored login_id.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.AdapterCheckClerk;
import com.lorlania.zorn.entity.GoodsDetails;
import com.lorlania.zorn.entity.OrderNameStatus;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.dialog.DialogModifyYMD;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAchievementActivity extends BaseActivityWithSwipe {

	private TextView top_right_mytext, tv_yewuyuan_ticheng;
	private PullToRefreshListView lv;
	/**
	 * parseJSON appends to this list and returns the same object, so the assignment in clerk_order
	 * keeps the reference handed to the adapter. Search and pull-down clear it in place.
	 */
	private ArrayList<OrderNameStatus> nameStatusList = new ArrayList<>();
	private TextView tv_query_start_time, tv_query_end_time, tv_query_search;
	/**
	 * A new dialog is made on each tap of the matching date field, seeded with that field's
	 * current text.
	 */
	private DialogModifyYMD dialogS;
	private DialogModifyYMD dialogE;
	private AdapterCheckClerk adapter;
	/**
	 * One-based page number sent with each order request. It is reset to 1 for a new query and
	 * raised by one per pull-up.
	 */
	private int page = 1;

	@Override
	public int getLayout() {
		return R.layout.activity_myqrcode;
	}

	@Override
	public void initUI() {
		setTitle("我的业绩");
		top_right_mytext = viewId(R.id.top_right_mytext);
		top_right_mytext.setVisibility(View.VISIBLE);
		top_right_mytext.setText("业务英雄榜");
		top_right_mytext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(getIntent(activity_hero.class));
			}
		});
		lv = viewId(R.id.lv_clerk_order_list);
		lv.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.trans_bg));// 透明分隔线
		lv.getRefreshableView().setDividerHeight(20);
		// Both gestures are routed by regUIEvent to clerk_order.
		lv.setPullLoadEnabled(true);
		lv.setPullRefreshEnabled(true);
		// Only this request runs here; the header, adapter and order list wait for its successful
		// callback.
		promoteDetails();
	}

	private void promoteDetails() {
		Map<String, String> params = new HashMap<>();
		params.put("login_id", getSaveData(context, "login_id"));
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.upgradeInfoDetails(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						AppContext.LogInfo("业务员升级详情", String.valueOf(json));
						// A null json means the request itself failed. The header is then never
						// built, so the adapter stays null and clerk_order returns early on every
						// pull.
						if (json == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							String result = json.optString("result");
							// A result of "0" is success; any other value shows the server's msg
							// instead.
							if ("0".equals(result)) {
								JSONObject data = json.optJSONObject("data");
								yewuyuan(data);
							} else {
								String msg = json.optString("msg");
								toastShort(msg);
							}
						}
					}
				});
	}

	private void yewuyuan(JSONObject object) {
		// The header is inflated and added on each call. promoteDetails runs once from initUI, so
		// one header is expected.
		View header = LayoutInflater.from(context).inflate(R.layout.header_clerk_order, null);
		TextView tv_salesman_name = (TextView) header.findViewById(R.id.tv_salesman_name);
		TextView tv_mobile = (TextView) header.findViewById(R.id.tv_myqrcode_mobile);
		TextView tv_my_invite = (TextView) header.findViewById(R.id.tv_my_invite);
		tv_yewuyuan_ticheng = (TextView) header.findViewById(R.id.tv_yewuyuan_ticheng);
		// The date and search views live inside this header, so those fields exist only from this
		// point on.
		searchEvent(header);
		tv_my_invite.setText(object.optString("invite"));// 我的邀请
		tv_salesman_name.setText(object.optString("name"));
		// The mobile number comes from stored preferences, not from the response.
		tv_mobile.setText(PreferenceUtil.getStringValue(context, "mobile"));
		lv.getRefreshableView().addHeaderView(header);
		// The adapter is created only here, which is what the null check in clerk_order waits for.
		adapter = new AdapterCheckClerk(context, nameStatusList);
		lv.getRefreshableView().setAdapter(adapter);
		// Both requests start together and fill separate views, so their completion order does not
		// matter.
		clerkinfo();
		clerk_order();
	}

	private void searchEvent(View v) {
		tv_query_start_time = (TextView) v.findViewById(R.id.tv_query_start_time);
		tv_query_end_time = (TextView) v.findViewById(R.id.tv_query_end_time);
		tv_query_search = (TextView) v.findViewById(R.id.tv_query_search);
		tv_query_start_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS = new DialogModifyYMD(MyAchievementActivity.this, tv_query_start_time.getText().toString().trim(), new CallBackString() {
					@Override
					public void callBackStr(String str) {
						// The picked date is shown with '-' separators. clerk_order also replaces
						// '.', so either form reaches the server with dashes.
						tv_query_start_time.setText(str.replace(".", "-"));
					}
				});
				dialogS.show(Gravity.BOTTOM);
			}
		});
		tv_query_end_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogE = new DialogModifyYMD(MyAchievementActivity.this, tv_query_end_time.getText().toString().trim(), new CallBackString() {
					@Override
					public void callBackStr(String str) {
						tv_query_end_time.setText(str.replace(".", "-"));
					}
				});
				dialogE.show(Gravity.BOTTOM);
			}
		});
		tv_query_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows are cleared in place and the adapter notified before reloading, so old rows
				// vanish while page 1 is fetched.
				if(nameStatusList != null){
					nameStatusList.clear();
					lv.requestLayout();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				clerk_order();
			}
		});
	}

	private void clerkinfo() {
		Map<String, String> params = new HashMap<>();
		params.put("login_id", getSaveData(context, "login_id"));
		aq.ajax(Common.clerkinfo(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				AppContext.LogInfo("查询业务员邀请详情与订单详情", String.valueOf(json));
				if (null == json) {
					toastShort("访问失败，请确认您的网络已连接");
				} else {
					String result = json.optString("result");
					if ("0".equals(result)) {
						JSONObject data = json.optJSONObject("data");
						// member and month are read as strings and shown on one line, separated by
						// a tab.
						tv_yewuyuan_ticheng.setText("邀请人数：" + data.optString("member")
								+ "\t本月提成：￥" + data.optString("month"));
					} else {
						String msg = json.optString("msg");
						toastShort(msg);
					}
				}
			}
		});
	}

	private void clerk_order() {
		// Before the details have built the header and adapter there is nothing to load into.
		if (adapter == null) {
			lv.onPullDownRefreshComplete();
			lv.onPullUpRefreshComplete();
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("login_id", getSaveData(context, "login_id"));
		// Placeholder text means no date was picked. An empty string is then sent, so the start
		// parameter is always present.
		if(!"开始时间".equals(tv_query_start_time.getText().toString().trim())){
			String time = tv_query_start_time.getText().toString().trim().replace(".","-");
			params.put("start",time);
		}else{
			params.put("start","");
		}		
		// The same rule applies to the end date with its own placeholder.
		if(!"结束时间".equals(tv_query_end_time.getText().toString().trim())){
			String time = tv_query_end_time.getText().toString().trim().replace(".","-");
			params.put("end",time);
		}else{
			params.put("end","");
		}
		params.put("page", ""+page);
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.clerkOrder(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						AppContext.LogInfo("业务员查看订单", String.valueOf(json));
						if (null == json) {
							toastShort("访问失败，请确认您的网络已连接");
							// This undoes the pull-up's increment so the same page is retried.
							// Page 1 never drops to 0.
							if (page > 1) page--;
							lv.onPullDownRefreshComplete();
							lv.onPullUpRefreshComplete();
						} else {
							String result = json.optString("result");
							if ("0".equals(result)) {
								JSONArray data = json.optJSONArray("data");
								// A pull-up from page 2 to 3 that returns an empty array sets page
								// back to 2, so the next pull-up asks for page 3 again. Page 1
								// stays 1 even when empty.
								if (page > 1 && (data == null || data.length() == 0)) page--;
								// parseJSON appends to the existing list, so page 2 rows follow
								// page 1 rows, and the list object is unchanged.
								nameStatusList = parseJSON(data);
							} else {
								String msg = json.optString("msg");
								toastShort(msg);
								// A server-side error rolls the page back the same way as a
								// network failure.
								if (page > 1) page--;
							}
							// Both refresh indicators are reset whichever direction started the
							// load, and also when the server reports an error or does not answer, so
							// the list never stays stuck in a loading state.
							lv.onPullDownRefreshComplete();
							lv.onPullUpRefreshComplete();
							adapter.notifyDataSetChanged();
							// This is checked after notifying. The toast appears only when no rows
							// are shown at all, such as a first page that came back empty, not
							// when a later page adds nothing.
							if (adapter.isEmpty()) {
								toastShort("没有更多数据");
							}
						}
					}
				});
	}

	/**
	 * Each array element becomes an OrderNameStatus with its shoplist items as GoodsDetails.
	 * Missing keys become empty strings through optString. A null array adds nothing and returns
	 * the list as it was.
	 */
	private ArrayList<OrderNameStatus> parseJSON(JSONArray array) {
		if (null != array) {
			for (int i = 0; i < array.length(); i++) {
				OrderNameStatus mNameStatus = new OrderNameStatus();
				JSONObject data = array.optJSONObject(i);
				mNameStatus.setId(data.optString("id"));
				mNameStatus.setDistribution_fee(data.optString("distribution_fee"));
				mNameStatus.setNum(data.optString("num"));
				mNameStatus.setStatus(data.optString("status"));
				mNameStatus.setMoney(data.optString("money"));
				mNameStatus.setOrderid(data.optString("orderid"));
				mNameStatus.setStore_name(data.optString("store_name"));// 公司店名
				mNameStatus.setname(data.optString("name"));// 客户姓名
				mNameStatus.setmobile(data.optString("mobile"));// 客户手机号

				// A missing shoplist still gives the order an empty, non-null details list.
				JSONArray details = data.optJSONArray("shoplist");// 订单明细
				ArrayList<GoodsDetails> goodsList = new ArrayList<>();
				if (null != details) {
					for (int j = 0; j < details.length(); j++) {
						JSONObject jsonObject = details.optJSONObject(j);
						GoodsDetails mGoodsDetails = new GoodsDetails();
						mGoodsDetails.setMoney(jsonObject.optString("money"));
						mGoodsDetails.setNum(jsonObject.optString("num"));
						mGoodsDetails.setStock_num(jsonObject.optString("stock_num"));
						mGoodsDetails.setTitle(jsonObject.optString("title"));
						mGoodsDetails.setShopid(jsonObject.optString("shopid"));
						mGoodsDetails.setThumb(jsonObject.optString("thumb"));
						mGoodsDetails.setSpecifications(jsonObject.optString("specifications"));
						goodsList.add(mGoodsDetails);
					}
				}
				mNameStatus.setDetails(goodsList);
				nameStatusList.add(mNameStatus);
			}
		}
		return nameStatusList;

	}

	@Override
	public void regUIEvent() {
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> listView) {
				// The list is cleared before the request and the adapter told at once.
				if (nameStatusList != null && adapter != null) {
					nameStatusList.clear();
					adapter.notifyDataSetChanged();
				}
				// The refresh label is stamped with the time the pull started, not when data
				// arrives.
				lv.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
				page = 1;
				clerk_order();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listView) {
				// The page number goes up before the request; clerk_order rolls it back if the
				// request fails or brings no rows, so the next pull-up asks that page again.
				page++;
				clerk_order();
			}
		});
	}

	@Override
	public void updateUI(Message msg) {
	}
}
