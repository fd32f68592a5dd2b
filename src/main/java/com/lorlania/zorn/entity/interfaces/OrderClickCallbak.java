package com.lorlania.zorn.entity.interfaces;

/** 点击 */
public interface OrderClickCallbak {

	/**
	 * 回调接口
	 * @param data：0,1,2,3   0-支付    1-投诉   2-取消投诉  3-评价
	 * @param id:订单id
	 */
	void orderCallback(int data, String id);

}
