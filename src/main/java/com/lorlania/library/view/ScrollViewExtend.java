package com.lorlania.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scrolling page of the brand zone; Activity_NewBrandZone only declares it. */
public class ScrollViewExtend extends ScrollView {

	/**
	 * Only the constructor used when inflating from a layout exists.
	 */
	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
