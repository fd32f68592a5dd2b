/*
 * Shows the signed-in user's saved goods in a pull-to-refresh list, loaded page by page from the
 * server with the stored login_id. Pull-down empties the shared listGoodsInfo and asks for page 1.
 * Pull-up asks for the next page. Each reply goes through parseJSON into that same list, which the
 * adapter displays. Tapping a row opens product details, a long press offers removal through
 * cancelCollection, and the adapter's button opens an add-to-cart dialog.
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
import com.lorlania.zorn.ui.dialog.DialogCancelCollection;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivityWithSwipe{

	/**
	 * The list widget; its getRefreshableView() is the ListView that the adapter and item
	 * listeners are attached to.
	 */
	private PullToRefreshListView listview;
	private MyCollectionAdapter adapter = null;

	/**
	 * One list instance shared by the adapter, the parser and the click handlers, so row positions
	 * index straight into it.
	 */
	private List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	/**
	 * 1-based number of the page last requested; pull-up raises it first and a failed or empty
	 * reply lowers it again.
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
		listview.setPullLoadEnabled(true);
		listview.setPullRefreshEnabled(true);
		listview.setScrollLoadEnabled(false);
		// Starts a pull-down refresh, which runs onPullDownToRefresh and so triggers the first
		// load of page 1.
		listview.doPullRefreshing(true, 50);

		adapter = new MyCollectionAdapter(MyCollectionActivity.this,listGoodsInfo,new OnClickCallback() {
			@Override
			public void OnClick(final int position) {
				// The dialog gets this row's thumb, title, specifications, money, stocks and mmq,
				// and reports back the quantity the user picked as a string.
				new DialogAddShopCar(MyCollectionActivity.this, listGoodsInfo.get(position).getThumb(), listGoodsInfo.get(position).getTitle(), 
						listGoodsInfo.get(position).getSpecifications(), listGoodsInfo.get(position).getMoney(), listGoodsInfo.get(position).getStocks(), listGoodsInfo.get(position).getMmq(),new CallBackString() {
							@Override
							public void callBackStr(String goodNum) {
								// Adds the chosen quantity of this row's shopid to the cart, using
								// the activity's query object and progress dialog.
								CommonMethod.addShopCart(context, listGoodsInfo.get(position).getShopid(), aq, pd, goodNum, new OnClickCallback() {
									@Override
									public void OnClick(int position) {
										// The int handed to this inner callback is saved under the
										// new_shop_cart_count preference key, whatever the outer
										// row position was.
										PreferenceUtil.setIntValue(context, "new_shop_cart_count", position);
									}
								});
							}
						}).show(Gravity.BOTTOM);
				
			}
		});
		
		listview.getRefreshableView().setAdapter(adapter);

	}
	

	/**
	 * Requests the current page of the user's collection. On result "0" the rows are appended to
	 * the list. The server's msg is shown for any other result. Both pull indicators are reset after
	 * every reply, and a page that fails or brings no rows is asked again by the next pull-up.
	 */
	private void myCollectList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("page", page + "");

		aq.ajax(Common.collectionList(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("我的收藏列表接口", object+"");
						// A null object means no usable JSON reply arrived; the page number is
						// rolled back so the same page is asked for again.
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							if (page > 1) page--;
							listview.onPullDownRefreshComplete();
							listview.onPullUpRefreshComplete();
						} else {
							if ("0".equals(object.optString("result"))){
								JSONArray data = object.optJSONArray("data");
								// Example: pull-up moved page from 2 to 3 and the server returned
								// an empty data array, so page goes back to 2 and the next pull-up
								// requests 3 again.
								if (page > 1 && (data == null || data.length() == 0)) page--;
								// parseJSON appends to and returns listGoodsInfo itself, so the
								// adapter keeps pointing at the same list.
								listGoodsInfo = parseJSON(data);
								adapter.notifyDataSetChanged();
								listview.onPullDownRefreshComplete();
								listview.onPullUpRefreshComplete();
							} else {
								toastShort(object.optString("msg"));
								if (page > 1) page--;
								listview.onPullDownRefreshComplete();
								listview.onPullUpRefreshComplete();
							}
							// Checked after every non-null reply, so an empty list after a failed
							// or empty load also shows this toast.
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
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Clearing before the reload is needed because parseJSON appends; without it page
				// 1 would be added after the old rows.
				if (listGoodsInfo != null) {
					listGoodsInfo.clear();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				listview.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
				myCollectList();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Increments before the request; myCollectList undoes this when the page yields
				// nothing.
				page = page + 1;
				myCollectList();
			}

		});
		
		listview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				new DialogCancelCollection(MyCollectionActivity.this, new CallBackString() {
					@Override
					public void callBackStr(String str) {
						// Position is captured at long-press time and is used both to pick the
						// shopid and to remove the row on success.
						cancelCollection(listGoodsInfo.get(position).getShopid(),position);
					}
				}).show(Gravity.CENTER);
				
				// Returning true consumes the long press so the item click that opens details does
				// not also fire.
				return true;
			}
		});


		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the product page for this row, passing its shopid as the "shopid" extra.
				goActivity(new Intent(MyCollectionActivity.this,ProductDetailActivity.class)
				.putExtra("shopid", listGoodsInfo.get(position).getShopid()));
			}
		});
		
	}
	
	/**
	 * Sends login_id and shopid to the collection endpoint behind a progress dialog; the row is
	 * removed locally only when result is "0".
	 */
	private void cancelCollection(String shopid,final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("shopid", shopid);
		
		aq.progress(getProgressDialog("正在取消收藏...", true)).ajax(Common.collection(),
				params, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("收藏商品/取消收藏接口", object+"");
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							if("0".equals(object.optString("result"))){
								listGoodsInfo.remove(position);
								adapter.notifyDataSetChanged();
							}
							// The server's msg is toasted for both success and failure replies.
							toastShort(object.optString("msg"));
						}

					}
				});
	}
	
	@Override
	public void updateUI(Message msg) {
		
	}
	
	/**
	 * Builds one GoodsInfo per array element, copying each field as a string with optString, and
	 * appends it to listGoodsInfo; a null array adds nothing and the list is returned unchanged.
	 */
	private List<GoodsInfo> parseJSON(JSONArray data) {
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
				mGoodsInfo.setSpecifications(jsonObject.optString("specifications"));
				mGoodsInfo.setPos(jsonObject.optString("pos"));
				mGoodsInfo.setStocks(jsonObject.optString("stocks"));
				mGoodsInfo.setMmq(jsonObject.optString("mmq"));
					listGoodsInfo.add(mGoodsInfo);
			}
		}
		return listGoodsInfo;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Adapter is null until initUI has run; afterwards each resume reloads the list from page
		// 1 through a pull-down refresh.
		if (adapter != null) {
			listview.doPullRefreshing(true, 50);
		}
	}
	
}
