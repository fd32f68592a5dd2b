/*
 * Promotion screen that shows a banner slider and a paged, pull-to-refresh staggered grid of
 * goods, filled by two server requests started together in initUI. Grid data flows from
 * fullcutShop through parseJSON into listGoodsInfo, the single list the adapter reads. The page
 * field ties pull-down (reset to 1) and pull-up (next page) to what fullcutShop requests and to
 * how parseJSON merges the result. One adapter callback opens an add-to-cart dialog, and the other
 * opens the product detail.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.BaseSliderView;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.entity.interfaces.OrderClickCallbak;
import com.daimajia.swipe.util.PreferenceUtil;
import com.etsy.android.grid.StaggeredGridView;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.AdapterMall;
import com.lorlania.zorn.entity.GoodsInfo;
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
 */
public class Activity_Manjian extends BaseActivityWithSwipe {
	
	private PullToRefreshStaggeredGridView gridview;
	private SliderLayout manjian_advs;
	/**
	 * The page currently requested; while it is 1, parseJSON rebuilds the list from scratch.
	 */
	private int page=1;
	private AdapterMall adapter;
	private ArrayList<GoodsInfo> listGoodsInfo=new ArrayList<GoodsInfo>();

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle("满减");
		gridview= viewId(R.id.gv_manjian);
		manjian_advs= viewId(R.id.manjian_advs);
		gridview.setPullLoadEnabled(true);
		gridview.setPullRefreshEnabled(true);
		// When the dialog opens, the item's values are read from listGoodsInfo by position. The
		// string the dialog returns is passed to addShopCart for that item's shopid, and the count
		// that call reports is stored under new_shop_cart_count.
		adapter=new AdapterMall(Activity_Manjian.this, listGoodsInfo, new OnClickCallback() {
			
			@Override
			public void OnClick(final int position) {
				//弹出对话框
				DialogAddShopCar dScar=new DialogAddShopCar(Activity_Manjian.this, listGoodsInfo.get(position).getThumb(), listGoodsInfo.get(position).getTitle(),listGoodsInfo.get(position).getSpecifications(), listGoodsInfo.get(position).getMoney(), listGoodsInfo.get(position).getStocks(), listGoodsInfo.get(position).getMmq(), new CallBackString() {
					@Override
					public void callBackStr(String content) {
						CommonMethod.addShopCart(context, listGoodsInfo.get(position).getShopid(), aq, pd, content, new OnClickCallback() {
									@Override
									public void OnClick(int count) {
										PreferenceUtil.setIntValue(context, "new_shop_cart_count", count);
									}
								});
					}
				});
				dScar.show(Gravity.BOTTOM);
			}
		});
		// The adapter is set on the inner StaggeredGridView, not on the pull-to-refresh wrapper.
		gridview.getRefreshableView().setAdapter(adapter);
		// Both requests start at once, each with its own progress dialog, and neither callback
		// depends on the other.
		slideList();
		fullcutShop();
	}
	private void slideList(){
		HashMap<String, String> params =new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		// type fullcut selects this screen's banners; on success, data.fullcut holds the slide
		// array.
		params.put("type", "fullcut");
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.slideList(), params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object,AjaxStatus status) {
				AppContext.LogInfo("广告图列表接口", String.valueOf(object));
				if (object == null) {
					toastShort("访问失败，请确认您的网络已连接");
					return;
				}
						if ("0".equals(object.optString("result"))) {
							JSONObject data=object.optJSONObject("data");
							addTopAdvsImg(data.optJSONArray("fullcut"));
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}
	private void addTopAdvsImg(JSONArray top){	
		// Old sliders are removed first, so a repeated load replaces the banners instead of adding
		// to them.
		manjian_advs.removeAllSliders();
		for (int i = 0; i < top.length(); i++) {
			// Declared final inside the loop so each slide's click listener keeps its own JSON
			// item.
			final JSONObject jsonObject = top.optJSONObject(i);	
			ImageSlider imageSlider=new ImageSlider(context);
			manjian_advs.addSlider(imageSlider.event(new BaseSliderView.OnSliderClickListener() {
				
				@Override
				public void onSliderClick(BaseSliderView slider) {
					// A shopid of "0" opens the item's image field as the web page address, along
					// with its title; any other shopid opens that product's detail.
					if ("0".equals(jsonObject.optString("shopid"))) {
						goActivity(new Intent(context, Activity_Advs_Webview.class)
								.putExtra("AdvUrl", jsonObject.optString("image"))
								.putExtra("title", jsonObject.optString("title")));
					} else {
						goActivity(new Intent(context, ActivityProductDetail.class)
						.putExtra("shopid", jsonObject.optString("shopid")));
					}
				}
			}).type(Type.Web)
					.uri(jsonObject.optString("image"))
					.scaleType(ImageView.ScaleType.CENTER_CROP));
		}
		manjian_advs.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		// The indicator sits at the centre bottom and uses the title colour and white; the slider
		// then starts at slide 0 with a duration of 3000.
		manjian_advs.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor), color(com.lorlania.library.R.color.white));
		manjian_advs.setCurrentPosition(0);
		manjian_advs.setDuration(3000);
	}
	/**
	 * 满减商品get
	 */
	private void fullcutShop(){
		HashMap<String, String> params =new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("page", page+"");
		// city and district from preferences are sent along with the page number.
		params.put("city", PreferenceUtil.getStringValue(context, "city"));
		params.put("district", PreferenceUtil.getStringValue(context, "district"));
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.fullcutShop(), params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object,AjaxStatus status) {
				AppContext.LogInfo("满减活动商品列表接口", String.valueOf(object));
				if (object == null) {
					toastShort("访问失败，请确认您的网络已连接");
					// Example: pull-up moves page from 1 to 2; if this request fails, page drops
					// back to 1, so the next pull-up asks for 2 again. Page is never taken below
					// 1.
					if (page > 1) page--;
					// Both refresh indicators are closed whichever gesture started the load, since
					// the callback does not know which one it was.
					gridview.onPullDownRefreshComplete();
					gridview.onPullUpRefreshComplete();
					return;
				}
						if ("0".equals(object.optString("result"))) {
							JSONArray data = object.optJSONArray("data");
							// parseJSON fills listGoodsInfo, the same instance, so the
							// adapter built on that list sees the new items without being
							// replaced.
							listGoodsInfo=parseJSON(data);
							// An empty later page is not kept as the current page: at page 3 with
							// an empty array, page returns to 2.
							if (page > 1 && (data == null || data.length() == 0)) page--;
							// More data is reported even after an empty page, so pull-up stays
							// available.
							gridview.setHasMoreData(true);
							adapter.notifyDataSetChanged();
						} else {
							toastShort(object.optString("msg"));
							if (page > 1) page--;
						}
						gridview.onPullDownRefreshComplete();
						gridview.onPullUpRefreshComplete();
					}
				});
	}

	@Override
	public void regUIEvent() {
		gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// Clearing here empties the grid before the reload, and the adapter is told at once.
				if (listGoodsInfo!=null) {
					listGoodsInfo.clear();
					adapter.notifyDataSetChanged();
				}
				// Pull-down resets to the first page; pull-up increments page before requesting,
				// so the first pull-up asks for page 2. A page that fails or is empty is asked again.
				page=1;
				gridview.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
				fullcutShop();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				page++;
				fullcutShop();
			}
		});
		adapter.setOnClickCallback(new OrderClickCallbak() {
			
			@Override
			public void orderCallback(int position, String remark) {
				// The remark argument is not used; only the position picks the item.
				goActivity(new Intent(context,ActivityProductDetail.class).putExtra("shopid", listGoodsInfo.get(position).getShopid()));
			}
		});
	}
	/**
	 * Copies title, shopid, price, money, thumb, city, district, stocks, specifications and mmq
	 * from each element; optString gives an empty string for a missing key. A null array leaves
	 * the list as it stands after the page-1 clear. Returns the same listGoodsInfo instance.
	 */
	private ArrayList<GoodsInfo> parseJSON(JSONArray data) {
		// The list is cleared for page 1 only, so a pull-up load with page 2 is appended to page 1.
		if (page == 1) {
			listGoodsInfo.clear();
		}
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				GoodsInfo mGoodsInfo = new GoodsInfo();
				JSONObject jsonObject = data.optJSONObject(i);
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
	public int getLayout() {
		return R.layout.activity_manjian;
	}
}
