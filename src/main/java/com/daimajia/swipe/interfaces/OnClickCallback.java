/*
 * Callback with one method that receives an integer id when something is clicked.
 */
package com.daimajia.swipe.interfaces;

public interface OnClickCallback {
    public void OnClick(int id);
}
