/*
 * Shows a paged grid of discounted goods from the discount list endpoint, queried with the saved
 * login id, city and district plus a page number. Pull-down empties the list and reloads from page
 * 1, and pull-up asks for the next page. Each reply is parsed and appended to the one list the
 * adapter was built with. The page counter is rolled back when a page fails or comes back empty,
 * so the next pull-up asks for that page again. A card's add action opens a quantity dialog that
 * adds the item to the cart, and tapping an item opens its product detail screen.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.etsy.android.grid.StaggeredGridView;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.AdapterTehui;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.entity.interfaces.OrderClickCallbak;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.dialog.DialogAddShopCar;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshStaggeredGridView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HavePreferenceActivity extends BaseActivityWithSwipe {
	private  PullToRefreshStaggeredGridView gridview;
	private AdapterTehui adapter = null;
	//特惠数据
	private ArrayList<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	/**
	 * Page last requested. It starts at 1 and rises on each pull-up. It drops back by one when
	 * that page fails or is empty, and a rollback never takes it below 1.
	 */
	private int page = 1;
	@Override
	public int getLayout() {
		return R.layout.havetehui_activity;
	}

	@Override
	public void initUI() {
		// The title comes from the "tehui" intent extra, so the caller decides the heading.
		setTitle(getIntent().getStringExtra("tehui"));
		gridview = viewId(R.id.gv_tehui);
		gridview.setPullLoadEnabled(true);
		gridview.setPullRefreshEnabled(true);
		adapter = new AdapterTehui(HavePreferenceActivity.this, listGoodsInfo,new OnClickCallback() {
			
			@Override
			public void OnClick(final int position) {
				// position is final so the nested callbacks can read the same list entry; the
				// dialog receives that item's thumb, title, specifications, money, stocks and mmq
				// values.
				new DialogAddShopCar(HavePreferenceActivity.this,
						listGoodsInfo.get(position).getThumb(),
						listGoodsInfo.get(position).getTitle(),
						listGoodsInfo.get(position).getSpecifications(),
						listGoodsInfo.get(position).getMoney(),
						listGoodsInfo.get(position).getStocks(),
						listGoodsInfo.get(position).getMmq(),
						new CallBackString() {
							@Override
							public void callBackStr(String count) {
								// count here is the quantity string returned by the dialog; the
								// cart call also gets the item's shopid, the shared aq helper and
								// the progress dialog.
								CommonMethod.addShopCart(context,
										listGoodsInfo.get(position).getShopid(), aq,
										pd, count, new OnClickCallback() {
										
											@Override
											public void OnClick(int count) {
												// The inner int count hides the outer quantity
												// string; it is this int that is stored under
												// new_shop_cart_count.
												PreferenceUtil.setIntValue(context, "new_shop_cart_count", count);
											}
										});
								
							}
						}).show(Gravity.BOTTOM);
			}
		});
		// The adapter is attached before the first load, so items appended by the reply show once
		// notifyDataSetChanged runs.
		gridview.getRefreshableView().setAdapter(adapter);
		// First load, with page still at 1.
		discount_shoplis();
	}

	/** 每月特惠列表获取 */
	private void discount_shoplis() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("city", getSaveData(context, "city"));
		params.put("district", getSaveData(context, "district"));
		params.put("page", page+"");
		// Whatever the reply, every path in the callback completes both the pull-down and the
		// pull-up refresh, so neither is left running.
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.discountShoplist(),
				params, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("每月特惠/有推荐列表接口",
								String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							// With no reply, a pull-up's page increase is undone: if page 3 fails
							// it drops back to 2, and the next pull-up requests 3 again.
							if (page > 1) page--;
							gridview.onPullDownRefreshComplete();
							gridview.onPullUpRefreshComplete();
							return;
						}
						String code = object.optString("result");
						if ("0".equals(code)) {
							JSONArray data = object.optJSONArray("data");
							// A missing or empty data array beyond page 1 also undoes the
							// increase, since that page gave nothing to keep.
							if (page > 1 && (data == null || data.length() == 0)) page--;
							// parseJSON appends to the list and returns that same list, so this
							// assignment keeps the adapter's list object in place rather than
							// replacing it.
							listGoodsInfo = parseJSON(data);
							adapter.notifyDataSetChanged();
						} else {
							toastShort(object.optString("msg"));
							// A non-zero result undoes the page increase as well.
							if (page > 1) page--;
						}
						gridview.onPullDownRefreshComplete();
						gridview.onPullUpRefreshComplete();
						if(adapter.isEmpty()){
							toastShort("没有更多数据");
						}
					}
				});
	}

	@Override
	public void regUIEvent() {
		gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// Clearing first is needed because parseJSON only appends; without it, page 1
				// would be added after the old items.
				if (listGoodsInfo != null) {
					listGoodsInfo.clear();
					adapter.notifyDataSetChanged();
				}
				// The last-updated label shows the current time as formatted by getRefreshTime.
				gridview.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
				page = 1;
				discount_shoplis();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// Raised before the request; the reply handler lowers it again if that page fails
				// or is empty.
				page++;
				discount_shoplis();
			}
		});
		adapter.setOnItemClickCallback(new OrderClickCallbak() {
			@Override
			public void orderCallback(int position, String shopId) {
				// The shopid is taken from the list entry at the tapped position, not from the
				// shopId argument.
				goActivity(new Intent(context, ProductDetailActivity.class).putExtra("shopid", listGoodsInfo.get(position).getShopid()));
			}
		});
	}

	@Override
	public void updateUI(Message msg) {
		
	}
	
	/**
	 * Builds one GoodsInfo per array element and adds each to listGoodsInfo, copying fields with
	 * optString so absent keys become empty strings. A null array leaves the list unchanged, and
	 * the same list object is returned.
	 */
	private ArrayList<GoodsInfo> parseJSON(JSONArray data) {
		if(data != null){
			for (int i = 0; i < data.length(); i++) {
				GoodsInfo mGoodsInfo = new GoodsInfo();
				JSONObject jsonObject = data.optJSONObject(i);
				mGoodsInfo.setTitle(jsonObject.optString("title"));
				mGoodsInfo.setShopid(jsonObject.optString("shopid"));
				mGoodsInfo.setPrice(jsonObject.optString("price"));
				mGoodsInfo.setMoney(jsonObject.optString("money"));
				mGoodsInfo.setDistrict(jsonObject.optString("district"));
				mGoodsInfo.setThumb(jsonObject.optString("thumb"));
				mGoodsInfo.setDiscount(jsonObject.optString("discount"));
				mGoodsInfo.setCity(jsonObject.optString("city"));
				mGoodsInfo.setStocks(jsonObject.optString("stocks"));
				mGoodsInfo.setSpecifications(jsonObject.optString("specifications"));
				mGoodsInfo.setMmq(jsonObject.optString("mmq"));
				listGoodsInfo.add(mGoodsInfo);
			}
		}
		return listGoodsInfo;
	}

}
