/*
 * Gives activities a shared title bar and string storage. The title and the left and right buttons
 * are driven through the inherited aq object by view id, so any layout that uses these methods
 * must contain tv_title, top_left_button, top_right_button and top_right_button_sec. Key-value
 * strings are stored and read through PreferenceUtil.
 */
package com.lorlania.zorn.ui.base;

import android.content.Context;
import android.view.View;

import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.activity.GDSBaseActivity;
import com.lorlania.zorn.wholesale.R;

public abstract class BaseActivity extends GDSBaseActivity {
	public void setSaveData(Context context,String sp_key, String sp_val){
		PreferenceUtil.setStringValue(context, sp_key, sp_val);
	}

	public String getSaveData(Context context,String sp_key){
		return PreferenceUtil.getStringValue(context, sp_key);
	}

	/**
	 * INVISIBLE keeps the back button's space in the bar, unlike goneBack, whose GONE lets the
	 * layout close the gap.
	 */
	public void hiddenBack(){
		aq.id(R.id.top_left_button).visibility(View.INVISIBLE);
	}

	public void goneBack(){
		aq.id(R.id.top_left_button).visibility(View.GONE);
	}

	public void setTitle(String titile){
		aq.id(R.id.tv_title).text(titile);
	}

	public void showBack(){
		aq.id(R.id.top_left_button).visibility(View.VISIBLE);
	}

	public void showRightImageButton(int resId,View.OnClickListener listener){
		aq.id(R.id.top_right_button).visibility(View.VISIBLE).image(resId).clicked(listener);
	}

	public void showRightImageButtonSec(int resId,View.OnClickListener listener){
		aq.id(R.id.top_right_button_sec).visibility(View.VISIBLE).image(resId).clicked(listener);
	}

	/**
	 * Shares top_right_button with showRightImageButton, so the last call decides which listener
	 * that button fires.
	 */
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
