/*
 * Vertical tab strip in a ScrollView. Rows from a ListAdapter are stacked in a LinearLayout laid
 * over an ImageView cursor inside a FrameLayout. Tapping a row slides the cursor to that row with
 * a translate animation and then notifies the listener. The cursor's height, and the distance it
 * moves per row, both come from the first row's height, measured once after the first layout.
 */
package com.lorlania.zorn.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.lorlania.zorn.wholesale.R;

public class VerticalSlidingTab extends ScrollView {

    private ViewGroup mContainer 	        		= null;
    private OnListItemClickListener mListItemClickListener = null;
    private int currentPostion = 0;
    Animation animation = null;

    public VerticalSlidingTab(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);

        flLayout=new FrameLayout(context);
        flLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));

        cursor=new ImageView(context);
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);

        cursor.setLayoutParams(lp);

        LinearLayout LL = new LinearLayout(context);
        LL.setOrientation(LinearLayout.VERTICAL);
        LL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer = LL;

        // Adding the cursor before the rows puts it beneath them, so it shows as a highlight
        // behind the selected row.
        flLayout.addView(cursor);
        flLayout.addView(LL);
        this.addView(flLayout);

        this.setVerticalScrollBarEnabled(false);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void registerListItemClickListener(OnListItemClickListener listener) {
        mListItemClickListener = listener;
    }

    public void  setAdapter(ListAdapter adapter) {
        if (this.getChildCount() == 0 || null == adapter)
            return;

        mContainer.removeAllViews();

        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, mContainer);
            if (null != v) {
                v.setOnClickListener(new CustomOnClickListener(i));
                mContainer.addView(v);
            }
        }
        // Only the first non-empty adapter triggers measuring, because totalHeight stays 0 until
        // the layout listener sets it. Later setAdapter calls keep the first measured offset.
        if(adapter.getCount()>0&&totalHeight==0)
        cursor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run only once. The first row's height
                // becomes both the cursor height and the per-row offset.
                cursor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                cursor.getLayoutParams().height=mContainer.getChildAt(0).getHeight();
                totalHeight=mContainer.getHeight();
                offset=cursor.getLayoutParams().height;
                cursor.setBackgroundResource(R.drawable.bg_item_categroy);
            }
        });
    }

    public class CustomOnClickListener implements View.OnClickListener {

        private int mPosition = 0;

        public CustomOnClickListener(int position) {
            mPosition = position;
        }

        public void onClick(View v) {

            // Clicking the current row does nothing, and so does clicking any row while no
            // listener is registered; the cursor does not move either.
            if (null != mListItemClickListener)
                if(currentPostion!=mPosition) {
                    // The cursor moves from currentPostion*offset to mPosition*offset, so the rows
                    // are assumed to share one height. With 40-pixel rows, going from row 1 to row
                    // 3 animates from 40 to 120. setFillAfter keeps the cursor at the end
                    // position, and since currentPostion starts at 0, the cursor begins on the
                    // first row.
                    animation=new TranslateAnimation(0,0,currentPostion*offset,mPosition*offset);
                    animation.setFillAfter(true);
                    animation.setDuration(250);
                    cursor.startAnimation(animation);
                    currentPostion = mPosition;
                    mListItemClickListener.onClick(v, mPosition);
                }
        }
    }

    public interface OnListItemClickListener {
        void onClick(View view, int position);
    }

    private FrameLayout flLayout;
    private ImageView cursor;
    private int totalHeight;
    int offset=0;
}
