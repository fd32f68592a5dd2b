/*
 * Header shown by the pull-to-refresh view: it inflates its layout, gives the base class its hint
 * and spinner, and maps each state to a hint. It also holds a time label that
 * PullToRefreshBase.setLastUpdatedLabel fills.
 */
package com.lorlania.zorn.ui.widget.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lorlania.library.R;

/** The header: "pull to refresh", "release to refresh", "loading", and the last refresh time. */
public class HeaderLoadingLayout extends LoadingLayout {

	private final TextView time;

	public HeaderLoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		hint = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		progress = findViewById(R.id.pull_to_refresh_header_progressbar);
		time = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		// Runs after hint and progress are set, since setState uses both.
		setState(State.RESET);
	}

	@Override
	protected int hintFor(State state) {
		switch (state) {
		case RELEASE_TO_REFRESH:
			return R.string.pull_to_refresh_header_hint_ready;
		case REFRESHING:
			return R.string.pull_to_refresh_header_hint_loading;
		default:
			// RESET, PULL_TO_REFRESH and any other state show the normal pull hint.
			return R.string.pull_to_refresh_header_hint_normal;
		}
	}

	/**
	 * Only the header overrides this; the base version does nothing.
	 */
	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		time.setText(label);
	}
}
