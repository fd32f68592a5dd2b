/*
 * Shrinks and fades each page by its distance from the centre, with paging left on.
 */
package com.daimajia.slider.library.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/** Pages shrink and fade as they slide away from the middle. */
public class ZoomOutTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		// A page at position 0.5 gets scale 0.9 and alpha 0.75; from one page away on, scale stays
		// 0.8 and alpha is 0.
		float scale = 1f - Math.min(1f, Math.abs(position)) * 0.2f;
		ViewHelper.setScaleX(view, scale);
		ViewHelper.setScaleY(view, scale);
		ViewHelper.setAlpha(view, Math.abs(position) >= 1f ? 0f : 1f - Math.abs(position) / 2f);
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}
}
