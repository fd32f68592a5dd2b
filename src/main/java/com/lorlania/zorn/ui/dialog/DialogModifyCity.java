package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.wholesale.R;

/** 选择省市: the province and city columns of the area picker; answers "province,city". */
public class DialogModifyCity extends DialogModifyCityDistrict {

	public DialogModifyCity(Activity parent, final CallBackString callback) {
		super(parent, new CallBackString() {
			@Override
			public void callBackStr(String area) {
				// Cuts at the last comma, dropping the district, so "a,b,c" becomes "a,b". An area
				// with no comma throws StringIndexOutOfBoundsException.
				callback.callBackStr(area.substring(0, area.lastIndexOf(',')));
			}
		});
	}

	@Override
	public void initUI() {
		// Hiding the column only hides it. The picker still yields a district, which the callback
		// wrapper cuts off.
		super.initUI();
		// the district column is not asked for here
		((ViewGroup) findViewById(R.id.city_district_picker)).getChildAt(2).setVisibility(View.GONE);
	}
}
