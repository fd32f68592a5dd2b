/*
 * Builds a brand-zone screen from one server call: initUI binds a grid and two image sliders and
 * at once calls getdata, which posts the saved city and district. On result "0" each entry of
 * shoplist becomes a string map appended to listInfo, which the grid's adapter shows and the
 * item-click handler indexes to pass the tapped product's shopid to ProductDetailActivity. brands1
 * and brands2 feed the two sliders through addTopAdvsImg, whose slide taps route to a product,
 * ManjianActivity or a web view. The search and scan buttons open their own activities.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.CaptureActivity;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.BaseSliderView;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.lorlania.library.view.ScrollViewExtend;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.adapter.Adapter_zone;
import com.lorlania.zorn.entity.BrandShop;
import com.lorlania.zorn.ui.base.BaseActivity;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_NewBrandZone extends BaseActivity {
	private int page;
	/**
	 * Shared by the adapter and the item-click handler, so a grid position is also an index into
	 * this list.
	 */
	private ArrayList<HashMap<String, String>> listInfo = new ArrayList<HashMap<String, String>>();
	private Adapter_zone ad;
	private GridView list_view_cate;
	private SliderLayout wz_brand_slider;
	ScrollViewExtend sc;
	private SliderLayout wz_brand_sliderone;
	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		list_view_cate = (GridView) findViewById(R.id.list_view_cate);
		wz_brand_slider = viewId(R.id.wz_brand_slider);
		wz_brand_sliderone = viewId(R.id.wz_brand_sliderone);
		// getdata only starts the request; the grid and sliders are filled later in the ajax
		// callback.
		getdata();
	}

	@Override
	public void regUIEvent() {

		list_view_cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes listInfo directly, e.g. tapping the third cell sends the shopid
				// from listInfo.get(2).
				goActivity(new Intent(context, ProductDetailActivity.class)
						.putExtra("shopid", listInfo.get(position).get("shopid")));
			}
		});
		aq.id(R.id.ll_category_search).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(SearchActivity.class);

			}
		});
		// 扫描
		aq.id(R.id.top_left_scanning).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(getIntent(CaptureActivity.class));

			}
		});
	}

	private void getdata() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Both values come from getSaveData, so the zone requested follows the stored city and
		// district.
		params.put("city", getSaveData(context, "city"));
		params.put("district", getSaveData(context, "district"));
		AppContext.LogInfo("pp参数", params.toString());
		aq.ajax(Common.brandzone(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					public void callback(String url,
							final JSONObject jsonObject, AjaxStatus status) {
						AppContext.LogInfo("pp列表接口", String.valueOf(jsonObject));
						if (jsonObject == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							// Only result "0" counts as success; any other code shows the server's
							// msg instead.
							if ("0".equals(jsonObject.optString("result"))) {
								JSONObject data = jsonObject.optJSONObject("data");
								JSONArray brands1 = data.optJSONArray("brands1");
								
								JSONArray brands2 = data.optJSONArray("brands2");
								JSONArray shoplist = data.optJSONArray("shoplist");
								// Each shoplist entry becomes a map of eleven string fields;
								// optString turns missing keys into empty strings, so every map
								// holds all eleven keys.
								for (int i = 0; i < shoplist.length(); i++) {
									JSONObject json = shoplist.optJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("limited", json.optString("limited"));
									map.put("shoppos", json.optString("shoppos"));
									map.put("title", json.optString("title"));
									map.put("shopid", json.optString("shopid"));
									map.put("price", json.optString("price"));
									map.put("money", json.optString("money"));
									map.put("barcode", json.optString("barcode"));
									map.put("mmq", json.optString("mmq"));
									map.put("thumb", json.optString("thumb"));
									map.put("stocks", json.optString("stocks"));
									map.put("specifications", json.optString("specifications"));
									listInfo.add(map);
								}
								AppContext.LogInfo("listInfo",listInfo.toString());
								// The adapter is created and set only after the loop, so the grid
								// starts with the fully parsed list.
								ad = new Adapter_zone(context, listInfo);
								list_view_cate.setAdapter(ad);
								addTopAdvsImg(brands1,wz_brand_slider);
								addTopAdvsImg(brands2,wz_brand_sliderone);
								ad.notifyDataSetChanged();
								
							} else {
								toastShort(jsonObject.optString("msg"));
							}
						}
					}
				});
	}

	private void addTopAdvsImg(JSONArray top,SliderLayout sliderLayout) {
		// Existing slides are cleared first so a second call does not stack them on top of the old
		// ones.
		sliderLayout.removeAllSliders();
		LinearLayout.LayoutParams lpt = (LinearLayout.LayoutParams) sliderLayout.getLayoutParams();
		Type type;
			// Index type is used for server slides; the width comes from AppContext.getwidth() and
			// the height is half of it, e.g. 1080 gives 1080 by 540.
			type = Type.Index;
			lpt.width = AppContext.getInstance().getwidth();
			lpt.height = AppContext.getInstance().getwidth() / 2;
		sliderLayout.setLayoutParams(lpt);
		if (top != null) {
			for (int i = 0; i < top.length(); i++) {
				final JSONObject jsonObject = top.optJSONObject(i);
				// jsonObject is final, so each slide's click listener keeps its own entry.
				sliderLayout.addSlider(new ImageSlider(context).event(new BaseSliderView.OnSliderClickListener() {

					@Override
					public void onSliderClick(BaseSliderView slider) {
						// Routing is checked in order: a shopid other than "0" opens that product;
						// otherwise a non-empty campaign_number opens ManjianActivity; otherwise a
						// non-empty title opens the web view with image as its URL; if none apply,
						// nothing happens.
						if (!"0".equals(jsonObject.optString("shopid"))) {
							goActivity(new Intent(Activity_NewBrandZone.this,
								ProductDetailActivity.class).putExtra(
								"shopid", jsonObject.optString("shopid")));
						} else if (!"".equals(jsonObject.optString("campaign_number"))) {
							// 跳转满减头部
							goActivity(ManjianActivity.class);
						} else {
							if (!jsonObject.optString("title").isEmpty())
								goWebView( jsonObject.optString("title"),jsonObject.optString("image"));
						}

					}

				}).type(type).uri(jsonObject.optString("image")).scaleType(ImageView.ScaleType.CENTER_CROP));
				sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor), color(com.lorlania.library.R.color.white));
			}
		} else {
			sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor), color(com.lorlania.library.R.color.white));
			// With no array, a single no_picture placeholder is shown and auto-cycling stops so it
			// stays still.
			sliderLayout.addSlider(new ImageSlider(this).type(Type.IndexGood).drawable(R.drawable.no_picture).scaleType(ImageView.ScaleType.CENTER_CROP));
			sliderLayout.stopAutoCycle();
		}
		// The transformer and the 3000 ms duration are applied in both branches.
		sliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		sliderLayout.setDuration(3000L);
	}
	/**
	 * Public pass-through to goWebView with the same title and image-as-URL arguments.
	 */
	public void goWeb(String title,String image) {
		goWebView(title,image);
	}
	private void goWebView(String mTitle,String url) {
		// The URL travels in the AdvUrl extra, beside title.
		goActivity(new Intent(this, AdvsWebviewActivity.class).putExtra("title", mTitle)
				.putExtra("AdvUrl", url));
	}
	@Override
	public int getLayout() {
		return R.layout.activity_newbrandzone;
	}

	private ArrayList<HashMap<String, String>>  getShopList(JSONArray shoplist) {
		ArrayList<BrandShop> brandList = new ArrayList<BrandShop>();
		for (int i = 0; i < shoplist.length(); i++) {
			JSONObject json = shoplist.optJSONObject(i);
			BrandShop brandShop = new BrandShop();
			brandShop.setLimited(json.optString("limited"));
			brandShop.setShoppos(json.optString("shoppos"));
			brandShop.setTitle(json.optString("title"));
			brandShop.setShopid(json.optString("shopid"));
			brandShop.setPrice(json.optString("price"));
			brandShop.setMoney(json.optString("money"));
			brandShop.setBarcode(json.optString("barcode"));
			brandShop.setMmq(json.optString("mmq"));
			brandShop.setThumb(json.optString("thumb"));
			brandShop.setStocks(json.optString("stocks"));
			brandShop.setSpecifications(json.optString("specifications"));
			brandList.add(brandShop);
		}
		return listInfo;
	}
}
