/*
 * Offers two choices and answers with the text of the one tapped. The dialog itself is the click
 * listener for both, and each tap closes it before calling back.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.wholesale.R;

/** 修改性别: answers 男 or 女. */
public class DialogModifySex extends BaseDialog implements View.OnClickListener {

	private final CallBackString callback;

	public DialogModifySex(Activity parent, CallBackString callback) {
		super(parent);
		this.callback = callback;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_modify_sex;
	}

	/**
	 * Nothing to look up; the labels are read from the tapped view.
	 */
	@Override
	public void initUI() {
	}

	@Override
	public void regUIEvent() {
		findViewById(R.id.tv_sex_man).setOnClickListener(this);
		findViewById(R.id.tv_sex_woman).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The answer is the view's label, so changing the text in the layout changes the value
		// sent back.
		callback.callBackStr(((TextView) v).getText().toString());
	}
}
