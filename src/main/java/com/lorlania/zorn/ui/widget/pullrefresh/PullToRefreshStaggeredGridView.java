package com.lorlania.zorn.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.etsy.android.grid.StaggeredGridView;

/** A staggered grid that refreshes when pulled down and loads more when pulled up or scrolled to its end. */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> implements AbsListView.OnScrollListener {

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		StaggeredGridView grid = new StaggeredGridView(context, attrs);
		grid.setId(android.R.id.list);
		grid.setOnScrollListener(this);
		return grid;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return !mRefreshableView.canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullUp() {
		return !mRefreshableView.canScrollVertically(1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
