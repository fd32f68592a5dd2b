package com.lorlania.zorn.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.lorlania.library.view.MyListView;

/** A list as tall as all its rows, inside a scrolling page. */
public class EmbeddedListView extends MyListView {

	/**
	 * Adds nothing to MyListView; there is only the XML constructor.
	 */
	public EmbeddedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
