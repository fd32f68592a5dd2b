/*
 * Lists coupons in a pull-to-refresh list, either coupons to claim or the user's own, chosen by
 * the "title" extra. initUI sets urlStr to one of two endpoints, and discountList always requests
 * that URL for the current page and appends the items to listData, which the adapter is built on.
 * Pull-down clears the list and reloads page 1, and pull-up raises page and appends the next one.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.MyRebateAdapter;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyYouhuiquanActivity extends BaseActivityWithSwipe {
	private MyRebateAdapter adapter;
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private PullToRefreshListView listview;
	private int page = 1;
	/**
	 * Set once in initUI; every discountList call uses it, so paging stays on the chosen endpoint.
	 */
	private String urlStr;

	@Override
	public int getLayout() {
		return R.layout.activity_myrebate;
	}

	@Override
	public void initUI() {
		listview = viewId(R.id.list_view);
		listview.setPullLoadEnabled(true);
		listview.setPullRefreshEnabled(true);
		// Only an exact "领取优惠券" title picks the claim list; any other title, or none, shows the
		// user's own coupons.
		if ("领取优惠券".equals(getIntent().getStringExtra("title"))) {
			setTitle("领取优惠券");
			urlStr = Common.getDiscountList();
			// The request is sent before the adapter is built below; its callback, which uses the
			// adapter, runs only when the reply arrives.
			discountList();
		} else {
			setTitle("我的优惠券");
			urlStr = Common.myDiscountList();
			discountList();
		}
		adapter = new MyRebateAdapter(listData, this);
		listview.getRefreshableView().setAdapter(adapter);
	}

	private void discountList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("page", page + "");
		aq.progress(getProgressDialog("正在加载...", true)).ajax(urlStr, params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("优惠卷列表接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							if (page > 1) page--;
						} else if ("0".equals(object.optString("result"))) {
							JSONArray data = object.optJSONArray("data");
							// Past page 1, an empty reply steps page back, e.g. page 4 empty sets
							// 3, so the next pull-up asks for page 4 again.
							if (page > 1 && data.length() == 0) page--;
							for (int i = 0; i < data.length(); i++) {
								// Each coupon becomes a string map with the keys status, name,
								// money, use_start_date, use_end_date and cid.
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject jsonObject = data.optJSONObject(i);
								hashMap.put("status",
										jsonObject.optString("status"));
								hashMap.put("name",
										jsonObject.optString("name"));
								hashMap.put("money",
										jsonObject.optString("money"));
								hashMap.put("use_start_date",
										jsonObject.optString("use_start_date"));
								hashMap.put("use_end_date",
										jsonObject.optString("use_end_date"));
								hashMap.put("cid", jsonObject.optString("cid"));
								listData.add(hashMap);
							}
							adapter.notifyDataSetChanged();
						} else {
							toastShort(object.optString("msg"));
							if (page > 1) page--;
						}
						// Both refresh indicators are stopped on success, on error and on no answer,
						// so the list never stays stuck loading.
						listview.onPullDownRefreshComplete();
						listview.onPullUpRefreshComplete();
					}
				});
	}

	@Override
	public void updateUI(Message arg0) {
	}

	@Override
	public void regUIEvent() {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Old coupons are cleared and shown as gone before page 1 is fetched again.
				if (listData != null) {
					listData.clear();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				discountList();
				// The label shows when this refresh was started.
				listview.setLastUpdatedLabel(CommonMethod
						.getRefreshTime(System.currentTimeMillis()));
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request is sent; discountList lowers it
				// again if the request fails or returns no items.
				page++;
				discountList();
			}
		});
	}
}
