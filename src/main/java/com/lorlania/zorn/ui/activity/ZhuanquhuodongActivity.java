/*
 * Shows a banner slider loaded from the slide-list endpoint with type "sale", plus four text
 * entries that open other screens. The reply's data.sale array feeds addTopAdvsImg, which sizes
 * the slider to screen width by half that height. It adds one clickable image per entry, or a
 * single placeholder when the array is absent. The combination and group-buying entries both open
 * WarmthActivity, told apart by type "1" and "2"; the other two open ManjianActivity and
 * MiaoShaActivity.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.BaseSliderView;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 专区活动
 * 
 * */
public class ZhuanquhuodongActivity extends BaseActivityWithSwipe {
	
	private SliderLayout yexiao_advs;
	private TextView tv_zuhe,tv_tuangou,tv_manjian,tv_miaosha;
	@Override
	public void updateUI(Message msg) {
	}
	@Override
	public void initUI() {
		setTitle("无忧开店");
		yexiao_advs = viewId(R.id.yexiao_advs);
		tv_zuhe = viewId(R.id.tv_zuhe);
		tv_tuangou = viewId(R.id.tv_tuangou);
		tv_manjian = viewId(R.id.tv_manjian);
		tv_miaosha = viewId(R.id.tv_miaosha);
		slideList();
	}
	private void slideList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id",getSaveData(context, "login_id") );
		// type "sale" matches the key read from data when the reply arrives.
		params.put("type", "sale" );
		aq.progress(getProgressDialog("正在加载...",true)).ajax(Common.slideList(), params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("广告图列表接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							if ("0".equals(object.optString("result"))) {
								JSONObject data=object.optJSONObject("data");
								// Only the "sale" array inside data is used for the banner.
								addTopAdvsImg(data.optJSONArray("sale"));
							} else {
								toastShort(object.optString("msg"));
							}
						}
					}
				});
	}
	private void addTopAdvsImg(JSONArray top) {
		// The cast needs the slider's parent in this layout to be a LinearLayout, or it throws
		// ClassCastException.
		LinearLayout.LayoutParams lpt = (LinearLayout.LayoutParams) yexiao_advs.getLayoutParams();
		lpt.width = AppContext.getInstance().getwidth();
		// Keeps a 2:1 banner, e.g. a width of 1080 gives a height of 540.
		lpt.height = AppContext.getInstance().getwidth()/2;
		yexiao_advs.setLayoutParams(lpt);
		// Clearing first makes a repeated load replace the slides instead of adding to them.
		yexiao_advs.removeAllSliders();
		if (top!=null) {
			for (int i = 0; i < top.length(); i++) {			
			   // Declared final so each click listener keeps its own entry.
			   final JSONObject jsonObject=top.optJSONObject(i);
			   yexiao_advs.addSlider( new ImageSlider(context).event(new BaseSliderView.OnSliderClickListener() {
					@Override
					public void onSliderClick(BaseSliderView slider) {
						// shopid "0" opens the web view, passing the entry's image field as AdvUrl
						// along with its title; any other shopid opens that product's detail
						// screen.
						if ("0".equals(jsonObject.optString("shopid"))) {
							goActivity(new Intent(context,AdvsWebviewActivity.class).putExtra("AdvUrl", jsonObject.optString("image")).putExtra("title", jsonObject.optString("title")));
						}else {
							goActivity(new Intent(context, ProductDetailActivity.class).putExtra("shopid", jsonObject.optString("shopid")));
						}
					}
			     }).type(Type.Index).uri(jsonObject.optString("image")).scaleType(ImageView.ScaleType.CENTER_CROP));
				 // Set on every pass with the same colours, so the end state matches a single
				 // call.
				 yexiao_advs.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor),color(com.lorlania.library.R.color.white));
			}
		}else {
			// With no array, one local placeholder slide is shown and auto-cycling is stopped.
			yexiao_advs.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor),color(com.lorlania.library.R.color.white));
		    yexiao_advs.addSlider(new ImageSlider(context).type(Type.Index).drawable(R.drawable.no_picture).scaleType(ImageView.ScaleType.CENTER_CROP));
		    yexiao_advs.stopAutoCycle();
		}
		yexiao_advs.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		// 3000 ms between slide changes.
		yexiao_advs.setDuration(3000);
	}
	@Override
	public void regUIEvent() {
		tv_zuhe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type "1" selects WarmthActivity's packs list, while "2" falls into its
				// group-buying branch.
				goActivity(new Intent(ZhuanquhuodongActivity.this, WarmthActivity.class).putExtra("type", "1"));
			}
		});
		tv_tuangou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(new Intent(ZhuanquhuodongActivity.this, WarmthActivity.class).putExtra("type", "2"));
			}
		});
		tv_manjian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(ManjianActivity.class);
			}
		});
		tv_miaosha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(MiaoShaActivity.class);
			}
		});
	}
	@Override
	public int getLayout() {
		return R.layout.wenqingyexiao;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the slider's cycling after the base teardown.
		yexiao_advs.stopAutoCycle();
	}
}
