/*
 * Shows a fixed message whose only way out closes the whole parent activity: both the confirm
 * button and the back key finish parent instead of just dismissing the dialog.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.wholesale.R;

public class DialogExamine extends BaseDialog {
	private TextView tv_examine_content,tv_examine_sure;
	private String content;

	public DialogExamine(Activity parent, String content) {
		super(parent);
		this.content=content;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_examine;
	}

	@Override
	public void initUI() {
		tv_examine_content = (TextView)findViewById(R.id.tv_examine_content);
		tv_examine_sure = (TextView)findViewById(R.id.tv_examine_sure);
		tv_examine_content.setText(content);
	}

	@Override
	public void regUIEvent() {
		tv_examine_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parent.finish();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the dialog's default dismiss does not run and
		// only the activity is finished.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			parent.finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
