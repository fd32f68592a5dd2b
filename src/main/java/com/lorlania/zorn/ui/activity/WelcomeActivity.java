/*
 * Shows a three-page image guide and resets several stored preferences each time it is created:
 * the login flag to "0", the three region positions to 0, the message switch to "1" and the cart
 * count to 0. Only the last slide gets a start button. Pressing it records show_guide as true and
 * moves to MainActivity, finishing this screen. Page-change callbacks are registered but have
 * empty bodies.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.indicators.PagerIndicator;
import com.daimajia.slider.library.slidertype.GuideImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.daimajia.slider.library.tricks.ViewPagerEx;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.ui.base.BaseActivity;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity implements ViewPagerEx.OnPageChangeListener{

	private SliderLayout advs;

	/**
	 * Drawable ids in display order; the loop uses the last index to decide which slide gets the
	 * start button.
	 */
	private ArrayList<Integer> drawables = new ArrayList<Integer>();

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		PreferenceUtil.setStringValue(context, "isLogin", "0");
		PreferenceUtil.setIntValue(context, "provincePosition", 0);
		PreferenceUtil.setIntValue(context, "cityPosition", 0);
		PreferenceUtil.setIntValue(context, "counyPosition", 0);
		PreferenceUtil.setStringValue(context, "msgIsOpen", "1");
		PreferenceUtil.setIntValue(context, "new_shop_cart_count", 0);
		advs = (SliderLayout)findViewById(R.id.slider_welcome);

		drawables.add(R.drawable.bg_guide_page_one);
		drawables.add(R.drawable.bg_guide_page_two);
		drawables.add(R.drawable.bg_guide_page_three);
		for(int i=0;i<drawables.size();i++){
			GuideImageSlider sliderView = new GuideImageSlider(this);
			sliderView.type(Type.Drawable).drawable(drawables.get(i));
			// With three drawables only i == 2 matches, so the start button appears on the third
			// slide alone.
			if(i == drawables.size()-1){
				sliderView.showStartButton(new GuideImageSlider.ButtonCallback() {
					
					@Override
					public void onClick() {
						AppContext.ph.setBooleanValue("show_guide", true);
						goActivityFinish(MainActivity.class);
					}
				});
			}
			advs.addSlider(sliderView);
		}
		advs.setPresetTransformer(SliderLayout.Transformer.Default);
		PagerIndicator pi = (PagerIndicator)this.findViewById(R.id.custom_indicator);
		advs.setCustomIndicator(pi);
		// Opens the guide on its first slide.
		advs.setCurrentPosition(0);
		advs.addOnPageChangeListener(this);
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public int getLayout() {
		return R.layout.activity_welcome;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
