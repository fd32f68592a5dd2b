package com.lorlania.zorn.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView that refreshes when pulled down and loads more when pulled up or scrolled to its end. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		// The shared android.R.id.list id lets screens find the list the same way, whichever pull
		// widget wraps it.
		list.setId(android.R.id.list);
		// Scroll events go to the base class, which is how reaching the end of the list starts
		// loading more.
		list.setOnScrollListener(this);
		return list;
	}
}
