/*
 * Shows every item of a ListAdapter at once in a vertical LinearLayout inside a ScrollView, with
 * no view recycling, and reports clicks by position through a registered listener.
 */
package com.lorlania.zorn.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

public class VerticalListView extends ScrollView {

    private String TAG 							= "VerticalListView";

    private ViewGroup mContainer 	        		= null;
    private Context mContext 			       			= null;
    private ListAdapter mAdapter 			        	= null;

    private OnListItemClickListener mListItemClickListener = null;

    public VerticalListView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);

        mContext = context;
        LinearLayout LL = new LinearLayout(context);
        LL.setOrientation(LinearLayout.VERTICAL);
        LL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer = LL;

        this.addView(mContainer);
        this.setHorizontalScrollBarEnabled(false);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void registerListItemClickListener(OnListItemClickListener listener) {
        mListItemClickListener = listener;
    }

    /**
     * Rebuilds all rows on each call and does nothing when the adapter is null. Each view is
     * requested with a null convertView, so no row is reused. A row the adapter returns as null is
     * skipped but still uses up its index, so click positions stay equal to adapter positions.
     */
    public void  setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (this.getChildCount() == 0 || null == mAdapter)
            return;

        mContainer.removeAllViews();

        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, mContainer);
            if (null != v) {
                v.setOnClickListener(new CustomOnClickListener(i));
                mContainer.addView(v);
            }
        }
    }


    /**
     * Holds the row's adapter index, fixed when the row is built. The listener is read at click
     * time, so registering it after setAdapter still works.
     */
    public class CustomOnClickListener implements View.OnClickListener {

        private int mPosition = 0;

        public CustomOnClickListener(int position) {
            mPosition = position;
        }

        public void onClick(View v) {
            if (null != mListItemClickListener)
                mListItemClickListener.onClick(v, mPosition);
        }
    }

    public interface OnListItemClickListener {
        void onClick(View view, int position);
    }

}
