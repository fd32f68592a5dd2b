/*
 * Title-bar helpers for a sliding-menu activity. Each call looks up a view by id through the
 * inherited aq object, makes it visible, and sets its image or text and its click listener.
 */
package com.lorlania.zorn.ui.base;

import android.view.View;

import com.lorlania.library.activity.GDSSlidingActivity;
import com.lorlania.zorn.wholesale.R;

public abstract class BaseActivityWithSlidingMenu extends GDSSlidingActivity {
	public void setTitle(String titile){
		aq.id(R.id.tv_title).text(titile);
	}

	/**
	 * The left button gets an icon and listener chosen by the caller here; this class makes it
	 * visible but never hides it.
	 */
	public void showLeftImageButton(int resId,View.OnClickListener listener){
		aq.id(R.id.top_left_button).visibility(View.VISIBLE).image(resId).clicked(listener);
	}

	public void showRightImageButton(int resId,View.OnClickListener listener){
		aq.id(R.id.top_right_button).visibility(View.VISIBLE).image(resId).clicked(listener);
	}

	public void showRightImageButtonSec(int resId,View.OnClickListener listener){
		aq.id(R.id.top_right_button_sec).visibility(View.VISIBLE).image(resId).clicked(listener);
	}

	public void showRightTextView(String text,View.OnClickListener listener){
		aq.id(R.id.top_right_button).visibility(View.VISIBLE).text(text).clicked(listener);
	}

	public void showRightTextView(int resStr,View.OnClickListener listener){
		aq.id(R.id.top_right_button).visibility(View.VISIBLE).text(string(resStr)).clicked(listener);
	}

	@Override
	public void back(View v) {
		finish();
	}
}
