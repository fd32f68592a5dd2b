/*
 * Loads a salesman ranking on creation and on each pull-down, and shows nickname, avatar, mobile
 * and totals per row through Adapter_Hero. getdata posts login_id and, on a "0" result, appends
 * one map per entry to datalist before notifying the adapter. Pull-down clears datalist before
 * reloading, and pull-up does nothing.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.Adapter_Hero;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务英雄榜
 * 
 * */
public class activity_hero extends BaseActivityWithSwipe {
	private ArrayList<HashMap<String, String>> datalist;
	private Adapter_Hero ad;
	private PullToRefreshListView lv_clerk_hero_list;
	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		// The request is asynchronous; datalist and ad, which its callback uses, are set up by the
		// lines below.
		getdata();
		setTitle("业务英雄榜");
		lv_clerk_hero_list = viewId(R.id.lv_clerk_hero_list);
		// Handed to Adapter_Hero by reference, so later add and clear calls show once
		// notifyDataSetChanged runs.
		datalist=new ArrayList<HashMap<String, String>>();
		ad=new Adapter_Hero(activity_hero.this, datalist);
		lv_clerk_hero_list.getRefreshableView().setAdapter(ad);
	}

	@Override
	public void regUIEvent() {
		lv_clerk_hero_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing first keeps a reload from doubling the rows, since the callback only
				// appends.
				if (datalist != null) {
					datalist.clear();
				}
				lv_clerk_hero_list.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
				getdata();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_hero;
	}
	
	private void getdata() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		aq.progress(getProgressDialog("正在加载...",true)).ajax(Common.myherotList(), params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						// Closed before the reply is checked, so a failed or rejected reply also
						// ends the pull-down indicator.
						lv_clerk_hero_list.onPullDownRefreshComplete();
						AppContext.LogInfo("英雄榜", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							if ("0".equals(object.optString("result"))) {
								JSONArray data=object.optJSONArray("data");
								for (int i = 0; i <data.length(); i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject obj=data.optJSONObject(i);
									// These keys are what Adapter_Hero gets per row; optString
									// yields an empty string for an absent field.
									map.put("nickname", obj.optString("nickname"));
									map.put("avatar", obj.optString("avatar"));
									map.put("mobile", obj.optString("mobile"));
									map.put("totals", obj.optString("totals"));
									datalist.add(map);
								}
								lv_clerk_hero_list.onPullDownRefreshComplete();
								ad.notifyDataSetChanged();
								AppContext.LogInfo("aa",datalist.toString());
							} else {
								toastShort(object.optString("msg"));
							}	
						}
					}
				});
	}

}
