/*
 * Footer shown by the pull-to-refresh view: it inflates its layout, gives the shared base its hint
 * and spinner views, then maps each state to a hint text. The base class shows the spinner only
 * while refreshing.
 */
package com.lorlania.zorn.ui.widget.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lorlania.library.R;

/** The footer: "release to load more", "loading", or "no more data". */
public class FooterLoadingLayout extends LoadingLayout {

	public FooterLoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, this);
		hint = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		progress = findViewById(R.id.pull_to_load_footer_progressbar);
		// The hint and progress fields must be set before this, since setState uses both.
		setState(State.RESET);
	}

	@Override
	protected int hintFor(State state) {
		// Every state other than NO_MORE_DATA and REFRESHING, such as RESET and the two pull
		// states, shows the ready-to-load hint.
		switch (state) {
		case NO_MORE_DATA:
			return R.string.pull_to_refresh_no_more_data;
		case REFRESHING:
			return R.string.pull_to_refresh_header_hint_loading;
		default:
			return R.string.pull_to_refresh_footer_hint_ready;
		}
	}
}
