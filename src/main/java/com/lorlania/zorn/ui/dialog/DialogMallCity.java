/*
 * A bottom-anchored picker for province, city and district that reports the choice through
 * MallActivity.MallCallBack. When the preference "isSelectCity" is non-empty, the province and
 * city columns are hidden and the picker is moved to the located area. The "set location" button
 * instead reports the province, city and district held by AppContext. It also stores
 * "isSelectCity" and "isLocation", so later shows use the reduced picker.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.city.CityPickerDistrict;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.ui.activity.MallActivity;
import com.lorlania.zorn.wholesale.R;

public class DialogMallCity extends Dialog implements android.view.View.OnClickListener{
	private Context context;
	private CityPickerDistrict cityPicker;
	private TextView tv_cancel,tv_determine,tv_set_location;
	private MallActivity.MallCallBack callBackString;

	public DialogMallCity(Context context,MallActivity.MallCallBack callBackString) {
		// The custom style controls the dialog's frame; size and position are set in show.
		super(context, R.style.my_dialog_style);
		this.context = context;
		this.callBackString = callBackString;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mall_city);
		findid();
	}

	private void findid() {
		cityPicker = (CityPickerDistrict)findViewById(R.id.city_district_picker);
		tv_cancel = (TextView)findViewById(R.id.tv_mall_city_cancel);
		tv_determine = (TextView)findViewById(R.id.tv_mall_district_determine);
		tv_set_location = (TextView)findViewById(R.id.tv_set_location);
		tv_set_location.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_determine.setOnClickListener(this);
		// Same check as in show; onCreate runs once, but the preference can change between later
		// shows.
		if (!"".equals(PreferenceUtil.getStringValue(context, "isSelectCity"))) {
			cityPicker.getPView().setVisibility(View.GONE);
			cityPicker.getCView().setVisibility(View.GONE);
			cityPicker.setLocation();
		}
	}

	@Override
	public void show() {
		super.show();
		if (!"".equals(PreferenceUtil.getStringValue(context, "isSelectCity"))) {
			cityPicker.getPView().setVisibility(View.GONE);
			cityPicker.getCView().setVisibility(View.GONE);
			cityPicker.setLocation();
		}
		// The window is placed at the bottom at full width after super.show, once the dialog
		// window is set up.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_mall_city_cancel:
				dismiss();
			break;
			case R.id.tv_mall_district_determine:
				// Reports whatever the picker currently holds, then closes.
				callBackString.callback(cityPicker.getProvince_string(),cityPicker.getCityName_string(), cityPicker.getDistrict_string());
				dismiss();
			break;
			case R.id.tv_set_location:{
				// An empty province means no location is known, so the toast is shown and the
				// preferences stay unchanged.
				if (!"".equals(AppContext.getInstance().getProvince())) {
					String province = AppContext.getInstance().getProvince();
					String city = AppContext.getInstance().getCity();
					String district = AppContext.getInstance().getDistrict();
					callBackString.callback(province,city, district);
					// Setting these makes the next show hide the province and city columns.
					PreferenceUtil.setStringValue(context, "isSelectCity", "1");
					PreferenceUtil.setBooleanValue(context, "isLocation", true);
					dismiss();
				}else{
					Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
			default:break;
		}
	}
}
