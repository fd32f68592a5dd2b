/*
 * Lists the user's saved goods page by page in a pull-to-refresh list. initUI builds one adapter
 * over listGoodsInfo and loads page 1 through myCollect. Pulling down clears the list and reloads
 * page 1, while pulling up requests the next page and appends its rows. parseJSON adds rows to the
 * same listGoodsInfo the adapter holds, so notifyDataSetChanged shows them without a new adapter.
 * A row's button opens a sheet that adds the item to the cart, and tapping the row itself opens
 * the product detail screen.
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
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.MyCollectionAdapter;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.dialog.DialogAddShopCar;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_MyCollection extends BaseActivityWithSwipe {

	private PullToRefreshListView listview;
	private MyCollectionAdapter adapter = null;

	private List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();

	/**
	 * The last page requested, counted from 1; myCollect steps it back when a later page fails or
	 * comes back empty.
	 */
	private int page = 1;

	@Override
	public int getLayout() {
		return R.layout.activity_mycollection;
	}

	@Override
	public void initUI() {
		setTitle("我的收藏");
		listview = viewId(R.id.list_view);
		listview.setPullLoadEnabled(true);// 允许上拉
		listview.setPullRefreshEnabled(true);
		listview.setScrollLoadEnabled(false);
		adapter = new MyCollectionAdapter(this, listGoodsInfo, new OnClickCallback() {

					@Override
					public void OnClick(final int position) {
						// The sheet gets the item's thumb, title, specifications, money, stocks
						// and mmq, and its string result is passed to addShopCart as str.
						new DialogAddShopCar(Activity_MyCollection.this, listGoodsInfo.get(position).getThumb(), listGoodsInfo.get(position).getTitle(), listGoodsInfo.get(position).getSpecifications(),
								listGoodsInfo.get(position).getMoney(), listGoodsInfo.get(position).getStocks(), listGoodsInfo.get(position).getMmq(), new CallBackString() {
									@Override
									public void callBackStr(String str) {
										CommonMethod.addShopCart(context, listGoodsInfo.get(position).getShopid(), aq, pd, str, new OnClickCallback() {
													@Override
													public void OnClick(int count) {
														// The count reported after adding to the cart is
														// stored under new_shop_cart_count.
														PreferenceUtil.setIntValue(context, "new_shop_cart_count", count);
													}
												});

									}
								}).show(Gravity.BOTTOM);
					}
				});
		listview.getRefreshableView().setAdapter(adapter);
		myCollect();
	}

	private void myCollect() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("page", page + "");
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.collectionList(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				AppContext.LogInfo("我的收藏列表接口", String.valueOf(json));
				if (json == null) {
					toastShort("访问失败，请确认您的网络已连接");
					// When a request past page 1 fails, the page goes back by one so the next
					// pull-up asks for the same page again; for example, page 3 failing leaves
					// page 2.
					if (page > 1) page--;
					listview.onPullDownRefreshComplete();
					listview.onPullUpRefreshComplete();
					return;
				}
				if ("0".equals(json.optString("result"))) {
					JSONArray array = json.optJSONArray("data");
					// An empty later page also steps back: page 4 with no rows leaves page 3, and
					// the rows already shown stay as they are.
					if (page > 1 && (array == null || array.length() == 0)) page--;
					// parseJSON appends to the field's own list and returns it, so the field still
					// points at the list the adapter shows.
					listGoodsInfo = parseJSON(array);

					adapter.notifyDataSetChanged();

				} else {
					toastShort(json.optString("msg"));
					if (page > 1) page--;
				}
				// Both refresh indicators are reset whatever the result.
				listview.onPullDownRefreshComplete();
				listview.onPullUpRefreshComplete();

			}
		});
	}

	@Override
	public void regUIEvent() {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing first means the fresh page 1 rows are not added after the old ones.
				if (listGoodsInfo != null) {
					listGoodsInfo.clear();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				listview.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
				myCollect();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page goes up here; myCollect sets it back if the request fails or returns no rows.
				page++;
				myCollect();
			}
		});
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the product detail screen with the tapped row's shopid as the shopid
				// extra.
				goActivity(new Intent(Activity_MyCollection.this, ActivityProductDetail.class).putExtra("shopid", listGoodsInfo.get(position).getShopid()));

			}
		});
	}

	@Override
	public void updateUI(Message arg0) {
	}

	/**
	 * Adds one GoodsInfo per array element to listGoodsInfo, reading each field with optString so
	 * missing keys come through as empty strings. A null array adds nothing and returns the
	 * unchanged list.
	 */
	private List<GoodsInfo> parseJSON(JSONArray array) {
		JSONObject json;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				GoodsInfo mGoodsInfo = new GoodsInfo();
				json = array.optJSONObject(i);
				mGoodsInfo.setTotal(json.optString("total"));
				mGoodsInfo.setShoppos(json.optString("shoppos"));
				mGoodsInfo.setTitle(json.optString("title"));
				mGoodsInfo.setShopid(json.optString("shopid"));
				mGoodsInfo.setPrice(json.optString("price"));
				mGoodsInfo.setMoney(json.optString("money"));
				mGoodsInfo.setThumb(json.optString("thumb"));
				mGoodsInfo.setSpecifications(json.optString("specifications"));
				mGoodsInfo.setPos(json.optString("pos"));
				mGoodsInfo.setStocks(json.optString("stocks"));
				mGoodsInfo.setMmq(json.optString("mmq"));
				listGoodsInfo.add(mGoodsInfo);
			}
		}
		return listGoodsInfo;
	}
}
