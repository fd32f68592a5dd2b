/*
 * Builds one equally wide text tab per page of a ViewPager, labelled with the adapter's page
 * title. A tap on a tab moves the pager to that page, and a page-change listener marks the
 * matching tab as selected. setViewPager must be called after the pager has its adapter, and it
 * rebuilds the tabs on each call.
 */
package com.lorlania.zorn.ui.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.zorn.wholesale.R;

/** A row of tabs, one a page of the ViewPager with its page title; the current one is marked. */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout row;
	private ViewPager pager;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the row to the strip's width, so tabs with weights fill it when they are
		// narrower in total.
		setFillViewport(true);
		row = new LinearLayout(context);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		row.removeAllViews();
		// The pager must already have its adapter; count and titles are read once here, so later
		// adapter changes need another setViewPager.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// 12dp in pixels: at density 2.0 this is 24 px of padding on each side.
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			tab.setPadding(pad, pad, pad, pad);
			tab.setBackgroundResource(R.drawable.tab_bg);
			tab.setTextColor(getResources().getColor(R.color.text_dark));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			row.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// setOnPageChangeListener holds a single listener, so this replaces any the pager already
		// had.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Marks the pager's current page at once, since no page-change event fires for it.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < row.getChildCount(); i++) {
			// Exactly one tab ends up selected when the position is in range; with an out-of-range
			// position none is.
			row.getChildAt(i).setSelected(i == position);
		}
	}
}
