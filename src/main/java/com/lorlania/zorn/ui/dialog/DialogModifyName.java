/*
 * Asks for a nickname, pre-filled with the current one, and hands the trimmed text to the callback
 * on confirm. Confirm is refused with a toast while TextUtil.checkIsInput does not accept the
 * field, and in that case the dialog stays open. Cancel closes without calling back.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.wholesale.R;

/** 修改昵称: answers the new nickname. */
public class DialogModifyName extends BaseDialog {

	private final String name;
	private final CallBackString callback;
	private EditText et_modify_name;

	public DialogModifyName(Activity parent, String name, CallBackString callback) {
		super(parent);
		this.name = name;
		this.callback = callback;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_modify_name;
	}

	@Override
	public void initUI() {
		et_modify_name = (EditText) findViewById(R.id.et_modify_name);
		// Pre-fills the field with the current name; a null name leaves it empty.
		et_modify_name.setText(name);
	}

	@Override
	public void regUIEvent() {
		findViewById(R.id.tv_modify_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.tv_modify_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On rejection, the method returns without dismissing, so the user can correct the
				// text.
				if (!TextUtil.checkIsInput(et_modify_name)) {
					showToastWithShort("请输入昵称");
					return;
				}
				dismiss();
				// Trimmed, so surrounding spaces never reach the callback.
				callback.callBackStr(getEditTextString(et_modify_name));
			}
		});
	}
}
