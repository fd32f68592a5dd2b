/*
 * Swings each page about its top centre by -15 degrees per unit of position, so at position 1 the
 * page is turned -15 degrees. Horizontal translation is reset to 0 on every call. isPagingEnabled
 * returns true to the base class.
 */
package com.daimajia.slider.library.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 界面切换旋转效果
 */
public class RotateUpTransformer extends BaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float rotation = ROT_MOD * position;
        ViewHelper.setPivotX(view, width * 0.5f);
        ViewHelper.setPivotY(view, 0.0f);
        ViewHelper.setTranslationX(view, 0.0f);
        ViewHelper.setRotation(view, rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
