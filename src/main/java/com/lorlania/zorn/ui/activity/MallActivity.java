/*
 * Shows a mall home screen: a pull-to-refresh staggered grid of shops whose scrolling header holds
 * a top and a bottom image slider and a list of brand floors. When the network is up, initUI
 * builds the views, sets the location label, then requests the sliders, the first shop page and
 * the brand floors. All three requests read city and district from saved data, so the area dialog
 * saves its choice before reloading everything. The page field is shared by the pull listeners and
 * the shopIndex callback: pull-up raises it, pull-down and an area change reset it to 1, and a
 * failed or empty page lowers it again.
 */
package com.lorlania.zorn.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.BaseSliderView;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.etsy.android.grid.StaggeredGridView;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.library.view.MyListView;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.AdapterBrand;
import com.lorlania.zorn.adapter.AdapterMallCity;
import com.lorlania.zorn.entity.BrandShop;
import com.lorlania.zorn.entity.BrandSlide;
import com.lorlania.zorn.entity.MallBrand;
import com.lorlania.zorn.entity.MallList;
import com.lorlania.zorn.entity.interfaces.CallBackJSON;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.ui.base.BaseActivity;
import com.lorlania.zorn.ui.base.ConnectClass;
import com.lorlania.zorn.ui.dialog.DialogMallCity;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshStaggeredGridView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MallActivity extends BaseActivity {

	/**
	 * Both sliders sit in the grid header and stay null until initView runs.
	 */
	private SliderLayout top_advs, bottom_advs;
	private DialogMallCity dialog;
	private MyListView lv_mall_brand;
	private TextView tv_msg;
	/**
	 * Wraps listInfo, so rows added to that list appear after notifyDataSetChanged.
	 */
	private AdapterMallCity adapter;
	private PullToRefreshStaggeredGridView gvShouye;
	/**
	 * Grows page by page. Item click positions index into it, so it must match what the adapter
	 * shows.
	 */
	private ArrayList<MallList> listInfo = new ArrayList<MallList>();
	/**
	 * One-based page number sent to the shop list request.
	 */
	private int page = 1;
	private ConnectClass cc;
	/**
	 * Emptied and rebuilt from each brand floor response.
	 */
	private ArrayList<MallBrand> mallBrandList = new ArrayList<MallBrand>();
	private AdapterBrand brandAdapter;

	/**
	 * No messages are handled here.
	 */
	@Override
	public void updateUI(Message msg) {

	}

	@Override
	@SuppressWarnings({ "unused", "unchecked" })
	public void initUI() {

		// Without a network none of the views, adapter or dialog are created, so regUIEvent,
		// onPause and onDestroy leave them alone.
		if (!NetUtil.CheckNetworkAvailable(MallActivity.this)) {
			toastShort("当前网络不可用，请检查您的网络");
		} else {
			// Must run before setLocation and before the adapter is attached, because it assigns
			// tv_msg and gvShouye.
			initView();
			this.setLocation();
			adapter = new AdapterMallCity(context, this.listInfo);
			gvShouye.setFocusable(false);
			gvShouye.getRefreshableView().setAdapter(adapter);
			dialog = new DialogMallCity(MallActivity.this,
					new MallCallBack() {

						@Override
						public void callback(String backProvince,
								String backCity, String backDistrict) {
							// The area is saved first because setLocation and every reload below
							// read province, city and district back from saved data.
							setSaveData(context, "province", backProvince);
							setSaveData(context, "city", backCity);
							setSaveData(context, "district", backDistrict);
							setLocation();
							// false reloads the ads without applying the transformer and duration
							// a second time.
							slideList(false);
							if (listInfo != null) {
								listInfo.clear();
								gvShouye.requestLayout();
								adapter.notifyDataSetChanged();
							}
							// Reset after the clear so the new area's shops start again from page
							// 1.
							page = 1;
							shopIndex();
							brandData();
						}
					});

			// Only this first load passes true, so the transformer and cycle duration are set
			// once.
			this.slideList(true);
			this.shopIndex();
			this.brandData();
		}
	}

	private void initView() {
		gvShouye = viewId(R.id.gv_shops);
		tv_msg = viewId(R.id.tv_msg);
		gvShouye.setPullLoadEnabled(true);
		gvShouye.setPullRefreshEnabled(true);
		// The header is added to the grid, so the sliders and brand list scroll with the shops
		// above the first row.
		View headerView = inflater.inflate(R.layout.mall_header, null);
		gvShouye.getRefreshableView().addHeaderView(headerView);

		lv_mall_brand = (MyListView) headerView
				.findViewById(R.id.lv_mall_brand);
		top_advs = (SliderLayout) headerView.findViewById(R.id.mall_top_slider);
		bottom_advs = (SliderLayout) headerView
				.findViewById(R.id.mall_bottom_slider);
		this.cc = new ConnectClass(MallActivity.this, aq);
		// The brand rows cannot start screens themselves. These callbacks open product details,
		// the campaign screen, the category screen or a web page.
		brandAdapter = new AdapterBrand(context, mallBrandList,
				new AdapterBrand.BrandCallBack() {

					@Override
					public void goShopDetails(String shopid) {
						goActivity(new Intent(context,
								ProductDetailActivity.class).putExtra("shopid",
								shopid));
					}

					@Override
					public void goManjian() {
						goActivity(ManjianActivity.class);
					}

					@Override
					public void goWeb(String title,String image) {
						// The second value is handed to goWebView as the page address.
						goWebView(title, image);
					}

					@Override
					public void goods(String shopid) {
						goActivity(new Intent(context, ProductDetailActivity.class).putExtra("shopid", shopid));
					}

					@Override
					public void cate() {
						goActivity(new Intent(MallActivity.this, CategroyActivity.class).putExtra("type", "mall"));
					}
				});
		lv_mall_brand.setAdapter(brandAdapter);

	}

	/**
	 * Label precedence: a non-empty saved district is shown as is. Otherwise a district from
	 * AppContext is shown, and its province, city and district are saved for later requests.
	 * Otherwise AppContext's toast text is shown and also toasted.
	 */
	private void setLocation() {
		if (!"".equals(getSaveData(context, "district"))) {
			tv_msg.setText(getSaveData(context, "district"));
		} else {
			if (!"".equals(AppContext.getInstance().getDistrict())) {
				tv_msg.setText(AppContext.getInstance().getDistrict());
				setSaveData(context, "province", AppContext.getInstance()
						.getProvince());
				setSaveData(context, "city", AppContext.getInstance().getCity());
				setSaveData(context, "district", AppContext.getInstance()
						.getDistrict());
			} else {
				tv_msg.setText(AppContext.getInstance().getToastStr());
				toastLong(AppContext.getInstance().getToastStr());
			}
		}
	}

	/**
	 * Requests one page of shops for the saved city and district and appends the rows to listInfo.
	 * Callers clear the list first when they want a fresh start.
	 */
	private void shopIndex() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city", getSaveData(context, "city"));
		params.put("district", getSaveData(context, "district"));
		// The page is sent as a string, e.g. "2" for the second pull-up result.
		params.put("page", page + "");
		AppContext.LogInfo("首页商品列表参数", String.valueOf(params));
		aq.ajax(Common.shopIndex(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("首页商品列表接口", String.valueOf(object));
						// A null object means the request failed. A pull-up that fails or brings
						// no rows leaves the page where it was, so the next one asks it again.
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							if (page > 1) page--;
							gvShouye.onPullDownRefreshComplete();
							gvShouye.onPullUpRefreshComplete();
						} else {
							// A result of "0" is treated as success. Any other value shows the
							// server's msg.
							if ("0".equals(object.optString("result"))) {
								MallList mallList;
								JSONArray data = object.optJSONArray("data");
								// Example: a pull-up moves page from 2 to 3, and if page 3 comes
								// back empty, page goes back to 2.
								if (page > 1 && data.length() == 0) page--;
								for (int i = 0; i < data.length(); i++) {
									mallList = new MallList();
									JSONObject jsonObject = data
											.optJSONObject(i);
									mallList.setId(jsonObject.optString("id"));
									mallList.setNickname(jsonObject
											.optString("nickname"));
									mallList.setMin_amount(jsonObject
											.optString("min_amount"));
									mallList.setFreight(jsonObject
											.optString("freight"));
									mallList.setProvince(jsonObject
											.optString("province"));
									mallList.setCity(jsonObject
											.optString("city"));
									mallList.setDistrict(jsonObject
											.optString("district"));
									mallList.setAvatar(jsonObject
											.optString("avatar"));
									mallList.setAddress(jsonObject
											.optString("address"));
									// Rows are appended in server order after the rows already
									// held.
									listInfo.add(mallList);
								}
								gvShouye.requestLayout();
								adapter.notifyDataSetChanged();
							} else {
								toastShort(object.optString("msg"));
								if (page > 1) page--;
							}
							// Both completions are called because the callback does not know which
							// pull started the request.
							gvShouye.onPullDownRefreshComplete();
							gvShouye.onPullUpRefreshComplete();
						}
					}
				});
	}

	/**
	 * Loads the top and bottom ad images for the saved area behind a progress dialog. isSet is
	 * passed on to addAdvs.
	 */
	private void slideList(final boolean isSet) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("city", getSaveData(context, "city"));
		params.put("district", getSaveData(context, "district"));
		aq.progress(getProgressDialog("正在加载...", true)).ajax(
				Common.slideList(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("广告图列表接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							if ("0".equals(object.optString("result"))) {
								// The two arrays are read under the keys "top" and "buttom".
								JSONObject data = object.optJSONObject("data");
								addAdvs(data.optJSONArray("top"), top_advs,
										isSet);
								addAdvs(data.optJSONArray("buttom"),
										bottom_advs, isSet);
							} else {
								toastShort(object.optString("msg"));
							}

						}
					}
				});
	}

	/**
	 * Sizes the slider to the screen width, replaces its slides with one per array entry, and
	 * shows a placeholder when the array is empty.
	 */
	private void addAdvs(JSONArray array, SliderLayout sliderLayout,
			boolean isSet) {
		RelativeLayout.LayoutParams lpt = (RelativeLayout.LayoutParams) sliderLayout
				.getLayoutParams();
		Type type;
		// The top slider gets type Index and a height of half the screen width (e.g. 1080 px wide
		// gives 540 px); the bottom one gets IndexBottom and a third of the width (360 px).
		if (sliderLayout == top_advs) {
			type = Type.Index;
			lpt.width = AppContext.getInstance().getwidth();
			lpt.height = AppContext.getInstance().getwidth() / 2;
			sliderLayout.setLayoutParams(lpt);
		} else {
			type = Type.IndexBottom;
			lpt.width = AppContext.getInstance().getwidth();
			lpt.height = AppContext.getInstance().getwidth() / 3;
			sliderLayout.setLayoutParams(lpt);

		}
		// Cleared first so a reload after an area change replaces the old ads rather than adding
		// to them.
		sliderLayout.removeAllSliders();

		if (array.length() != 0) {
			for (int i = 0; i < array.length(); i++) {
				final JSONObject jsonObject = array.optJSONObject(i);
				// A click opens the product, else the campaign, else the titled web page
				sliderLayout
						.addSlider(new ImageSlider(context)
								.event(new BaseSliderView.OnSliderClickListener() {
									@Override
									public void onSliderClick(
											BaseSliderView slider) {
										// A shopid of "0" means the ad has no product to open.
										if (!"0".equals(jsonObject
												.optString("shopid"))) {
											goActivity(new Intent(
													MallActivity.this,
													ProductDetailActivity.class)
													.putExtra(
															"shopid",
															jsonObject
																	.optString("shopid")));
										} else {
											if (!"".equals(jsonObject
													.optString("campaign_number"))) {
												goActivity(ManjianActivity.class);
											} else {
												if (!jsonObject.optString(
														"title").isEmpty()) {
													goWebView(
															jsonObject
																	.optString("title"),
															jsonObject
																	.optString("image"));
												}
											}
										}
									}
								}).type(type)
								.uri(jsonObject.optString("image"))
								.scaleType(ImageView.ScaleType.CENTER_CROP));
				sliderLayout.setPresetIndicator(
						SliderLayout.PresetIndicators.Center_Bottom,
						color(R.color.title_clor),
						color(com.lorlania.library.R.color.white));
			}
		} else {
			// With no ads, one placeholder image is shown and auto cycling stops, so a single
			// still image does not keep turning.
			sliderLayout.setPresetIndicator(
					SliderLayout.PresetIndicators.Center_Bottom,
					color(R.color.title_clor),
					color(com.lorlania.library.R.color.white));
			sliderLayout.addSlider(new ImageSlider(context).type(type)
					.drawable(R.drawable.no_picture)
					.scaleType(ImageView.ScaleType.CENTER_CROP));
			sliderLayout.stopAutoCycle();
		}
		// Set only on the first load from initUI.
		if (isSet) {
			sliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
			sliderLayout.setDuration(3000);
		}
	}

	/**
	 * Dispatches header buttons by view id. Ids not listed here do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mall_classification:
			goActivity(new Intent(this, CategroyActivity.class).putExtra(
					"type", "mall"));
			break;
		case R.id.tv_mall_new_arrivals:
			toastShort("暂未开放，敬请期待！");
			break;
		case R.id.tv_mall_discount:
			goActivity(new Intent(context, MonthlyPreferenceActivity.class));
			break;
		case R.id.tv_mall_necessary:// 开店必备
			goWebView("开店必备","http://shop.example:88/index.php/Supplier/Index/store");
			break;
		case R.id.tv_mall_shop_style:// 门店风采
			goWebView("门店风采","http://shop.example:88/index.php/Supplier/Index/presence");
			break;
		case R.id.tv_mall_my_order:
			// "1" in isLogin means the user is signed in. Anyone else is sent to the login screen
			// first.
			if ("1".equals(getSaveData(context, "isLogin"))) {
				goActivity(new Intent(this, MyOrderActivity.class).putExtra("flag", 0));
			} else {
				goActivity(LoginActivity.class);
			}
			break;
		case R.id.tv_mall_integral:
			goActivity(ScoreMallActivity.class);
			break;
		case R.id.tv_mall_open_shop:// 无忧开店
			goWebView("无忧开店","http://shop.example:88/index.php/Supplier/Index/carefree");
			break;
		}
	}

	/**
	 * Opens the web view screen with a title and the address under AdvUrl.
	 */
	private void goWebView(String title,String url) {
		goActivity(new Intent(this,
				AdvsWebviewActivity.class)
				.putExtra("title", title)
				.putExtra("AdvUrl", url));
	}

	/**
	 * Lets other code refresh the location label from saved data.
	 */
	public void setAddr() {
		this.setLocation();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_mall;
	}

	@Override
	public void regUIEvent() {
		// A null adapter means initUI found no network and built nothing. Returning here avoids
		// touching views that were never set.
		if (adapter == null) {
			return;
		}
		adapter.setOnItemClickCallback(new OnClickCallback() {

			@Override
			public void OnClick(int position) {
				// The position indexes listInfo, and that shop's id is sent on as supplier.
				goActivity(new Intent(context, CategroyActivity.class)
						.putExtra("supplier", listInfo.get(position).getId())
						.putExtra("type", "mall"));
			}
		});

		aq.id(R.id.ll_search).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(SearchActivity.class);
			}
		});

		tv_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The area picked in the dialog comes back through MallCallBack in initUI.
				dialog.show();
			}
		});

		gvShouye.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// Clearing before the request lets page 1 replace the old rows. The sliders are
				// not reloaded on pull-down.
				if (listInfo != null) {
					listInfo.clear();
					gvShouye.requestLayout();
					adapter.notifyDataSetChanged();
				}
				gvShouye.setLastUpdatedLabel(CommonMethod
						.getRefreshTime(System.currentTimeMillis()));
				page = 1;
				shopIndex();
				brandData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// page is raised before the request; shopIndex lowers it again if the request
				// fails or returns nothing.
				page++;
				shopIndex();
			}
		});
	}

	/**
	 * Loads the brand floors for the saved area through cc. Each floor holds a name, a category
	 * id, a shop list and a slide list.
	 */
	private void brandData() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("city", getSaveData(context, "city"));
		param.put("district", getSaveData(context, "district"));
		cc.connectData(Common.brand(), param, new CallBackJSON() {
			@Override
			public void back(JSONObject json) {
				AppContext.LogInfo("首页楼层", String.valueOf(json));
				Log.e("ssss", json.toString());
				if (mallBrandList != null)
					mallBrandList.clear();
					// Each element of data becomes one MallBrand, in order, with its nested
					// shoplist and slide arrays turned into lists.
					JSONObject object;
					JSONArray data = json.optJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						object = data.optJSONObject(i);
						MallBrand mallBrand = new MallBrand();
						mallBrand.setName(object.optString("name"));
						mallBrand.setCateid(object.optString("cateid"));
						mallBrand.setBrandList(getShopList(object
								.optJSONArray("shoplist")));
						mallBrand.setSlideList(getSlideList(object
								.optJSONArray("slide")));
						mallBrandList.add(mallBrand);
					}
					brandAdapter.notifyDataSetChanged();
			}
		});
	}


	/**
	 * Turns each slide object into a BrandSlide, one per element and in array order.
	 */
	private ArrayList<BrandSlide> getSlideList(JSONArray slide) {
		ArrayList<BrandSlide> brandList = new ArrayList<BrandSlide>();
		JSONObject json;
		BrandSlide branSlide;
		for (int i = 0; i < slide.length(); i++) {
			json = slide.optJSONObject(i);
			branSlide = new BrandSlide();
			branSlide.setPosition(json.optString("position"));
			branSlide.setId(json.optString("id"));
			branSlide.setImage(json.optString("image"));
			branSlide.setShopid(json.optString("shopid"));
			branSlide.setTitle(json.optString("title"));
			branSlide.setCampaign_number(json.optString("campaign_number"));
			brandList.add(branSlide);
		}
		return brandList;
	}

	/**
	 * Turns each shop object into a BrandShop, copying every field as a string.
	 */
	private ArrayList<BrandShop> getShopList(JSONArray shoplist) {
		ArrayList<BrandShop> brandList = new ArrayList<BrandShop>();
		JSONObject json;
		BrandShop brandShop;
		for (int i = 0; i < shoplist.length(); i++) {
			json = shoplist.optJSONObject(i);
			brandShop = new BrandShop();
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
		return brandList;
	}

	/**
	 * Both sliders are stopped on pause and on destroy so auto cycling does not keep running once
	 * the screen is not in use. When there was no network at startup, initView never ran and these
	 * fields are null, so there is nothing to stop.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.top_advs != null) {
			this.top_advs.stopAutoCycle();
			// bottom_advs is assigned in initView together with top_advs, so checking top_advs
			// covers both.
			this.bottom_advs.stopAutoCycle();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.top_advs != null) {
			this.top_advs.stopAutoCycle();
			this.bottom_advs.stopAutoCycle();
		}
	}

	/**
	 * Lets the area dialog pass the chosen province, city and district back to this screen.
	 */
	public interface MallCallBack {
		void callback(String Province, String City, String District);
	}
}
