/*
 * Flips each page about its vertical centre line by 180 degrees per unit of position. Past 90
 * degrees, meaning a position offset above 0.5, the page is hidden so its back face never shows.
 */
package com.daimajia.slider.library.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        float rotation = 180f * position;
        ViewHelper.setAlpha(view, rotation > 90f || rotation < -90f ? 0 : 1);
        ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
        ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
        ViewHelper.setRotationY(view, rotation);
    }

}
