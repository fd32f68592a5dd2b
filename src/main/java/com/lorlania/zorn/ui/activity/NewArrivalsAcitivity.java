/*
 * Builds a new-arrivals screen from one server request keyed by the saved city and district: two
 * image sliders, a flash image, a hot-item grid and a grid of packages. initUI binds both grid
 * adapters to hotList and taocanList before newArrival runs, and the parse methods append to those
 * lists and then notify the adapters. Buying runs as a chain: nowBuy checks the saved login flag,
 * buy opens a quantity dialog, and the chosen quantity is posted to the add-to-cart service.
 * postGoodData then posts the returned list id through ShopServerDataTools and opens
 * OrderConfirmActivity with the parsed cart data.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.daimajia.swipe.util.ImageUtil;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.view.MyGridView;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.adapter.AdapterXinPinRenMen;
import com.lorlania.zorn.adapter.AdapterXinPinTaoCan;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.shopcarutils.ShopCartAllData;
import com.lorlania.zorn.entity.shopcarutils.ShopServerDataTools;
import com.lorlania.zorn.ui.base.BaseActivity;
import com.lorlania.zorn.ui.dialog.DialogAddShopCar;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新品推介界面
 */
public class NewArrivalsAcitivity extends BaseActivity {
	private ImageView iv_new_arrivals_kuaixun;
	private GridView gv_remen;
	private MyGridView gv_taocan;
	private SliderLayout top_advs, bottom_advs;
	private AdapterXinPinRenMen remenAdapter;
	/**
	 * Each hot row holds only an "image" key, filled by getHotData.
	 */
	private ArrayList<HashMap<String, String>> hotList = new ArrayList<HashMap<String, String>>();
	/**
	 * Package rows are filled by taoCan; the adapter callbacks in initUI read them by position.
	 */
	private ArrayList<HashMap<String, String>> taocanList = new ArrayList<HashMap<String, String>>();
	private AdapterXinPinTaoCan taocanAdapter;
	private ScrollView sv_new_arrivals;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("新品推介");
		gv_taocan = viewId(R.id.gridview_xinpin_taocan);

		top_advs = viewId(R.id.newshop_top_slider);
		bottom_advs = viewId(R.id.newshop_bottom_slider);
		sv_new_arrivals = viewId(R.id.sv_new_arrivals);
		gv_remen = viewId(R.id.gridview_xinpin_remen);
		iv_new_arrivals_kuaixun = viewId(R.id.iv_new_arrivals_kuaixun);
		// The scroll view is put back at the top before the asynchronous content arrives.
		sv_new_arrivals.scrollTo(0, 0);
		// Both callbacks get a grid position and look up the matching row in taocanList.
		taocanAdapter = new AdapterXinPinTaoCan(context, taocanList, 0, new AdapterXinPinTaoCan.XinPinAdapterCallBack() {
			@Override
			public void buy(int position) {
				// The purchase dialog receives the row's "mmq" value, which taoCan puts.
				nowBuy(taocanList.get(position).get("shopid"), taocanList.get(position).get("thumb"), taocanList.get(position).get("title"), taocanList.get(position).get("specifications"), taocanList.get(position).get("money"),
						taocanList.get(position).get("stocks"), taocanList.get(position).get("mmq"));
			}

			@Override
			public void goDetails(int position) {
				// Only the row's shopid is passed on; the detail screen loads everything else
				// itself.
				goActivity(new Intent(context, ProductDetailActivity.class).putExtra("shopid", taocanList.get(position).get("shopid")));
			}
		});
		gv_taocan.setAdapter(taocanAdapter);

		remenAdapter = new AdapterXinPinRenMen(context, hotList);
		gv_remen.setAdapter(remenAdapter);

