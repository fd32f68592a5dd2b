/*
 * Callback that reports a click by the clicked item's position.
 */
package com.lorlania.zorn.entity.interfaces;

public interface OnClickCallback {


	/** 点击 */
	void OnClick(int position);

	
	

}
