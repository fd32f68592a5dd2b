/*
 * Callback that receives a list position together with a type string.
 */
package com.daimajia.swipe.interfaces;

public interface OrderClickCallbak {
    public void orderCallback(int position, String type);
}
