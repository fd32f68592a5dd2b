/*
 * Shows the signed-in user's recently browsed goods as a paged list loaded from the server, with
 * actions to clear the whole history, add a row to the cart, or open its detail page. initUI binds
 * the adapter to listGoodsInfo and loads page 1. Pull-down empties that list and reloads page 1,
 * while pull-up asks for the next page. liulanjilu appends each reply's rows through parseJSON and
 * rolls page back when a load fails or returns nothing. The clear action goes through a confirm
 * dialog to deleteBrowse.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.MyCollectionAdapter;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.dialog.DialogAddShopCar;
import com.lorlania.zorn.ui.dialog.Dialog_Empty;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最近浏览
 */
public class RecentBrowseActivity extends BaseActivityWithSwipe {

	private PullToRefreshListView listview;
	private MyCollectionAdapter adapter = null;
	private List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	/**
	 * 1-based page number sent with each request; the refresh gestures move it and liulanjilu
	 * rolls it back, and since a rollback only happens above 1 it never drops below 1.
	 */
	private int page = 1;

	@Override
	public int getLayout() {
		return R.layout.activity_mycollection;
	}

	@Override
	public void initUI() {
		setTitle("最近浏览");
		listview = viewId(R.id.list_view);
		listview.setPullLoadEnabled(true);
		listview.setPullRefreshEnabled(true);

		showRightTextView("清空", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Dialog_Empty dialog = new Dialog_Empty(RecentBrowseActivity.this,
						new CallBackString() {

							@Override
							public void callBackStr(String value) {
								// The confirm dialog's string is ignored; with nothing listed, no
								// delete request is sent and a toast says the history is empty.
								if (listGoodsInfo.isEmpty()) {
									toastShort("浏览记录为空");
									return;
								}
								deleteBrowse();
							}
						});
				dialog.show();
			}
		});
		adapter = new MyCollectionAdapter(this, listGoodsInfo,new OnClickCallback() {
			
			@Override
			public void OnClick(final int position) {
				// The row's thumb, title, specifications, money, stocks and mmq fill the bottom
				// dialog, and the string the dialog hands back is passed as-is to addShopCart
				// together with the row's shopid.
				new DialogAddShopCar(RecentBrowseActivity.this, listGoodsInfo.get(position).getThumb(),
						listGoodsInfo.get(position).getTitle(),
						listGoodsInfo.get(position).getSpecifications(),listGoodsInfo.get(position).getMoney(),listGoodsInfo.get(position).getStocks(),listGoodsInfo.get(position).getMmq(), new CallBackString() {

					@Override
					public void callBackStr(String value) {
						CommonMethod.addShopCart(context,listGoodsInfo.get(position).getShopid(), aq, pd, value, new OnClickCallback() {
							
							@Override
							public void OnClick(int position) {
								// The int this inner callback receives, which shadows the outer
								// position, is stored under the preference key
								// new_shop_cart_count.
								PreferenceUtil.setIntValue(context, "new_shop_cart_count",position);
							}
						});
					}
				}).show(Gravity.BOTTOM);

			}
		});
		listview.getRefreshableView().setAdapter(adapter);

		liulanjilu();

	}

	@SuppressWarnings("unchecked")
	private void liulanjilu() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("page", page + "");

		aq.progress(getProgressDialog("正在加载...", true)).ajax(
				Common.myBrowse(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("我的浏览记录接口", String.valueOf(object));
						// A null reply means no usable JSON came back, so the pull-up's page bump
						// is undone and retrying asks for the same page; both indicators are
						// stopped here because this branch never reaches the calls further down.
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							if (page > 1) page--;
							listview.onPullDownRefreshComplete();
							listview.onPullUpRefreshComplete();
						} else {
							if ("0".equals(object.optString("result"))) {
								JSONArray data = object.optJSONArray("data");
								// An empty or missing data array past page 1 undoes the pull-up's
								// increment: asking for page 3 and getting [] leaves page at 2,
								// while page 1 stays 1.
								if (page > 1 && (data == null || data.length() == 0)) page--;
								// parseJSON appends to listGoodsInfo and returns that same list,
								// so this assignment keeps the instance the adapter was built
								// with, and rows from every page loaded so far accumulate in it.
								listGoodsInfo = parseJSON(data);

								adapter.notifyDataSetChanged();

							} else {
								toastShort(object.optString("msg"));
								if (page > 1) page--;
							}

							// Both refresh indicators are stopped on every reply, a null one
							// included, because it is unknown which gesture started the request.
							listview.onPullDownRefreshComplete();
							listview.onPullUpRefreshComplete();
							// This runs after every non-null reply and checks the whole list, so
							// the toast appears when nothing is listed at all, such as page 1
							// returning no rows; an empty later page with rows already shown gives
							// no toast.
							if (adapter.isEmpty()) {
								toastShort("没有更多数据");
							}
						}
					}
				});

	}
	@Override
	public void regUIEvent() {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (listGoodsInfo != null) {
					// The list is emptied before page 1 is requested because parseJSON only
					// appends; without this, a refresh would show the old rows followed by the
					// same rows again.
					listGoodsInfo.clear();
					adapter.notifyDataSetChanged();
				}
				listview.setLastUpdatedLabel(CommonMethod
						.getRefreshTime(System.currentTimeMillis()));
				page = 1;
				liulanjilu();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request goes out; liulanjilu lowers it again when
				// the request fails or returns no rows, so the next pull-up asks that page again.
				page++;
				liulanjilu();
			}
		});

		listview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						goActivity(new Intent(RecentBrowseActivity.this,ProductDetailActivity.class).putExtra("shopid", listGoodsInfo.get(position).getShopid()));
					}
				});

	}

	@Override
	public void updateUI(Message msg) {

	}

	/**
	 * 浏览记录 解析 JSONArray
	 */
	private List<GoodsInfo> parseJSON(JSONArray data) {

		// A null array adds nothing and returns the list unchanged; fields are read with
		// optString, so a missing key yields an empty string instead of throwing.
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				GoodsInfo mGoodsInfo = new GoodsInfo();
				JSONObject jsonObject = data.optJSONObject(i);
				mGoodsInfo.setTotal(jsonObject.optString("total"));
				mGoodsInfo.setShoppos(jsonObject.optString("shoppos"));
				mGoodsInfo.setTitle(jsonObject.optString("title"));
				mGoodsInfo.setShopid(jsonObject.optString("shopid"));
				mGoodsInfo.setPrice(jsonObject.optString("price"));
				mGoodsInfo.setMoney(jsonObject.optString("money"));
				mGoodsInfo.setThumb(jsonObject.optString("thumb"));
				mGoodsInfo.setSpecifications(jsonObject
						.optString("specifications"));
				mGoodsInfo.setPos(jsonObject.optString("pos"));
				mGoodsInfo.setStocks(jsonObject.optString("stocks"));
				mGoodsInfo.setMmq(jsonObject.optString("mmq"));

				listGoodsInfo.add(mGoodsInfo);
			}
		}
		return listGoodsInfo;
	}

	/***
	 * 删除浏览记录
	 */
	private void deleteBrowse() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("all", "1");
		aq.progress(getProgressDialog("正在删除...", true)).ajax(
				Common.deleteBrowse(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("删除浏览记录接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							// The local list is cleared only when the server reports result "0",
							// and the server's msg is toasted in either case.
							if ("0".equals(object.optString("result"))) {
								listGoodsInfo.clear();
								adapter.notifyDataSetChanged();
							}
								toastShort(object.optString("msg"));
						}
					}
				});
	}




}
