/*
 * Page fade: within -1..1 alpha is 1 minus the distance from 0, for example 0.75 at -0.25; beyond
 * that range alpha is fixed at 0.6.
 */
package com.daimajia.slider.library.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        if (position < -1 || position > 1) {
            ViewHelper.setAlpha(view, 0.6F);
        } else if (position <= 0 || position <= 1) {
            ViewHelper.setAlpha(view, position <= 0 ? position + 1 : 1 - position);
        } else if (position == 0) {
            ViewHelper.setAlpha(view, 1);
        }

    }

}
