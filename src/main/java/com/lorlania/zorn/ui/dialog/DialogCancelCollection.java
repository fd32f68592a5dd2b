/*
 * Asks the user to confirm removing a favourite, using the shared base dialog layout with its
 * title text replaced. Cancel only closes the dialog, while confirm closes it and then calls the
 * callback.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.wholesale.R;

/**
 * 确定取消收藏
 */
public class DialogCancelCollection extends BaseDialog {
	private TextView tv_cancel,tv_confirm,tv_title;
	private CallBackString callback;
	public DialogCancelCollection(Activity parent, CallBackString callback) {
		super(parent);
		this.callback = callback;
	}
	@Override
	public int getContentView() {
		return R.layout.dialog_zorn_base;
	}
	@Override
	public void initUI() {
		tv_cancel = (TextView)findViewById(R.id.tv_base_dialog_cancel);
		tv_confirm = (TextView)findViewById(R.id.tv_base_dialog_confirm);
		tv_title = (TextView)findViewById(R.id.tv_base_dialog_title);
		tv_title.setText("确定取消该收藏");
	}
	@Override
	public void regUIEvent() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes before the callback runs; the empty string carries no data and
				// only signals that the user confirmed.
				dismiss();
				callback.callBackStr("");
			}
		});
	}

}
