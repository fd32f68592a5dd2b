/*
 * Stacks a header, the subclass's scrolling content and a footer in a vertical layout. Touches are
 * intercepted once a finger moves past the touch slop while the content is at its top (pull down)
 * or end (pull up). On release, a pull longer than 60dp starts a refresh or a load and calls the
 * listener, and a shorter one resets. The caller ends each refresh with onPullDownRefreshComplete
 * or onPullUpRefreshComplete. hasMoreData blocks loading and keeps the footer showing its no-more
 * hint.
 */
package com.lorlania.zorn.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.lorlania.zorn.ui.widget.pullrefresh.ILoadingLayout.State;

/**
 * A view that refreshes when pulled down from its top, and loads more when pulled up from its
 * bottom (or, with scroll loading, when scrolled to its end).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Created by the subclass from inside this constructor, before the subclass's own fields are
	 * initialized, so createRefreshableView must not rely on them.
	 */
	protected final T mRefreshableView;
	private final LoadingLayout header;
	protected final LoadingLayout footer;
	private OnRefreshListener<T> listener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean scrollLoadEnabled = false;
	protected boolean hasMoreData = true;
	/**
	 * The Y of the last ACTION_DOWN; pull distances in both touch methods are measured from it.
	 */
	private float downY = -1;
	private int pulling; // 1 down, -1 up, 0 none
	private final int touchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Movements shorter than this stay with the content as ordinary scrolling.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new HeaderLoadingLayout(context);
		footer = new FooterLoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the content all the height the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Both are hidden until a pull or a load shows them.
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is at its top, so a pull down refreshes. */
	protected boolean isReadyForPullDown() {
		// canScrollVertically(-1) is false only when the content cannot move further up, that is,
		// at its top.
		return !mRefreshableView.canScrollVertically(-1);
	}

	/** True when the content is at its end, so a pull up loads more. */
	protected boolean isReadyForPullUp() {
		return !mRefreshableView.canScrollVertically(1);
	}

	/** With scroll loading on, loads more once a list comes to rest at its end. */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the moment scrolling stops at the end triggers a load; startLoading then ignores
		// repeats while loading.
		if (scrollLoadEnabled && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		// With no more data, the footer stays visible showing its no-more hint, and startLoading
		// refuses to run.
		footer.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
		footer.setVisibility(hasMoreData ? GONE : VISIBLE);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		header.setLastUpdatedLabel(label);
	}

	/** Refreshes after the delay, as a pull down would. */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// The refresh runs on the UI thread after the delay; if one is already running,
		// startRefreshing does nothing.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// The caller must call this when its refresh ends, or the header stays shown in its
		// loading state.
		header.setState(State.RESET);
		header.setVisibility(GONE);
	}

	public void onPullUpRefreshComplete() {
		// With no more data, the footer keeps showing its no-more hint instead of being hidden.
		if (hasMoreData) {
			footer.setState(State.RESET);
			footer.setVisibility(GONE);
		}
	}

	private void startRefreshing() {
		// Prevents a second listener call while a refresh is still running.
		if (header.getState() == State.REFRESHING) {
			return;
		}
		header.setVisibility(VISIBLE);
		header.setState(State.REFRESHING);
		if (listener != null) {
			listener.onPullDownToRefresh(this);
		}
	}

	/** Loads more, unless it is already loading or there is no more. */
	private void startLoading() {
		// Refuses while a load is already running or once setHasMoreData(false) has been called.
		if (footer.getState() == State.REFRESHING || !hasMoreData) {
			return;
		}
		footer.setVisibility(VISIBLE);
		footer.setState(State.REFRESHING);
		if (listener != null) {
			listener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts with no pull chosen.
			downY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Example: with a slop of 8 px, a 10 px move down while the content is at its top sets
			// a pull down. A move the other way needs pull loading enabled and the content at its
			// end.
			if (dy > touchSlop && pullRefreshEnabled && isReadyForPullDown()) {
				pulling = 1;
			} else if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) {
				pulling = -1;
			}
			// Returning true takes the rest of the gesture from the content, so later events go to
			// onTouchEvent.
			return pulling != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		// The release threshold is 60dp, for example 180 px at density 3, measured from the
		// finger's down position.
		boolean far = Math.abs(dy) > 60 * getResources().getDisplayMetrics().density;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child handled the down event; the layout keeps the gesture only
			// if a pull is already chosen.
			return pulling != 0;
		case MotionEvent.ACTION_MOVE:
			// While a refresh runs, moves do not change the header's state, so its loading hint
			// stays.
			if (pulling == 1 && header.getState() != State.REFRESHING) {
				header.setVisibility(VISIBLE);
				header.setState(far ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			} else if (pulling == -1 && footer.getState() != State.REFRESHING) {
				footer.setVisibility(VISIBLE);
				footer.setState(far ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release during a running refresh changes nothing.
			if (pulling == 1 && header.getState() != State.REFRESHING) {
				if (far) {
					startRefreshing();
				} else {
					// A short pull only hides the header again.
					onPullDownRefreshComplete();
				}
			} else if (pulling == -1 && footer.getState() != State.REFRESHING) {
				if (far) {
					startLoading();
				} else {
					// A short pull up hides the footer, unless there is no more data.
					onPullUpRefreshComplete();
				}
			}
			// Cleared so the next gesture must choose a pull again.
			pulling = 0;
			return true;
		}
		return false;
	}
}
