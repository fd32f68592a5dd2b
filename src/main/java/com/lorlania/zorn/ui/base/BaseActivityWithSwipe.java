/*
 * Title-bar and PreferenceUtil string helpers for an activity built on the swipe-back base. They
 * match the plain base activity, except that there is no showBack or goneBack here. Each helper
 * targets a view id through the inherited aq object, so the layout must contain those ids.
 */
package com.lorlania.zorn.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.activity.GDSSwipeBackActivity;
import com.lorlania.zorn.wholesale.R;

public abstract class BaseActivityWithSwipe extends GDSSwipeBackActivity {

	public void setSaveData(Context context,String sp_key, String sp_val){
		PreferenceUtil.setStringValue(context, sp_key, sp_val);
	}

	public String getSaveData(Context context,String sp_key){
		return PreferenceUtil.getStringValue(context, sp_key);
	}

	public void setTitle(String titile){
		aq.id(R.id.tv_title).text(titile);
	}

	public void hiddenBack(){
		aq.id(R.id.top_left_button).visibility(View.INVISIBLE);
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

	/**
	 * Closing the screen on back is just finish(); no result is set for the caller.
	 */
	@Override
	public void back(View v) {
		finish();
	}

	/**
	 * Only delegates to the base hook, so a subclass that overrides this must still call super to
	 * keep whatever the base does there.
	 */
	@Override
	public void onCreateBefore(Bundle savedInstanceState) {
		super.onCreateBefore(savedInstanceState);
	}
}
