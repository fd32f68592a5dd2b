/*
 * Shows every view of an adapter in one sideways-scrolling row, built all at once when setAdapter
 * is called. Each row view gets a click handler that reports its position to the listener
 * registered at that moment. Later changes to the adapter's data show only after setAdapter is
 * called again.
 */
package com.lorlania.zorn.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** The rows of an adapter side by side, scrolling sideways; a tap on one tells the listener. */
public class HorizontalListView extends HorizontalScrollView {

	public interface OnListItemClickListener {
		void onClick(View v, int position);
	}

	/**
	 * The scroll view's single child; all row views go into it.
	 */
	private final LinearLayout row;
	private OnListItemClickListener listener;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		// Clears the old rows, so calling setAdapter again rebuilds the row from scratch.
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// No view is passed in for reuse, so every row view is created fresh.
			View item = adapter.getView(i, null, row);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so it may be registered before or after
					// setAdapter.
					if (listener != null) {
						listener.onClick(v, position);
					}
				}
			});
			row.addView(item);
		}
	}

	public void registerListItemClickListener(OnListItemClickListener listener) {
		this.listener = listener;
	}
}
