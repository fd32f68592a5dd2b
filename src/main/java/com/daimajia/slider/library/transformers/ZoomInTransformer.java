/*
 * Scales pages about their centre: position+1 when negative, otherwise |1-position|, so 0.5 gives
 * 0.5 either side. Alpha is 2 minus the scale within -1..1, giving 1 at position 0, and 0 outside
 * that range.
 */
package com.daimajia.slider.library.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 界面只有一个放大效果
 */

public class ZoomInTransformer extends BaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        ViewHelper.setScaleX(view, scale);
        ViewHelper.setScaleY(view, scale);
        ViewHelper.setPivotX(view, view.getWidth() * .5f);
        ViewHelper.setPivotY(view, view.getHeight() * .5f);
        ViewHelper.setAlpha(view, position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
