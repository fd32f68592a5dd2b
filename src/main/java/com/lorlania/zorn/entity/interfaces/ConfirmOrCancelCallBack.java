package com.lorlania.zorn.entity.interfaces;

/**
 * 修改地址的默认确定，
 * 
 *
 */
public interface ConfirmOrCancelCallBack {
	/** 确定 */
	void confirm(int position);

	/** 取消 */
	void cancel(int position);
	
	
	/** 设置默认地址 */
	void setDefault(int position);
}
