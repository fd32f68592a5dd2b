/*
 * At positive positions, shifts a page left by width times position, for example -500 at 0.5 with
 * width 1000. This holds the page in place, while pages at negative positions keep a translation
 * of 0.
 */
package com.daimajia.slider.library.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 界面滑动切换  后一页在前一页上面滑动
 */

public class StackTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);
    }
}
