/*
 * Callback with one method that receives an integer for an item click.
 */
package com.daimajia.swipe.interfaces;

public interface OnItemClickCallback {
   public void onItemClick(int id);
}
