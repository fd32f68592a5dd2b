/*
 * Shows a paged, pull-to-refresh grid of items that can be redeemed with points, together with the
 * user's point balance. initUI builds the adapter over listGoods, requests the balance only when
 * the stored isLogin flag is "1", and loads the first page through scoreMall. regUIEvent wires
 * pull-down to reset page to 1 and reload, and pull-up to advance page. The scoreMall callback
 * appends parsed items into listGoods, rolls page back on failure or an empty page, and ends both
 * refresh indicators on every path. The item click callback reads myScore, so its outcome depends
 * on whether the balance request has finished.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.etsy.android.grid.StaggeredGridView;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.AdapterScoreMall;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshStaggeredGridView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreMallActivity extends BaseActivityWithSwipe {
	/**
	 * Single list shared with the adapter; getScoresList appends to it and pull-down clears it, so
	 * pages accumulate until the next refresh.
	 */
	private List<GoodsInfo> listGoods = new ArrayList<GoodsInfo>();
	/**
	 * Balance as returned by the server; it stays null until the balance request succeeds, and
	 * while null a logged-in user's redeem tap falls into the insufficient-points branch.
	 */
	private String myScore;
	private AdapterScoreMall adapter;
	/**
	 * One-based page number sent with each list request.
	 */
	private int page = 1;
	private PullToRefreshStaggeredGridView gridView;
	private TextView tv_mall_my_score;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("积分商城");
		tv_mall_my_score = viewId(R.id.tv_mall_my_score);
		gridView = viewId(R.id.gv_score_mall);
		gridView.setPullLoadEnabled(true);
		gridView.setPullRefreshEnabled(true);
		adapter = new AdapterScoreMall(this, listGoods, new OnClickCallback() {

			@Override
			public void OnClick(int position) {
				// Logged-out users are sent to login instead of being checked against a balance.
				if ("1".equals(PreferenceUtil.getStringValue(context,
						"isLogin"))) {
					// Compares the integer values of the balance and the item's point cost. For
					// example, a balance of "500" against a cost of "300" opens the confirm screen
					// with that item's shopid, while a cost of "600" shows the insufficient-points
					// toast.
					if (myScore != null
							&& Integer.valueOf(myScore) >= Integer
									.valueOf(listGoods.get(position).getTotal())) {
						goActivity(new Intent(ScoreMallActivity.this,
								ScoreMallConfirmActivity.class).putExtra(
								"shopid", listGoods.get(position).getShopid()));
					} else {
						toastShort("积分不足");
					}
				} else {
					goActivity(LoginActivity.class);
				}
			}
		});
		gridView.getRefreshableView().setAdapter(adapter);
		if ("1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
			myScore();
		} else {
			// Logged-out users see a balance of zero and no balance request is made.
			tv_mall_my_score.setText("我的积分：" + 0 + "积分");
		}
		scoreMall();
	}

	private void myScore() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("type", "score");
		aq.ajax(Common.getMember(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("获取账户余额接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						if ("0".equals(object.optString("result"))) {
							myScore = object.optJSONObject("data").optString(
									"score");
							tv_mall_my_score.setText("我的积分：" + myScore + "积分");
						} else {
							toastShort(object.optString("msg"));
						}
					}

				});
	}

	private void scoreMall() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("page", page + "");
		aq.progress(getProgressDialog("正在加载...", true)).ajax(
				Common.scoreShopList(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("积分商品列表接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							// A failed request undoes the pull-up increment so the same page is
							// asked for next time; page 1 is never lowered.
							if (page > 1) page--;
							gridView.onPullDownRefreshComplete();
							gridView.onPullUpRefreshComplete();
							return;
						}
						if ("0".equals(object.optString("result"))) {
							// An empty page beyond the first means the end was reached, so page
							// drops back. For example, asking for page 4 and getting [] leaves
							// page at 3, and the next pull-up asks for page 4 again.
							if (page > 1 && object.optJSONArray("data").length() == 0) page--;
							// getScoresList appends to listGoods and returns that same list, so
							// this assignment keeps the reference the adapter was built with.
							listGoods = getScoresList(object
									.optJSONArray("data"));
						} else {
							toastShort(object.optString("msg"));
							if (page > 1) page--;
						}
						gridView.onPullDownRefreshComplete();
						gridView.onPullUpRefreshComplete();
						adapter.notifyDataSetChanged();
						// The empty check counts every loaded item, not only this page.
						if (adapter.isEmpty()) {
							toastShort("没有更多数据");
						}
					}
				});
	}

	/**
	 * Parses each array entry into a GoodsInfo, mapping the server's score field to total, and
	 * appends it to listGoods instead of building a new list.
	 */
	private List<GoodsInfo> getScoresList(JSONArray data) {
		for (int i = 0; i < data.length(); i++) {
			JSONObject jsonObject = data.optJSONObject(i);
			GoodsInfo mGoodsInfo = new GoodsInfo();
			mGoodsInfo.setTotal(jsonObject.optString("score"));
			mGoodsInfo.setTitle(jsonObject.optString("title"));
			mGoodsInfo.setShopid(jsonObject.optString("shopid"));
			mGoodsInfo.setCity(jsonObject.optString("city"));
			mGoodsInfo.setDistrict(jsonObject.optString("district"));
			mGoodsInfo.setThumb(jsonObject.optString("thumb"));
			listGoods.add(mGoodsInfo);
		}
		return listGoods;
	}

	@Override
	public void regUIEvent() {
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// Clearing before resetting page keeps old pages from being mixed with the fresh
				// first page.
				if (listGoods != null) {
					listGoods.clear();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				gridView.setLastUpdatedLabel(CommonMethod
						.getRefreshTime(System.currentTimeMillis()));
				scoreMall();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// Each pull-up asks for the next page; scoreMall sets page back when that page fails
				// or comes back empty.
				page++;
				scoreMall();
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_score_mall;
	}

}
