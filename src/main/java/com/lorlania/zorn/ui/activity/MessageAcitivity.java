/*
 * Shows the user's notices in a pull-to-refresh list, loading one page per request into ListData.
 * myNoticeList sends the current page and appends each returned notice as a map of string fields.
 * Pulling down clears the list and resets page to 1, while pulling up advances page. The callback
 * steps the shared page counter back when a later page fails or returns nothing, and it creates
 * the adapter on the first successful reply.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.AdapterMyNotice;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息
 *
 */
public class MessageAcitivity  extends BaseActivityWithSwipe {
	
	private PullToRefreshListView listView;
	/**
	 * Each row holds content, id, read, time, title and orderid as strings; optString turns absent
	 * keys into "".
	 */
	private ArrayList<HashMap<String, String>> ListData = new ArrayList<HashMap<String, String>>();
	private AdapterMyNotice adapter;//消息通知
	/**
	 * One-based page number; it is only stepped down while above 1.
	 */
	private int page = 1; 
	
	@Override
	public int getLayout() {
		return R.layout.activity_message;
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("消息");
		listView = viewId(R.id.list_my_notice);
		listView.setPullLoadEnabled(true);
		listView.setPullRefreshEnabled(true);
		myNoticeList();
	}

	// 我的消息通知列表
	private void myNoticeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("page", page+"");
		aq.progress(getProgressDialog("正在加载...", true))
				.ajax(Common.noticeList(), params, JSONObject.class,
						new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url,
									final JSONObject object, AjaxStatus status) {
								AppContext.LogInfo("我的通知消息列表接口", "" + object);
								// A null object means no JSON reply came back. A later page is
								// rolled back, but page 1 is kept.
								if (object == null) {
									toastShort("访问失败，请确认您的网络已连接");
									if (page > 1) page--;
								} else {
									if ("0".equals(object.optString("result"))) {
										JSONArray data = object.optJSONArray("data");
										// If page 3 comes back empty, page returns to 2, so the
										// next pull-up asks for page 3 again.
										if (page > 1 && (data == null || data.length() == 0)) page--;
										// A success response with no data array adds no rows.
										for (int i = 0; data != null && i < data.length(); i++) {
											HashMap<String, String> hashMap = new HashMap<String, String>();
											JSONObject jsonObject = data.optJSONObject(i);
											hashMap.put("content", jsonObject.optString("content"));
											hashMap.put("id", jsonObject.optString("id"));
											hashMap.put("read", jsonObject.optString("read"));
											hashMap.put("time", jsonObject.optString("time"));
											hashMap.put("title", jsonObject.optString("title"));
											hashMap.put("orderid", jsonObject.optString("orderid"));
											ListData.add(hashMap);
										}
										  // The adapter is set on the first page and told of
										  // later ones, so the list keeps its place; ListData
										  // keeps all earlier pages.
										  if (adapter == null) {
											  adapter = new AdapterMyNotice(ListData, context);
											  listView.getRefreshableView().setAdapter(adapter);
										  }
										  adapter.notifyDataSetChanged();
									} else {
										toastShort(object.optString("msg"));
										if (page > 1) page--;
									}
								}
								// Both refresh indicators are stopped whatever the reply.
								listView.onPullDownRefreshComplete();
								listView.onPullUpRefreshComplete();
							}
						});
	}

	@Override
	public void regUIEvent() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (ListData != null) {
					ListData.clear();
					// The adapter stays null until the first successful reply, so a pull-down
					// before then only clears the data.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				page = 1;
				listView.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
				myNoticeList();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is incremented before fetching; myNoticeList reverts it if the fetch
				// fails or is empty, so that page is asked again next time.
				page++;
				myNoticeList();
			}
		});
	}
}
