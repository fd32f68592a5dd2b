/*
 * Shows the become-salesman screen, whose one button opens SalesmanActivity with shenhe set to
 * "false" and finishes this screen.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

public class WycwywyActivity extends BaseActivityWithSwipe {

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle("成为业务员");
	}

	@Override
	public void regUIEvent() {
		viewId(R.id.btn_become_salesman).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goActivityFinish(new Intent(context, SalesmanActivity.class).putExtra("shenhe", "false"));
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_wycwywy;
	}
}
