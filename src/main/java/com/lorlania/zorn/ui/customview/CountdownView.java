package com.lorlania.zorn.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text of a flash sale's time left; MonthlyPreferenceActivity only declares it. */
public class CountdownView extends TextView {

	/**
	 * There is only the XML constructor.
	 */
	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
