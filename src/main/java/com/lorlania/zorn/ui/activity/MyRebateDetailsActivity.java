/*
 * Shows a paged list of rebate records from the server, with pull-down to reload from page 1 and
 * pull-up to append the next page. initUI binds the adapter to the shared ListData and sends the
 * first request. The refresh listener in regUIEvent sets page, and for pull-down also empties
 * ListData, before calling score_recodes. The callback of score_recodes appends the returned rows
 * and clears both pull indicators. The request reads page when it is built, so page must hold the
 * wanted page number before each call.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.MyrebatDetailsAdapter;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRebateDetailsActivity extends BaseActivityWithSwipe {
	private PullToRefreshListView listview;
	private MyrebatDetailsAdapter adapter;
	/**
	 * Rows are filled by the score_recodes callback and emptied by pull-down; each row holds the
	 * keys "money", "content", "type" and "time".
	 */
	private ArrayList<HashMap<String, String>> ListData = new ArrayList<HashMap<String, String>>();
	/**
	 * Page numbers are 1-based: after two successful pull-ups from the first load, page is 3.
	 */
	private int page = 1;

	@Override
	public int getLayout() {
		return R.layout.activity_rebatedetails;
	}

	@Override
	public void initUI() {
		setTitle(getIntent().getStringExtra("title"));
		listview = viewId(R.id.lv_rebatedetails);
		listview.setPullLoadEnabled(true);
		listview.setPullRefreshEnabled(true);

		adapter = new MyrebatDetailsAdapter(ListData, this);
		listview.getRefreshableView().setAdapter(adapter);
		score_recodes();
	}

	/**
	 * 
	 * 获取返利数据
	 */
	private void score_recodes() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("login_id", getSaveData(context, "login_id"));
		// Only the page the user is on is sent, so each reply carries just that page's rows, and
		// they are appended after the rows already shown.
		map.put("page", page + "");
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.scoreRecodes(), map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				AppContext.LogInfo("用户积分接口", String.valueOf(jsonObject));
				if (null == jsonObject) {
					toastShort("访问失败，请确认您的网络已连接");
					if (page > 1) page--;
					listview.onPullDownRefreshComplete();
					listview.onPullUpRefreshComplete();
				} else {
					String result = jsonObject.optString("result");
					if ("0".equals(result)) {

						JSONArray jsonArray = jsonObject.optJSONArray("data");
						// An empty first page leaves page at 1. An empty later page, such as page
						// 3, drops page back to 2.
						if (page > 1 && jsonArray.length() == 0) page--;
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject obj = jsonArray.optJSONObject(i);
							map.put("money", obj.optString("money"));
							map.put("content", obj.optString("content"));
							map.put("type", obj.optString("type"));
							map.put("time", obj.optString("time"));
							ListData.add(map);
						}
						// The adapter is notified even when zero rows came back, which is
						// harmless.
						adapter.notifyDataSetChanged();

					} else {
						toastShort(jsonObject.optString("msg"));
						if (page > 1) page--;
					}
					// Both pull indicators are reset after any server reply, whether it succeeds
					// or fails. A null reply resets them above.
					listview.onPullDownRefreshComplete();
					listview.onPullUpRefreshComplete();
				}
			}
		});

	}

	@Override
	public void regUIEvent() {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is cleared and the adapter notified before the request, so the page-1
				// rows from the reload replace the old rows instead of being added after them.
				if (null != ListData) {
					ListData.clear();
					adapter.notifyDataSetChanged();
				}
				listview.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
				// The page is reset only after the clear, and the request reads it when it is
				// built, so the reload always asks for page 1.
				page = 1;
				score_recodes();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// page is increased before the request; score_recodes reverts it if the request
				// fails or brings no rows, so the next pull-up asks for that page again.
				page++;
				score_recodes();
			}
		});

	}

	@Override
	public void updateUI(Message msg) {

	}

}
