/*
 * Lets a parent scroll container take over a downward drag that starts while the page is scrolled
 * to the top; otherwise touch events stay inside the WebView.
 */
package com.lorlania.zorn.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 
 * 封装WebView,解决父容器滑动冲突
 * 
 */
public class CustWebView extends WebView {
	boolean allowDragTop = true;
	// 按下时的坐标, 判断是上拉还是下拉
	float downY = 0;
	boolean needConsumeTouch = true;

	public CustWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustWebView(Context context) {
		this(context, null);
	}

	public CustWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			// 每次按下时重置状态
			needConsumeTouch = true;
			allowDragTop = isAtTop(); // 是否允许拖动到顶部
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (!needConsumeTouch) {
				this.getParent().requestDisallowInterceptTouchEvent(false);
				return handled;
			}
			// Example: the finger goes down at rawY 500 on a page at the top and moves to 503.
			// That 3-pixel pull exceeds 2, so the rest of the gesture is released to the parent
			// and the WebView stops receiving the moves.
			if (allowDragTop && ev.getRawY() - downY > 2) {
				needConsumeTouch = false;
				this.getParent().requestDisallowInterceptTouchEvent(false);
				return handled;
			}
		}
		this.getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
		handled = super.dispatchTouchEvent(ev);
		return handled;
	}

	private boolean isAtTop() {
		return getScrollY() == 0;
	}
}
