package com.daimajia.slider.library.transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * A page transformer: each page is first put back to its plain state (kept in place unless
 * paging is enabled), then onTransform moves it.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View view, float position);

	/** True to let the pages slide as usual under the transform. */
	protected boolean isPagingEnabled() {
		return false;
	}

	@Override
	public void transformPage(View view, float position) {
		// Page views are reused at other positions, so every property a subclass may set is put
		// back first.
		ViewHelper.setAlpha(view, 1f);
		ViewHelper.setScaleX(view, 1f);
		ViewHelper.setScaleY(view, 1f);
		ViewHelper.setRotation(view, 0f);
		ViewHelper.setRotationY(view, 0f);
		ViewHelper.setPivotX(view, view.getWidth() / 2f);
		ViewHelper.setPivotY(view, view.getHeight() / 2f);
		// Cancels the pager's own sliding so pages stay in place: width 400 at position 0.5 gives
		// -200 px.
		ViewHelper.setTranslationX(view, isPagingEnabled() ? 0f : -view.getWidth() * position);
		onTransform(view, position);
	}
}
