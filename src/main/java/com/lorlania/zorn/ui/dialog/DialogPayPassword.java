/*
 * Asks for the pay password and, on confirm, hands the trimmed text to the callback. An entry that
 * TextUtil.checkIsInput rejects shows a toast and keeps the dialog open. Cancel closes without
 * calling back.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.wholesale.R;

/**
 * 支付密码: asks for the pay password and hands it back.
 */
public class DialogPayPassword extends BaseDialog {

	private final CallBackString callback;
	private EditText et_pay_password;

	public DialogPayPassword(Activity parent, CallBackString callback) {
		super(parent);
		this.callback = callback;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_pay_password;
	}

	@Override
	public void initUI() {
		et_pay_password = (EditText) findViewById(R.id.et_pay_password);
	}

	@Override
	public void regUIEvent() {
		findViewById(R.id.tv_pay_password_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.tv_pay_password_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtil.checkIsInput(et_pay_password)) {
					showToastWithShort("请输入支付密码");
					return;
				}
				// The text is read before the field is cleared below, which would otherwise lose
				// it.
				String password = getEditTextString(et_pay_password);
				// Empties the field, so the password does not remain in the dialog if it is shown
				// again.
				et_pay_password.setText("");
				// Closes first, so the callback can open another screen or dialog.
				dismiss();
				callback.callBackStr(password);
			}
		});
	}
}
