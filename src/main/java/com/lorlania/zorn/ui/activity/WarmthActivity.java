/*
 * Shows a paged staggered grid of goods from one of two list endpoints, chosen by the intent's
 * "type" extra: "1" picks the packs list, and anything else picks the group-buying list. initUI
 * stores the endpoint in strUrl and requests page 1. Each reply is parsed by parseJSON, which
 * appends to listGoodsInfo, the same list the adapter holds, and the adapter is then notified.
 * Pull-down empties the list and resets page to 1, while pull-up advances page. A failed reply, a
 * rejected reply or an empty later page steps page back by one.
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
import com.lorlania.zorn.adapter.AdapterMall;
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

/**
 * 温情夜销
 * 
 * */
public class WarmthActivity extends BaseActivityWithSwipe {
	private PullToRefreshStaggeredGridView gridview;
	/**
	 * Shared with AdapterMall by reference; it is only cleared and appended to, never replaced by
	 * a new list, so the adapter keeps seeing its rows.
	 */
	private ArrayList<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	private AdapterMall adapter;
	/**
	 * Set once in initUI; parseJSON also compares against it to decide which extra field each item
	 * reads.
	 */
	private String strUrl="";
	/**
	 * 1-based page number sent with each request; it is changed before a request and rolled back
	 * in the callback when that page brings nothing.
	 */
	private int page = 1;
	@Override
	public int getLayout() {
		return R.layout.havetehui_activity;
	}

	@Override
	public void updateUI(Message arg0) {
		
	}

	@Override
	public void initUI() {
		gridview = (PullToRefreshStaggeredGridView) findViewById(R.id.gv_tehui);
		// A missing extra or any value other than "1" falls to the group-buying branch.
		if ("1".equals(getIntent().getStringExtra("type"))) {
			setTitle("组合购买");
			strUrl=Common.packsShopList();
			zhuanQuList();
		}else {
			setTitle("团购");
			strUrl=Common.groupBuying();
			zhuanQuList();
		}
		// The first callback handles an item's cart action: it opens the dialog with that item's
		// thumb, title, specification, money, stocks and mmq, and on confirm passes the dialog's
		// string with the item's shopid to CommonMethod.addShopCart.
		adapter = new AdapterMall(this, listGoodsInfo, new OnClickCallback() {
			
			@Override
			public void OnClick(final int position) {
				new DialogAddShopCar(WarmthActivity.this, listGoodsInfo.get(position).getThumb(), listGoodsInfo.get(position).getTitle(), listGoodsInfo.get(position).getSpecifications(), listGoodsInfo.get(position).getMoney(), listGoodsInfo.get(position).getStocks(), listGoodsInfo.get(position).getMmq(), new CallBackString() {

					@Override
					public void callBackStr(String str) {
						CommonMethod.addShopCart(context, listGoodsInfo.get(position).getShopid(), aq, pd, str, new OnClickCallback() {

							@Override
							public void OnClick(int position) {
								// The int handed back is stored under "new_shop_cart_count", the
								// same key WelcomeActivity resets to 0.
								PreferenceUtil.setIntValue(context, "new_shop_cart_count", position);
							}
						});

					}
				}).show(Gravity.BOTTOM);
			}
		});
		gridview.getRefreshableView().setAdapter(adapter);
	}
	/**
	 * Posts login_id, the saved city and district, and the current page to strUrl, with a progress
	 * dialog shown while it loads.
	 */
	private void zhuanQuList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("city", PreferenceUtil.getStringValue(context, "city"));
		params.put("district", PreferenceUtil.getStringValue(context, "district"));
		params.put("page", page + "");
		aq.progress(getProgressDialog("正在加载...",true)).ajax(strUrl, params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("温情夜销列表接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							// Undoes a pull-up's increment, e.g. page 3 goes back to 2, so the
							// next pull-up asks for page 3 again.
							if (page > 1) page--;
							gridview.onPullDownRefreshComplete();
							gridview.onPullUpRefreshComplete();
						} else {
							if ("0".equals(object.optString("result"))) {
								JSONArray data = object.optJSONArray("data");
								// Only pages after the first are rolled back when empty; an empty
								// page 1 just leaves the grid empty.
								if (page > 1 && (data == null || data.length() == 0)) page--;
								// parseJSON returns listGoodsInfo itself, so this assignment keeps
								// the same list the adapter holds.
								listGoodsInfo = parseJSON(data);
								adapter.notifyDataSetChanged();
							} else {
								toastShort(object.optString("msg"));
								// A result other than "0" shows the server's msg and rolls the
								// page back, as a null reply does.
								if (page > 1) page--;
							}
							// Both refresh indicators are closed here whichever direction started
							// the load; a null reply closes them above.
							gridview.onPullDownRefreshComplete();
							gridview.onPullUpRefreshComplete();				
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
				// Clearing before the request empties the grid while page 1 loads, and page 1 rows
				// are then appended to an empty list.
				if (listGoodsInfo != null) {
					listGoodsInfo.clear();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				gridview.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
				zhuanQuList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// The next page is requested. Its rows are appended by parseJSON; a page that fails
				// or is empty is asked again by the next pull-up.
				page += 1;
				zhuanQuList();
			}
		});
		adapter.setOnClickCallback(new OrderClickCallbak() {
			
			@Override
			public void orderCallback(int position, String str) {
				// Items opened from the packs list also carry type "packs" to the detail screen;
				// group-buying items pass only their shopid.
				if ("1".equals(getIntent().getStringExtra("type"))) {
					goActivity(new Intent(context, ProductDetailActivity.class).putExtra("shopid", listGoodsInfo.get(position).getShopid()).putExtra("type", "packs"));
				}else {
					goActivity(new Intent(context, ProductDetailActivity.class).putExtra("shopid", listGoodsInfo.get(position).getShopid()));
				}
			}
		});
	}

	/**
	 * Builds one GoodsInfo per array entry, appends each to listGoodsInfo and returns that same
	 * list; a null array adds nothing, and absent fields become empty strings through optString.
	 */
	private ArrayList<GoodsInfo> parseJSON(JSONArray data) {
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				GoodsInfo mGoodsInfo = new GoodsInfo();
				JSONObject jsonObject = data.optJSONObject(i);
				mGoodsInfo.setTitle(jsonObject.optString("title"));
				mGoodsInfo.setShopid(jsonObject.optString("shopid"));
				mGoodsInfo.setPrice(jsonObject.optString("price"));
				mGoodsInfo.setMoney(jsonObject.optString("money"));
				mGoodsInfo.setThumb(jsonObject.optString("thumb"));
				mGoodsInfo.setDiscount(jsonObject.optString("discount"));
				mGoodsInfo.setStocks(jsonObject.optString("stocks"));
				mGoodsInfo.setCity(jsonObject.optString("city"));
				mGoodsInfo.setMmq(jsonObject.optString("mmq"));
				// Group-buying entries store "num" as their total, while pack entries store
				// district instead.
				if (strUrl.equals(Common.groupBuying())) {
					mGoodsInfo.setTotal(jsonObject.optString("num"));
				}
				else {
					mGoodsInfo.setDistrict(jsonObject.optString("district"));
				}
				listGoodsInfo.add(mGoodsInfo);
			}
		}
		return listGoodsInfo;		
	}
}
