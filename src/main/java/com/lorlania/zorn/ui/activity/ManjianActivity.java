/*
 * Shows a pull-to-refresh staggered grid of goods, loaded page by page, with an image slider above
 * it. initUI wires the adapter and starts two separate requests: slideList fills the slider
 * through addTopAdvsImg, and fullcutShop loads the current page into listGoodsInfo, the list the
 * adapter holds. The page field is shared by the refresh listener and fullcutShop's callback.
 * Pulling down resets it to 1 and clears the list, pulling up advances it, and the callback steps
 * it back when a later page fails or comes back empty. Tapping an item's add button opens a bottom
 * dialog that adds it to the cart, and tapping the item opens its detail page.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.BaseSliderView;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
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
 * 满减
 *
 */
public class ManjianActivity extends BaseActivityWithSwipe {

	private PullToRefreshStaggeredGridView gridview;
	private SliderLayout manjian_advs;//广告
	/**
	 * Handed to the adapter in initUI; parseJSON appends to this same list, so rows added later
	 * appear after notifyDataSetChanged.
	 */
	private ArrayList<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	private AdapterMall adapter;
	/**
	 * One-based page number sent with each goods request; the callback only steps it down while it
	 * is above 1, so it stays at least 1.
	 */
	private int page = 1;
	
	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle("满减");
		gridview = viewId(R.id.gv_manjian);
		manjian_advs = viewId(R.id.manjian_advs);
		
		gridview.setPullLoadEnabled(true);
		gridview.setPullRefreshEnabled(true);
		
		// The callback receives the tapped row's position, which indexes listGoodsInfo to fill the
		// dialog with that item's thumb, title, specifications, money, stocks and mmq.
		adapter = new AdapterMall(ManjianActivity.this, listGoodsInfo, new OnClickCallback() {
			
			@Override
			public void OnClick(final int position) {
				final DialogAddShopCar addCartDlg = new DialogAddShopCar(ManjianActivity.this, listGoodsInfo.get(position).getThumb(), listGoodsInfo.get(position).getTitle(), listGoodsInfo.get(position).getSpecifications(), listGoodsInfo.get(position).getMoney(), listGoodsInfo.get(position).getStocks(),listGoodsInfo.get(position).getMmq(),
						
						new CallBackString() {
							
							@Override
							public void callBackStr(String obj) {
								//添加购物车
								CommonMethod.addShopCart(context,listGoodsInfo.get(position).getShopid(), aq, pd, obj, new OnClickCallback() {
									
									@Override
									public void OnClick(int position) {
										// This position parameter shadows the outer one; whatever
										// int addShopCart passes back is stored under
										// "new_shop_cart_count".
										PreferenceUtil.setIntValue(context, "new_shop_cart_count", position);
									}
								});
							}
						});
				addCartDlg.show(Gravity.BOTTOM);
			}
		});
		gridview.getRefreshableView().setAdapter(adapter);
		
