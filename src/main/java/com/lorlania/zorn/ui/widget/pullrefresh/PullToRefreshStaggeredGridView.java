package com.lorlania.zorn.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.StaggeredGridView;

/** A staggered grid that refreshes when pulled down and loads more when pulled up or scrolled to its end. */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		StaggeredGridView grid = new StaggeredGridView(context, attrs);
		grid.setId(android.R.id.list);
		// As with the list view, scroll events go to the base class; without this, scrolling to
		// the grid's end would not load more.
		grid.setOnScrollListener(this);
		return grid;
	}
}
