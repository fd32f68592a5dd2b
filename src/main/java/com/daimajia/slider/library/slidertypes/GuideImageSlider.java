/*
 * Slide for a guide screen that shows an image and, once showStartButton has been called, a start
 * button whose taps are passed on to a ButtonCallback.
 */
package com.daimajia.slider.library.slidertypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorlania.zorn.wholesale.R;

public class GuideImageSlider extends BaseSliderView {

	private boolean show;//判断是否显示最后跳转的按钮

	private ButtonCallback callback;

	private ImageButton startButton; //跳转按钮

	public GuideImageSlider(Context context) {
		super(context);
	}
	//显示跳转按钮并设置点击回调
	public void showStartButton(ButtonCallback callback){
		// This only affects views built by later getView calls, because show is read only there.
		this.show = true;
		this.callback = callback;
	}

	@Override
	public View getView() {
		// Each call inflates a new view, so startButton points at the view built most recently.
		// When show is false, the button keeps the visibility set in the layout.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_guideimage,null);
		ImageView target = (ImageView)v.findViewById(R.id.iv_image);
		startButton = (ImageButton)v.findViewById(R.id.ib_go);
		if(show){
			startButton.setVisibility(View.VISIBLE);
			startButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callback!=null){
						callback.onClick();
					}
				}
			});
		}
		bindEventAndShow(v, target);
		return v;
	}

	public interface  ButtonCallback {
		void onClick();
	}
}