		// 滑动广告栏
		slideList();
		//满减商品列表
		fullcutShop();
	}
	
	// 滑动图片列表
	private void slideList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("type", "fullcut");
		// Asks for slides of type "fullcut"; a null reply means no JSON came back, and a result
		// other than "0" shows the server's msg.
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.slideList(),
				params, JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url,
							final JSONObject object, AjaxStatus status) {
						AppContext.LogInfo("广告图列表接口", "" + object);
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							if ("0".equals(object.optString("result"))) {
								final JSONObject data = object.optJSONObject("data");
								// The fullcut array may be absent, in which case addTopAdvsImg
								// shows a single placeholder slide.
								addTopAdvsImg(data.optJSONArray("fullcut"));
							} else {
								toastShort(object.optString("msg"));
							}
						}
					}
				});
	}
	// 动态添加广告图
		private void addTopAdvsImg(JSONArray top) {
			// Sizes the slider to the full width reported by AppContext at a 2:1 ratio, so a width
			// of 1080 gives a height of 540. The cast needs the slider's layout params to be
			// LinearLayout ones.
			LinearLayout.LayoutParams lpt = (LinearLayout.LayoutParams) manjian_advs.getLayoutParams();
			lpt.width = AppContext.getInstance().getwidth();
			lpt.height = AppContext.getInstance().getwidth() / 2;
			manjian_advs.setLayoutParams(lpt);
			// Earlier slides are cleared so that a repeated call does not stack them.
			manjian_advs.removeAllSliders();
			if (top != null) {
				for (int i = 0; i < top.length(); i++) {
					final JSONObject jsonObject = top.optJSONObject(i);
					ImageSlider is = new ImageSlider(context);
					is.event(new BaseSliderView.OnSliderClickListener() {
						
						@Override
						public void onSliderClick(BaseSliderView slider) {
							// A shopid of "0" marks a plain ad, whose image value is opened in a
							// web view; any other shopid opens that product's detail page.
							if("0".equals(jsonObject.optString("shopid"))){
								goActivity(new Intent(context,AdvsWebviewActivity.class)
								.putExtra("AdvUrl", jsonObject.optString("image"))
								.putExtra("title", jsonObject.optString("title")));
							}else{
								goActivity(new Intent(context, ProductDetailActivity.class).putExtra("shopid", jsonObject.optString("shopid")));
							}
						}
					}).type(Type.Index)
							.uri(jsonObject.optString("image"))
							.scaleType(ImageView.ScaleType.CENTER_CROP);
					manjian_advs.addSlider(is);
					// This runs on every pass of the loop with the same arguments, so the end
					// result is the same as setting it once.
					manjian_advs.setPresetIndicator(
							SliderLayout.PresetIndicators.Center_Bottom,
							color(R.color.title_clor),
							color(com.lorlania.library.R.color.white));
				}
			} else {
				manjian_advs.setPresetIndicator(
						SliderLayout.PresetIndicators.Center_Bottom,
						color(R.color.title_clor),
						color(com.lorlania.library.R.color.white));
				// With no slide array, one local placeholder is shown and auto-cycling is stopped
				// so it does not flip.
				ImageSlider is = new ImageSlider(context);
				is.type(Type.Index)
						.drawable(R.drawable.no_picture)
						.scaleType(ImageView.ScaleType.CENTER_CROP);
				manjian_advs.addSlider(is);
				manjian_advs.stopAutoCycle();
			}
			manjian_advs.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
			// Three seconds between slides.
			manjian_advs.setDuration(3000);
		}

	private void fullcutShop() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		// The page number is sent as a decimal string.
		params.put("page", page + "");
		params.put("city", PreferenceUtil.getStringValue(context, "city"));
		params.put("district", PreferenceUtil.getStringValue(context, "district"));
		aq.progress(getProgressDialog("正在加载...", true)).ajax(
				Common.fullcutShop(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, final JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("满减活动商品列表接口", "" + object);
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							// Rolls back a failed later page. If a pull-up moves page from 2 to 3
							// and the request fails, page returns to 2, so the next pull-up asks
							// for 3 again.
							if (page > 1) page--;
						} else {
							if ("0".equals(object.optString("result"))) {
								JSONArray data = object.optJSONArray("data");
								// An empty later page is rolled back too, so page stays at the
								// last page that had items; page 1 is never stepped back.
								if (page > 1 && (data == null || data.length() == 0)) page--;
								// parseJSON appends to listGoodsInfo and returns that same list,
								// so the adapter's reference stays valid.
								listGoodsInfo = parseJSON(data);
								// Set after every successful reply, so pull-up stays available
								// even after an empty page.
								gridview.setHasMoreData(true);
								adapter.notifyDataSetChanged();
							} else {
								toastShort(object.optString("msg"));
								if (page > 1) page--;
							}
						}
						// Both indicators are stopped on every path, including failures.
						gridview.onPullDownRefreshComplete();
						gridview.onPullUpRefreshComplete();
					}
				});
	}
	
	/**
	 * Turns each element into a GoodsInfo, with optString reading absent keys as empty strings,
	 * and appends it to listGoodsInfo. A null array leaves the list unchanged.
	 */
	private ArrayList<GoodsInfo> parseJSON(JSONArray data) {
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				GoodsInfo mGoodsInfo = new GoodsInfo();
				final JSONObject jsonObject = data.optJSONObject(i);
				mGoodsInfo.setTitle(jsonObject.optString("title"));
				mGoodsInfo.setShopid(jsonObject.optString("shopid"));
				mGoodsInfo.setPrice(jsonObject.optString("price"));
				mGoodsInfo.setMoney(jsonObject.optString("money"));
				mGoodsInfo.setThumb(jsonObject.optString("thumb"));
				mGoodsInfo.setCity(jsonObject.optString("city"));
				mGoodsInfo.setDistrict(jsonObject.optString("district"));
				mGoodsInfo.setStocks(jsonObject.optString("stocks"));
				mGoodsInfo.setSpecifications(jsonObject.optString("specifications"));
				mGoodsInfo.setMmq(jsonObject.optString("mmq"));
				listGoodsInfo.add(mGoodsInfo);
			}
		}
		return listGoodsInfo;
	}

	@Override
	public void regUIEvent() {
		gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// Clearing before the request makes page 1 replace the list instead of being
				// appended to old rows.
				if (listGoodsInfo != null) {
					listGoodsInfo.clear();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				gridview.setLastUpdatedLabel(CommonMethod
						.getRefreshTime(System.currentTimeMillis()));
				fullcutShop();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// The page is advanced before the request; fullcutShop rolls it back if the request
				// fails or the page is empty.
				page++;
				fullcutShop();
			}
		});

		adapter.setOnClickCallback(new OrderClickCallbak() {
			
			@Override
			public void orderCallback(int position, String tag) {
				// Opens the detail page for the tapped row, using the position to look up its
				// shopid in listGoodsInfo.
				goActivity(new Intent(context, ProductDetailActivity.class).putExtra("shopid", listGoodsInfo.get(position).getShopid()));
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_manjian;
	}
}
