/*
 * Picks a date, starting the picker at the given date when it parses, and answers it on confirm.
 * initUI finds the DatePicker and sets it from the text; the confirm handler formats the picker's
 * year, month and day. Cancel closes without calling back.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;

import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.wholesale.R;

import java.util.Locale;

/** 选择日期: starts at the given date ("yyyy-MM-dd" or "yyyy.MM.dd") and answers "yyyy-MM-dd". */
public class DialogModifyYMD extends BaseDialog {

	private final String date;
	private final CallBackString callback;
	private DatePicker dp_modify_ymd;

	public DialogModifyYMD(Activity parent, String date, CallBackString callback) {
		super(parent);
		this.date = date;
		this.callback = callback;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_modify_ymd;
	}

	@Override
	public void initUI() {
		dp_modify_ymd = (DatePicker) findViewById(R.id.dp_modify_ymd);
		// Splits on either '-' or '.', so both separators are read the same way.
		String[] ymd = date.split("[-.]");
		// Only a three-part text with a four-digit year moves the picker; anything else leaves its
		// default date. Month and day are not checked, so non-digit parts make parseInt throw.
		if (ymd.length == 3 && ymd[0].matches("\\d{4}")) {
			// DatePicker months start at 0, so a month of 3 in the text becomes 2 here.
			dp_modify_ymd.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		}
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
				dismiss();
				// The month is given back 1-based and zero-padded: picker month 2 gives "03", and
				// day 7 gives "07". Locale.ROOT keeps the digits ASCII whatever the device's
				// language.
				callback.callBackStr(String.format(Locale.ROOT, "%04d-%02d-%02d", dp_modify_ymd.getYear(),
						dp_modify_ymd.getMonth() + 1, dp_modify_ymd.getDayOfMonth()));
			}
		});
	}
}
