package com.lorlania.zorn.ui.customview;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "get code" button: it cannot be pressed again until the time is up, when its
 * text comes back.
 */
public class CountDownUtils extends CountDownTimer {

	private final TextView view;
	private final String tickFormat;
	private final String finishText;

	/**
	 * @param tickFormat the text while counting, with %d for the seconds left; null for "%d秒后重发"
	 * @param finishText the text when the time is up; null for the view's text before counting
	 */
	public CountDownUtils(long millisInFuture, long interval, TextView view, String tickFormat,
			String finishText) {
		super(millisInFuture, interval);
		this.view = view;
		this.tickFormat = tickFormat == null ? "%d秒后重发" : tickFormat;
		// Captured now, before the tick text replaces it.
		this.finishText = finishText == null ? view.getText().toString() : finishText;
		// The view is disabled when this object is built, and only onFinish enables it again, so
		// start() must follow.
		view.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Whole seconds, rounded down: 59999 ms shows 59.
		view.setText(String.format(tickFormat, millisUntilFinished / 1000));
	}

	@Override
	public void onFinish() {
		view.setText(finishText);
		view.setEnabled(true);
	}
}
