/*
 * Shows the user's points balance and a paged, pull-to-refresh grid of goods that can be bought
 * with points. initUI fetches the balance through myScore and the first page through scoreMall.
 * Pull-down empties listGoods and reloads page 1, and pull-up raises page and appends the next
 * page. getScoresList always adds to the one listGoods object, which the adapter is built on and
 * the item click reads. Tapping a goods item opens ScoreMallConfirmActivity with its shopid, and
 * the right-hand title button opens MyRebateDetailsActivity.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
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

public class Activity_ScoreMall extends BaseActivityWithSwipe {
	private TextView tv_mall_my_score;
	private PullToRefreshStaggeredGridView gridView;
	private AdapterScoreMall adapter;
	/**
	 * The same list object is kept for the activity's whole life: getScoresList adds to it and
	 * returns it, and a pull-down clears it, so the adapter built on it always sees the current
	 * goods.
	 */
	private List<GoodsInfo> listGoods = new ArrayList<GoodsInfo>();
	/**
	 * Page number sent to the list request; starts at 1, reset to 1 on pull-down and advanced by
	 * one on pull-up, and set back when that page fails or brings no goods.
	 */
	private int page = 1;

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
		showRightTextView("积分明细", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goActivity(new Intent(Activity_ScoreMall.this,
						MyRebateDetailsActivity.class).putExtra("title",
						"我的积分"));
			}
		});
		// Both requests are sent at once without waiting; each callback updates its own views, so
		// their replies may arrive in either order.
		myScore();
		scoreMall();
	}

	/**
	 * Asks the member endpoint for the "score" field; on result "0" it writes data.score into the
	 * balance label, otherwise it toasts the server's msg, or a network message when there is no
	 * reply.
	 */
	private void myScore() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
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
						// optString gives "" when "result" is missing, so a reply without it is
						// treated as an error.
						if ("0".equals(object.optString("result"))) {

							tv_mall_my_score.setText("我的积分："
									+ object.optJSONObject("data").optString(
											"score"));
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	/**
	 * Loads the goods for the current page value, showing a progress dialog while the request
	 * runs.
	 */
	private void scoreMall() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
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
							// Rolling back keeps a later pull-up asking for the same page again;
							// page 1 is never lowered below 1.
							if (page > 1) page--;
							gridView.onPullDownRefreshComplete();
							gridView.onPullUpRefreshComplete();
							return;
						}
						if ("0".equals(object.optString("result"))) {
							// An empty page past the first means the end was reached, e.g. page 3
							// empty sets page to 2, so the next pull-up asks for 3 again.
							if (page > 1 && object.optJSONArray("data").length() == 0) page--;
							// The assignment leaves the field on the same list, since
							// getScoresList returns listGoods itself.
							listGoods = getScoresList(object.optJSONArray("data"));
							// The adapter is set on the first load only; later loads tell it of the
							// new goods, so the grid stays where the user scrolled to.
							if (adapter == null) {
								adapter = new AdapterScoreMall(
										Activity_ScoreMall.this, listGoods, new OnClickCallback() {
											@Override
											public void OnClick(int position) {
												// The position is looked up in listGoods when the
												// tap happens, so it follows the list as later pages
												// are added.
												goActivity(new Intent(Activity_ScoreMall.this, ScoreMallConfirmActivity.class)
														.putExtra("shopid", listGoods.get(position).getShopid()));
											}
										});
								gridView.getRefreshableView()
										.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
						} else {
							toastShort(object.optString("msg"));
							if (page > 1) page--;
						}
						// Both refresh indicators are stopped whatever the result.
						gridView.onPullDownRefreshComplete();
						gridView.onPullUpRefreshComplete();
					}
				});
	}

	/**
	 * Parses each array element into a GoodsInfo and appends it to listGoods rather than to a new
	 * list; the item's "score" is stored as its total. A pull-down clears the list first, so page
	 * 1 starts from empty.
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
				// Clearing and notifying before the request removes the old goods from the grid at
				// once, and page 1 then refills it.
				if (listGoods != null) {
					listGoods.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				page=1;
				// The label shows when this refresh was started.
				gridView.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
				scoreMall();
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// The page number is raised before the request is sent, so the callback loads the
				// next page; scoreMall lowers it again if that page fails or is empty.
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
