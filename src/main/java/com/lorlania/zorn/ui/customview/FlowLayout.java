/*
 * Measures and places children in rows. Each visible child goes to the right of the last one, and
 * a new row starts when the child would pass the inner width. onMeasure and onLayout walk the
 * children with the same wrap rule, so positions match the measured height. Children marked GONE
 * take no space, and margins are not applied.
 */
package com.lorlania.zorn.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out in rows, left to right, starting a new row when one is full. */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Row width available to children, without left and right padding.
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// A child may be at most one row wide, and its height is left free.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Wraps only when the row already holds something, so a child as wide as the row sits
			// alone rather than leaving an empty row. Example: with width 300 and children of 120
			// px, the third child (x 240 + 120 > 300) moves to a new row at y = the first row's
			// height.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Width is always the spec's size; height is the sum of the rows plus vertical padding,
		// limited by the spec.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This must keep the same width and wrap test as onMeasure, or children would be placed
		// where their height was not counted.
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > 0 && x + w > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
