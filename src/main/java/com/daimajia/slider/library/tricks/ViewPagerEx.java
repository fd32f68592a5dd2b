/*
 * Sets one platform page-change listener in its constructor and passes each callback to every
 * listener added through addOnPageChangeListener, in the order they were added. A later call to
 * setOnPageChangeListener on this pager would replace that relay.
 */
package com.daimajia.slider.library.tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/** A ViewPager that tells any number of listeners about page changes. */
public class ViewPagerEx extends ViewPager {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	/**
	 * Duplicates are kept, so a listener added twice is called twice per event.
	 */
	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();

	public ViewPagerEx(Context context) {
		this(context, null);
	}

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// Loops over a copy, so a listener may add another listener during a callback
				// without a ConcurrentModificationException; the new listener is called from the
				// next event.
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}
}
