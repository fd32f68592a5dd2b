/*
 * Draws one oval dot per adapter page in a horizontal row and recolours the dots when a page is
 * selected. setViewPager registers the indicator as a listener on the pager and builds the dots.
 * redraw must run again whenever the adapter's count changes, as SliderLayout does. setColors
 * rebuilds the dots, so new colours show at once.
 */
package com.daimajia.slider.library.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.daimajia.slider.library.tricks.ViewPagerEx;

/** A row of dots, one a page, the current page's dot in the selected colour. */
public class PagerIndicator extends LinearLayout implements ViewPagerEx.OnPageChangeListener {

	private ViewPagerEx pager;
	/**
	 * ARGB defaults: opaque white for the current dot and a partly transparent white for the
	 * others.
	 */
	private int selectedColor = 0xFFFFFFFF, unselectedColor = 0x88FFFFFF;

	public PagerIndicator(Context context) {
		this(context, null);
	}

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setColors(int selected, int unselected) {
		selectedColor = selected;
		unselectedColor = unselected;
		redraw();
	}

	public void setViewPager(ViewPagerEx pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(this);
		redraw();
	}

	/** Makes one dot a page again, after the pages changed. */
	public void redraw() {
		removeAllViews();
		// With no pager or no adapter the row is left empty.
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		// 8 dp in pixels; on a density-2 screen each dot is 16 px, with 8 px margins on every
		// side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, size / 2, size / 2, size / 2);
			addView(dot, lp);
		}
		// Colours the new dots at once, since no page-change event follows a rebuild.
		onPageSelected(pager == null ? 0 : pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets a new oval in the colour for whether its index is the selected
			// position; a position past the last dot leaves every dot unselected.
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? selectedColor : unselectedColor);
			getChildAt(i).setBackgroundDrawable(d);
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
