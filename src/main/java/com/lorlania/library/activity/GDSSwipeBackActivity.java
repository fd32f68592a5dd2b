package com.lorlania.library.activity;

import android.view.MotionEvent;

/**
 * A screen that finishes when the finger swipes from its left edge across a third of its width.
 */
public abstract class GDSSwipeBackActivity extends GDSBaseActivity {

	private float downX = -1, downY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The edge is 20 dp wide; downX is -1 when the touch began outside it.
		float edge = 20 * getResources().getDisplayMetrics().density;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX() <= edge ? ev.getX() : -1;
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (downX >= 0) {
				float dx = ev.getX() - downX;
				// At width 1080 the finger must travel over 360 px, and further sideways than up
				// or down.
				if (dx > getWindow().getDecorView().getWidth() / 3f
						&& dx > Math.abs(ev.getY() - downY)) {
					downX = -1;
					finish();
					// The ACTION_UP is consumed, so the views below never receive it.
					return true;
				}
			}
			downX = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
