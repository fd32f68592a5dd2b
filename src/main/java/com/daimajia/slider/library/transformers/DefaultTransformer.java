/*
 * Leaves pages as BaseTransformer resets them and turns paging on, so pages slide as usual.
 */
package com.daimajia.slider.library.transformers;

import android.view.View;

/** Pages slide as usual. */
public class DefaultTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}
}
