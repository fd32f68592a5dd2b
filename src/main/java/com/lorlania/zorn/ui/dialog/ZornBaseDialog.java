/*
 * A two-button confirm dialog: initUI shows the message, and regUIEvent wires cancel to close and
 * confirm to close and then call back. Subclasses only pass a message and a callback.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.wholesale.R;

/**
 * A confirm dialog with a message; 确定 closes it and calls back.
 */
public class ZornBaseDialog extends BaseDialog {

	/**
	 * Shown in the title view once the layout exists, in initUI.
	 */
	private final String message;
	private final CallBackString callback;

	public ZornBaseDialog(Activity parent, String message, CallBackString callback) {
		super(parent);
		this.message = message;
		this.callback = callback;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_zorn_base;
	}

	@Override
	public void initUI() {
		((TextView) findViewById(R.id.tv_base_dialog_title)).setText(message);
	}

	@Override
	public void regUIEvent() {
		findViewById(R.id.tv_base_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Only confirm reaches the callback; cancel and the back key do not call it.
		findViewById(R.id.tv_base_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The string carries nothing; the call itself is the answer.
				callback.callBackStr("");
			}
		});
	}
}