		newArrival();
	}

	/**
	 * 
	 * 点击立即购买时，检测是否登陆
	 */
	private void nowBuy(final String shopid, final String goodImgUrl, final String goodName, final String goodSpec, final String goodMoney, final String stocksNum, final String mmq) {
		// Only the exact saved string "1" counts as logged in. Any other value opens LoginActivity
		// and shows no purchase dialog.
		if (!"1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
			goActivity(LoginActivity.class);
		} else {
			buy(shopid, goodImgUrl, goodName, goodSpec, goodMoney, stocksNum, mmq);
		}
	}

	private void buy(final String shopid, final String goodImgUrl, final String goodName, final String goodSpec, final String goodMoney, final String stocksNum, final String mmq) {
		// The dialog gets the display values and stock. The string it hands back becomes the "num"
		// quantity posted with the saved login_id and the shopid.
		DialogAddShopCar popup = new DialogAddShopCar(this, goodImgUrl, goodName, goodSpec, goodMoney, stocksNum, mmq, new CallBackString() {
			@Override
			public void callBackStr(String str) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
				map.put("shopid", shopid);
				map.put("num", str);
				AppContext.LogInfo("立即购买", map.toString());
				aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.addShopCard(), map, JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object, AjaxStatus status) {
						AppContext.LogInfo("添加购物车接口", String.valueOf(object));
						if (null == object) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							String result = object.optString("result");
							if ("0".equals(result)) {
								// On success "data" is the cart list id, which the order step
								// needs.
								String listid = object.optString("data");
								postGoodData(listid);
							} else {
								toastShort(object.optString("msg"));
							}
						}
					}

				});
			}
		});
		popup.show(Gravity.BOTTOM);
	}

	// 获取刚加入到购物车的数据
	private void postGoodData(final String listid) {
		// This dialog is closed at the start of the callback, so it also closes when the post
		// fails.
		showProgressDialog("正在提交数据", true);
		ShopServerDataTools.PostShop(this, listid, new ShopServerDataTools.URLCallback() {

			@Override
			public void callback(boolean istrue, JSONObject jsonData) {
				dismissProgressDialog();
				// On failure nothing more happens here and the user stays on this screen.
				if (istrue) {
					ShopCartAllData allData = ShopServerDataTools.GetOrderData(jsonData);
					// Both the parsed cart data and the list id go to the order screen as Intent
					// extras.
					Intent intentOrder = new Intent(NewArrivalsAcitivity.this, OrderConfirmActivity.class).putExtra("allData", allData).putExtra("listid", listid);
					goActivity(intentOrder);
				}
			}
		});
	}

	private void newArrival() {
		// The saved city and district pick which region's new arrivals the server returns.
		Map<String, String> Map = new HashMap<String, String>();
		Map.put("city", PreferenceUtil.getStringValue(context, "city"));
		Map.put("district", PreferenceUtil.getStringValue(context, "district"));
		AppContext.LogInfo("新品推荐参数", String.valueOf(Map));
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.newShop(), Map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				AppContext.LogInfo("新品推荐接口", String.valueOf(jsonObject));
				if (null == jsonObject) {
					toastShort("访问失败，请确认您的网络已连接");
				} else {
					String result = jsonObject.optString("result");
					if ("0".equals(result)) {
						// "data" holds five arrays: top slides, bottom slides, flash images, hot
						// items and packages.
						JSONObject obj = jsonObject.optJSONObject("data");

						addAdvs(obj.optJSONArray("new_top"), top_advs);

						addAdvs(obj.optJSONArray("new_buttom"), bottom_advs);

						JSONArray jsonArray = obj.optJSONArray("new_flash");
						// Every flash entry is loaded into the same single ImageView, so only one
						// flash image stays visible.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.optJSONObject(i);
							ImageUtil.loadImageByURL(object.optString("image"), iv_new_arrivals_kuaixun, 415, 90,context);
						}

						// The hot items and packages are appended without clearing. newArrival
						// runs only from initUI, so both lists start empty.
						getHotData(obj.optJSONArray("hot"));

						taoCan(obj.optJSONArray("shoplist"));
					} else {
						toastShort(jsonObject.optString("msg"));
					}
				}
			}

		});

	}

	private void getHotData(JSONArray jsonArray) {
		// A JSONArray missing from the reply would make optJSONArray return null, and length()
		// here would then throw.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("image", jsonObject.optString("image"));
			hotList.add(map);
		}
		remenAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies each package into a string map, with "mmq" and "stocks" among the keys. buy in initUI
	 * reads those two from this map and passes them to DialogAddShopCar.
	 */
	private void taoCan(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("title", jsonObject.optString("title"));
			map.put("thumb", jsonObject.optString("thumb"));
			map.put("money", jsonObject.optString("money"));
			map.put("stocks", jsonObject.optString("stocks"));
			map.put("specifications", jsonObject.optString("specifications"));
			map.put("mmq", jsonObject.optString("mmq"));
			map.put("shopid", jsonObject.optString("shopid"));
			map.put("total", jsonObject.optString("total"));
			map.put("barcode", jsonObject.optString("barcode"));
			taocanList.add(map);
		}
		taocanAdapter.notifyDataSetChanged();
	}

	@Override
	public void regUIEvent() {

	}

	@Override
	public int getLayout() {
		return R.layout.activity_new_arrivals;
	}

	@Override
	public void back(View v) {
		finish();
	}

	// 动态设置轮播图
	private void addAdvs(JSONArray jsonArray, SliderLayout mAdvs) {
		Type type;
		LinearLayout.LayoutParams lpt = (LinearLayout.LayoutParams) mAdvs.getLayoutParams();
		if (mAdvs == top_advs) {
			type = Type.Index;
			lpt.width = AppContext.getInstance().getwidth();
			lpt.height = AppContext.getInstance().getwidth() / 2;
			mAdvs.setLayoutParams(lpt);
		} else {
			type = Type.IndexBottom;
			lpt.width = AppContext.getInstance().getwidth();
			lpt.height = AppContext.getInstance().getwidth() / 3;
			mAdvs.setLayoutParams(lpt);
		}
		// Old slides are removed first, so calling this again replaces the slides instead of
		// adding to them.
		mAdvs.removeAllSliders();
		if (jsonArray.length() != 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each entry becomes one center-cropped image slide built from its "image" URI.
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				mAdvs.addSlider(new ImageSlider(context).type(type).uri(jsonObject.optString("image")).scaleType(ImageView.ScaleType.CENTER_CROP));
				mAdvs.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor), color(com.lorlania.library.R.color.white));

			}
		} else {
			// 当没有数据时，取默认图片
			mAdvs.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor), color(com.lorlania.library.R.color.white));
			// With no entries a single placeholder slide is shown, and auto-cycling is stopped
			// because there is nothing to rotate.
			mAdvs.addSlider(new ImageSlider(context).type(type).drawable(R.drawable.no_picture).scaleType(ImageView.ScaleType.CENTER_CROP));
			mAdvs.stopAutoCycle();
		}
		// The ZoomOut transition and the 3000 ms duration apply in both cases, after the slides
		// are in place.
		mAdvs.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		mAdvs.setDuration(3000L);
	}
}
