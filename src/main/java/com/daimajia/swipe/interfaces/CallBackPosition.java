/*
 * Callback that reports a row view, its parent, its position and two more integers.
 */
package com.daimajia.swipe.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface CallBackPosition {
    public void callposition(View view, ViewGroup parent, int position, int bageNum,int type);
}
