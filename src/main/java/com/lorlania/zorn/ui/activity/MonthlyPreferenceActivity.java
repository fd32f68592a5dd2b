/*
 * Builds a promotions screen from one server request: the response fills three image sliders, one
 * banner image and four grids, and each product grid's buy action runs a login check, a quantity
 * dialog, an add-to-cart request and a follow-up post before opening order confirmation. initUI
 * binds the views, sizes the four shortcut icons, attaches adapters to lists that the activity
 * keeps, and only then calls preferential(), whose callback fills those same lists and notifies
 * the adapters. regUIEvent sets listeners on views bound in initUI, so it needs initUI to have run
 * first. The shortcut labels either scroll the page to a grid or open another screen.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.CountdownView;
import com.lorlania.zorn.ui.dialog.DialogAddShopCar;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthlyPreferenceActivity extends BaseActivityWithSwipe {
	private TextView tv_tehui, tv_tuangou, tv_fullcut, tv_miaoqiang;
	/**
	 * Grids for the promotion images and for the three product lists; each one's adapter is
	 * attached in initUI.
	 */
	private MyGridView gv_tejia_cuxiao, gv_tehui_zuhe, gv_tejia_tuangou, gv_dingman_lijian;
	private ScrollView sv_monthly;
	private SliderLayout top_advs, middle_advs, bottom_advs;
	private LinearLayout tv_seckillayout, tv_sumhotsale, tv_singlegoods, tv_mobhotsale;

	private ImageView iv_preference_kuaixun;

	private CountdownView CountdownViewone, CountdownView;
	private AdapterXinPinRenMen CuXiaoAdapter;
	private AdapterXinPinTaoCan tuangouAdapter,zuheAdapter,fullCutAdapter;
	/**
	 * Each list is created once here and shared by its adapter and its click callbacks, so rows
	 * are read by the adapter position; hotList rows carry only an "image" key, while the three
	 * product lists carry nine keys per row.
	 */
	private ArrayList<HashMap<String, String>> fullCutList = new ArrayList<>(), zuHeList = new ArrayList<>(), tuanGouList = new ArrayList<>(),hotList = new ArrayList<>();

	@Override
	public void updateUI(Message msg) {
	}

	/**
	 * Binds the views, gives the shortcut icons a size, attaches the adapters, then starts the
	 * data request; the request comes last because its callback calls notifyDataSetChanged on
	 * adapters that must already exist.
	 */
	@Override
	public void initUI() {
		setTitle("每月特惠");
		gv_tejia_cuxiao = viewId(R.id.gv_tejia_cuxiao);
		gv_tehui_zuhe = viewId(R.id.gv_tehui_zuhe);
		gv_tejia_tuangou = viewId(R.id.gv_tejia_tuangou);
		gv_dingman_lijian = viewId(R.id.gv_dingman_lijian);

		sv_monthly = viewId(R.id.sv_monthly);

		// 秒杀专区
		tv_seckillayout = viewId(R.id.tv_seckillayout);
		// 特惠汇总总
		tv_sumhotsale = viewId(R.id.tv_sumhotsale);
		// 单品
		tv_singlegoods = viewId(R.id.tv_singlegoods);
		// 移动热销
		tv_mobhotsale = viewId(R.id.tv_mobhotsale);

		tv_tehui = viewId(R.id.tv_preferential_combination);
		// Each shortcut icon is a square one sixth of the screen width; for example, a 1080 px
		// wide screen gives 180 by 180 px icons.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthhei = metric.widthPixels; // 屏幕宽度（像素）
		widthhei = widthhei / 6;
		// setCompoundDrawables draws each drawable at the bounds it already has, which is why
		// every icon gets setBounds before it is attached above its label.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_discount);
		drawable.setBounds(0, 0, widthhei, widthhei);
		tv_tehui.setCompoundDrawables(null, drawable, null, null);
		tv_tuangou = viewId(R.id.tv_bargain_purchase);
		Drawable dra = getResources().getDrawable(R.drawable.ic_group);
		dra.setBounds(0, 0, widthhei, widthhei);
		tv_tuangou.setCompoundDrawables(null, dra, null, null);
		tv_fullcut = viewId(R.id.tv_preference_fullcut);
		Drawable draw = getResources().getDrawable(R.drawable.ic_reduce);
		draw.setBounds(0, 0, widthhei, widthhei);
		tv_fullcut.setCompoundDrawables(null, draw, null, null);
		tv_miaoqiang = viewId(R.id.tv_now_grab_goods);
		Drawable dras = getResources().getDrawable(R.drawable.ic_time);
		dras.setBounds(0, 0, widthhei, widthhei);
		tv_miaoqiang.setCompoundDrawables(null, dras, null, null);

		sv_monthly.smoothScrollBy(0, 0);

		top_advs = viewId(R.id.preference_top_slider);
		middle_advs = viewId(R.id.preference_middle_slider);
		bottom_advs = viewId(R.id.preference_bottom_slider);
		
		iv_preference_kuaixun=viewId(R.id.iv_preference_kuaixun);

		CuXiaoAdapter = new AdapterXinPinRenMen(context, hotList);
		gv_tejia_cuxiao.setAdapter(CuXiaoAdapter);

		// The adapter keeps this same list object, so later code must fill fullCutList in place
		// rather than assign a new list, or notifyDataSetChanged would refresh stale data. The
		// callbacks read the row at the clicked position from this list.
		fullCutAdapter= new AdapterXinPinTaoCan(context, fullCutList, 1, new AdapterXinPinTaoCan.XinPinAdapterCallBack() {
			@Override
			public void buy(int position) {
				// The seven fields this dialog needs come from the tapped row; total and barcode
				// are stored in the row but not used here.
				nowBuy(fullCutList.get(position).get("shopid"), fullCutList.get(position).get("thumb"), fullCutList.get(position).get("title"),fullCutList.get(position).get("specifications"),
						fullCutList.get(position).get("money"), fullCutList.get(position).get("stocks"),fullCutList.get(position).get("mmq"));
			}

			@Override
			public void goDetails(int position) {
				// The product detail screen gets only the row's shopid.
				goActivity(new Intent(context, ProductDetailActivity.class).putExtra("shopid", fullCutList.get(position).get("shopid")));
			}
		});
		gv_dingman_lijian.setAdapter(fullCutAdapter);

		// Same wiring as above, bound to zuHeList so taps read rows from that list.
		zuheAdapter= new AdapterXinPinTaoCan(context, zuHeList, 1, new AdapterXinPinTaoCan.XinPinAdapterCallBack() {
			@Override
			public void buy(int position) {
				nowBuy(zuHeList.get(position).get("shopid"), zuHeList.get(position).get("thumb"), zuHeList.get(position).get("title"),zuHeList.get(position).get("specifications"),
						zuHeList.get(position).get("money"), zuHeList.get(position).get("stocks"),zuHeList.get(position).get("mmq"));
			}

			@Override
			public void goDetails(int position) {
				goActivity(new Intent(context, ProductDetailActivity.class).putExtra("shopid", zuHeList.get(position).get("shopid")));
			}
		});
		gv_tehui_zuhe.setAdapter(zuheAdapter);

		// Same wiring again, bound to tuanGouList.
		tuangouAdapter= new AdapterXinPinTaoCan(context, tuanGouList, 1, new AdapterXinPinTaoCan.XinPinAdapterCallBack() {
			@Override
			public void buy(int position) {
				nowBuy(tuanGouList.get(position).get("shopid"), tuanGouList.get(position).get("thumb"), tuanGouList.get(position).get("title"),tuanGouList.get(position).get("specifications"),
						tuanGouList.get(position).get("money"), tuanGouList.get(position).get("stocks"),tuanGouList.get(position).get("mmq"));
			}

			@Override
			public void goDetails(int position) {
				goActivity(new Intent(context, ProductDetailActivity.class).putExtra("shopid", tuanGouList.get(position).get("shopid")));
			}
		});
		gv_tejia_tuangou.setAdapter(tuangouAdapter);

		// Called after all four adapters are attached, since the response handler updates them.
		preferential();
	}

	// 请求网络数据
	private void preferential() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("city", PreferenceUtil.getStringValue(context, "city"));
		map.put("district", PreferenceUtil.getStringValue(context, "district"));
		AppContext.LogInfo("每月特惠参数", String.valueOf(map));
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.preferential(), map, JSONObject.class, new AjaxCallback<JSONObject>() {

			@SuppressWarnings("deprecation")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("每月特惠接口", String.valueOf(object));
				if (object == null) {
					toastShort("访问失败，请确认您的网络已连接");
				} else {
					if ( "0".equals(object.optString("result"))) {
						JSONObject data = object.optJSONObject("data");
						// The "sale" images go to the top slider, which addAdvs sizes differently
						// from the other two.
						addAdvs(data.optJSONArray("sale"), top_advs);

						JSONArray sale_flash=data.optJSONArray("sale_flash");
						AppContext.LogInfo("测试", sale_flash+"");
						// Every sale_flash entry loads into the same ImageView, so that view can
						// show only one of them at a time.
						for(int i=0;i<sale_flash.length();i++){
							ImageUtil.loadImageByURL(sale_flash.optJSONObject(i).optString("image"), iv_preference_kuaixun, 415, 90,  context);
						}
						// Each section is filled from its own key: hot for the promotion grid,
						// parts_shoplist, deal_shoplist and fullcut_shoplist for the product
						// grids, with deal and fullcut images going to the middle and bottom
						// sliders.
						hotData(data.optJSONArray("hot"));
						
						zuHe(data.optJSONArray("parts_shoplist"));
						addAdvs(data.optJSONArray("deal"), middle_advs);
						tuanGou(data.optJSONArray("deal_shoplist"));
						addAdvs(data.optJSONArray("fullcut"), bottom_advs);
						fullCut(data.optJSONArray("fullcut_shoplist"));
					}else {
						toastShort(object.optString("msg"));
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void addAdvs(JSONArray array, SliderLayout slider) {
		Type mType = null;
		// The cast requires the slider's parent to be a LinearLayout; the changed params only take
		// effect through setLayoutParams.
		LinearLayout.LayoutParams lpt = (LinearLayout.LayoutParams) slider.getLayoutParams();
		// The top slider is half as tall as it is wide and the others a third, so an app width of
		// 1080 gives a 540 px top slider and 360 px middle and bottom sliders.
		if (slider == top_advs) {
			mType = Type.Index;
			lpt.width = AppContext.getInstance().getwidth();
			lpt.height = AppContext.getInstance().getwidth() / 2;
			slider.setLayoutParams(lpt);
		} else {
			mType = Type.IndexBottom;
			lpt.width = AppContext.getInstance().getwidth();
			lpt.height = AppContext.getInstance().getwidth() / 3;
			slider.setLayoutParams(lpt);
		}
		// Clearing first means a repeated call replaces the slides rather than adding to them.
		slider.removeAllSliders();
		if (array.length() != 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				slider.addSlider(new ImageSlider(context).type(mType).uri(obj.optString("image")).scaleType(ImageView.ScaleType.CENTER_CROP));
				// 对应挡圆点
				slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor), color(com.lorlania.library.R.color.white));
			}
		} else {
			// 对应挡圆点
			slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor), color(com.lorlania.library.R.color.white));

			slider.addSlider(new ImageSlider(context).type(mType).drawable(R.drawable.no_picture).scaleType(ImageView.ScaleType.CENTER_CROP));
			slider.stopAutoCycle();
		}

		// Transformer and duration are applied in both branches, including the single placeholder
		// case.
		slider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		slider.setDuration(3000);
	}

	private void timecount() {
	}

	// 组数据
	private void fullCut(JSONArray init) {
		for (int i = 0; i < init.length(); i++) {
			JSONObject obj = init.optJSONObject(i);
			HashMap<String, String> data = new HashMap<>();
			data.put("title", obj.optString("title"));
			data.put("thumb", obj.optString("thumb"));
			data.put("money", obj.optString("money"));
			data.put("stocks", obj.optString("stocks"));
			data.put("specifications", obj.optString("specifications"));
			data.put("mmq", obj.optString("mmq"));
			data.put("shopid", obj.optString("shopid"));
			data.put("total", obj.optString("total"));
			data.put("barcode", obj.optString("barcode"));

			fullCutList.add(data);
		}
		fullCutAdapter.notifyDataSetChanged();
	}

	/**
	 * Same mapping as fullCut, appended to zuHeList and shown through zuheAdapter.
	 */
	private void zuHe(JSONArray init) {
		for (int i = 0; i < init.length(); i++) {
			JSONObject obj = init.optJSONObject(i);
			HashMap<String, String> data = new HashMap<>();
			data.put("title", obj.optString("title"));
			data.put("thumb", obj.optString("thumb"));
			data.put("money", obj.optString("money"));
			data.put("stocks", obj.optString("stocks"));
			data.put("specifications", obj.optString("specifications"));
			data.put("mmq", obj.optString("mmq"));
			data.put("shopid", obj.optString("shopid")); 
			data.put("total", obj.optString("total"));
			data.put("barcode", obj.optString("barcode"));

			zuHeList.add(data);
		}
		zuheAdapter.notifyDataSetChanged();
	}

	/**
	 * Same mapping again, appended to tuanGouList for the tuangou grid.
	 */
	private void tuanGou(JSONArray init) {
		
		for (int i = 0; i < init.length(); i++) {
			JSONObject obj = init.optJSONObject(i);
			HashMap<String, String> data = new HashMap<>();
			data.put("title", obj.optString("title"));
			data.put("thumb", obj.optString("thumb"));
			data.put("money", obj.optString("money"));
			data.put("stocks", obj.optString("stocks"));
			data.put("specifications", obj.optString("specifications"));
			data.put("mmq", obj.optString("mmq")); 
			data.put("shopid", obj.optString("shopid"));
			data.put("total", obj.optString("total"));
			data.put("barcode", obj.optString("barcode"));

			tuanGouList.add(data);
		}
		tuangouAdapter.notifyDataSetChanged();
	}
	//促销数据 
	private void hotData(JSONArray init) {
		for (int i = 0; i < init.length(); i++) {
			JSONObject obj = init.optJSONObject(i); 
			HashMap<String, String> data = new HashMap<>();
			data.put("image", obj.optString("image"));
			hotList.add(data);
		}
		CuXiaoAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only a stored isLogin of exactly "1" lets the purchase go on; any other value, including a
	 * missing one, opens the login screen and ends the purchase there.
	 */
	private void nowBuy(final String shopid, String goodImgUrl, String goodName, String goodSpec, String goodMoney, String goodNum, String piece) {
		// 判断用户登录状态
		if (!"1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
			goActivity(LoginActivity.class);
		} else {
			buy(shopid, goodImgUrl, goodName, goodSpec, goodMoney, goodNum, piece);
		}
	}

	/**
	 * Shows the add-to-cart dialog at the bottom of the screen; the string the dialog hands back
	 * is sent as num together with the saved login_id and the product's shopid.
	 */
	private void buy(final String shopid, String goodImgUrl, String goodName, String goodSpec, String goodMoney, String goodNum, String piece) {
		DialogAddShopCar dialog = new DialogAddShopCar(MonthlyPreferenceActivity.this, goodImgUrl, goodName, goodSpec, goodMoney, goodNum, piece, new CallBackString() {
			@Override
			public void callBackStr(String str) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
				map.put("shopid", shopid);
				map.put("num", str);

				AppContext.LogInfo("立即购买", map.toString());
				aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.addShopCard(), map, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object, AjaxStatus status) {
						AppContext.LogInfo("添加购物车接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							// On success the response's data string becomes the id passed on to
							// postGoodData; any other result shows the server's msg.
							if ("0".equals(object.optString("result"))) {
								postGoodData(object.optString("data"));
							}else {
								toastShort(object.optString("msg"));
							}	
						}
					}
				});
			}
		});
		dialog.show(Gravity.BOTTOM);
	}

	/**
	 * Posts the id through ShopServerDataTools with its own progress dialog, which the callback
	 * dismisses whether or not the post succeeded.
	 */
	private void postGoodData(String id) {
		showProgressDialog("正在提交数据", true);
		ShopServerDataTools.PostShop(MonthlyPreferenceActivity.this, id, new ShopServerDataTools.URLCallback() {

			@Override
			public void callback(boolean istrue, JSONObject data) {
				dismissProgressDialog();
				if (istrue) {
					// On success the returned JSON is turned into ShopCartAllData and passed to
					// order confirmation along with the same id as listid; on failure nothing
					// further happens here.
					ShopCartAllData shopdata = ShopServerDataTools.GetOrderData(data);
					goActivity(new Intent(MonthlyPreferenceActivity.this, OrderConfirmActivity.class).putExtra("allData", shopdata).putExtra("listid", id));
				}
			}
		});
	}

	/**
	 * Three shortcut labels scroll the page to their grid, and the fourth opens MiaoShaActivity.
	 */
	@Override public void regUIEvent() {
		tv_tehui.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				int[] locations = new int[2];
				// The grid's on-screen y minus 350 becomes the scroll target; for example, a grid
				// whose top sits at screen y 1600 scrolls the view to 1250.
				gv_tehui_zuhe.getLocationOnScreen(locations);
				sv_monthly.smoothScrollTo(0, locations[1] - 350);
			}
		});
		tv_tuangou.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				int[] locations = new int[2];
				gv_tejia_tuangou.getLocationOnScreen(locations);
				sv_monthly.smoothScrollTo(0, locations[1] - 350);
			}
		});
		tv_fullcut.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				int[] locations = new int[2];
				gv_dingman_lijian.getLocationOnScreen(locations);
				sv_monthly.smoothScrollTo(0, locations[1] - 350);
			}
		});
		// This label is looked up again by id here instead of through tv_miaoqiang, so both refer
		// to the same view.
		viewId(R.id.tv_now_grab_goods).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				goActivity(MiaoShaActivity.class);
			}
		});
	}

	/**
	 * The layout must contain every id that initUI looks up.
	 */
	@Override public int getLayout() {
		return R.layout.activity_monthly_preference;
	}
}
