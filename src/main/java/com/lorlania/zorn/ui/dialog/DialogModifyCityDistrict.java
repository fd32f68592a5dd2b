/*
 * Lets the user pick a province, city and district and hands the joined names to the callback. The
 * picker view is found in initUI and read only when confirm is tapped; cancel just closes. The
 * answer joins the three names with commas, and DialogModifyCity cuts it at the last comma, so the
 * district must stay the last part.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.lorlania.city.CityPickerDistrict;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.wholesale.R;

/**
 * 选择省市区: answers "province,city,district".
 */
public class DialogModifyCityDistrict extends BaseDialog {

	private final CallBackString callback;
	private CityPickerDistrict picker;

	public DialogModifyCityDistrict(Activity parent, CallBackString callback) {
		super(parent);
		this.callback = callback;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_modify_city_district;
	}

	@Override
	public void initUI() {
		// Kept for the confirm handler, which reads its current choices.
		picker = (CityPickerDistrict) findViewById(R.id.city_district_picker);
	}

	@Override
	public void regUIEvent() {
		findViewById(R.id.tv_city_district_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.tv_city_district_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the callback runs, so the callback may open another
				// dialog.
				dismiss();
				callback.callBackStr(picker.getProvince_string() + "," + picker.getCityName_string()
						+ "," + picker.getDistrict_string());
			}
		});
	}
}
