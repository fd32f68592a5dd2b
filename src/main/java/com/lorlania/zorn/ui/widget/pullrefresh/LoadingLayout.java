package com.lorlania.zorn.ui.widget.pullrefresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The header or footer of a pull-to-refresh view: a hint that follows the state, and a spinner
 * while refreshing.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * NONE until a subclass constructor calls setState(RESET).
	 */
	private State state = State.NONE;
	protected TextView hint;
	protected View progress;

	public LoadingLayout(Context context) {
		super(context);
	}

	@Override
	public int getContentSize() {
		// Zero until the layout is first laid out.
		return getHeight();
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void onPull(float scaleOfLayout) {
	}

	@Override
	public void setState(State state) {
		this.state = state;
		// Subclasses must assign hint and progress before the first setState, or it throws
		// NullPointerException.
		progress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		hint.setText(hintFor(state));
	}

	/** The hint shown in the state. */
	protected abstract int hintFor(State state);

	public void setLastUpdatedLabel(CharSequence label) {
	}
}
