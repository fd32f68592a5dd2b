/*
 * Callback that hands a single string back to its listener.
 */
package com.daimajia.swipe.interfaces;

public interface CallBackString {
    public void callBackStr(String str);
}
