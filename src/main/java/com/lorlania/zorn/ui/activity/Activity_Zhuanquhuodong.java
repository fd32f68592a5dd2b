/*
 * Promotions hub: a banner slider filled from the slide-list request with type "sale", and four
 * entries opening promotion screens. slideList fetches the banners and passes the "sale" array to
 * addTopAdvsImg, which rebuilds the slider. A banner whose shopid is "0" opens
 * Activity_Advs_Webview; any other opens that product's detail page. onDestroy stops the slider's
 * auto cycle.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.BaseSliderView;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Zhuanquhuodong extends BaseActivityWithSwipe {
	private SliderLayout yexiao_advs;
	private TextView tv_zuhe, tv_tuangou, tv_manjian, tv_miaosha;

	@Override
	public void updateUI(Message arg0) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the slider's automatic paging when the screen is destroyed.
		yexiao_advs.stopAutoCycle();
	}

	@Override
	public void initUI() {
		setTitle("特惠活动");

		yexiao_advs = viewId(R.id.yexiao_advs);
		tv_zuhe = viewId(R.id.tv_zuhe);
		tv_tuangou = viewId(R.id.tv_tuangou);
		tv_manjian = viewId(R.id.tv_manjian);
		tv_miaosha = viewId(R.id.tv_miaosha);
		slideList();
		
	}

	private void slideList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		// The "sale" type requests this screen's banner set, which the reply holds under "sale".
		params.put("type", "sale");
		aq.progress(getProgressDialog("正在加载...", true)).ajax(
				Common.slideList(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("广告图列表接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						if ("0".equals(object.optString("result"))) {
							JSONObject data = object.optJSONObject("data");
							// A missing "data" object yields null, so addTopAdvsImg only clears
							// the slider.
							addTopAdvsImg(data == null ? null : data.optJSONArray("sale"));
						} else {
							toastShort(object.optString("msg"));
						}

					}
				});
	}

	private void addTopAdvsImg(JSONArray top) {
		// Old slides are removed first, so loading again does not add the same banners twice.
		yexiao_advs.removeAllSliders();
		// The null check ends the loop at once when there is no array.
		for (int i = 0; top != null && i < top.length(); i++) {
			// Each slide's click listener keeps its own element, so a tap uses that banner's
			// shopid, image and title.
			JSONObject jsonObject = top.optJSONObject(i);
			yexiao_advs.addSlider(new ImageSlider(context)
					.event(new BaseSliderView.OnSliderClickListener() {

						@Override
						public void onSliderClick(BaseSliderView slider) {
							// A shopid of "0" opens the web view with the banner's image value as
							// AdvUrl and its title; any other value opens ActivityProductDetail
							// for that shopid.
							if ("0".equals(jsonObject.optString("shopid"))) {
								goActivity(new Intent(context,
										Activity_Advs_Webview.class)
										.putExtra("AdvUrl",
												jsonObject.optString("image"))
										.putExtra("title",
												jsonObject.optString("title")));
							} else {
								goActivity(new Intent(context,
										ActivityProductDetail.class).putExtra(
										"shopid", jsonObject.optString("shopid")));
							}
						}
					}).type(Type.Web)
					.uri(jsonObject.optString("image"))
					.scaleType(ImageView.ScaleType.CENTER_CROP));
		}
		yexiao_advs.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		yexiao_advs.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor),color(com.lorlania.library.R.color.white));
		yexiao_advs.setCurrentPosition(0);
		// Each slide stays 3000 ms before the next.
		yexiao_advs.setDuration(3000);
	}

	@Override
	public void regUIEvent() {
		tv_zuhe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both this entry and the next open WarmthActivity, told apart only by the "type"
				// extra, "1" here and "2" there.
				goActivity(new Intent(Activity_Zhuanquhuodong.this,
						WarmthActivity.class).putExtra("type", "1"));
			}
		});
		tv_tuangou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goActivity(new Intent(Activity_Zhuanquhuodong.this,
						WarmthActivity.class).putExtra("type", "2"));
			}
		});
		tv_manjian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goActivity(Activity_Manjian.class);
			}
		});
		tv_miaosha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goActivity(Activity_MiaoSha.class);
			}
		});

	}

	@Override
	public int getLayout() {
		return R.layout.wenqingyexiao;
	}
}
