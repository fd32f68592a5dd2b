/*
 * Callback that delivers a position together with a list of GoodsInfo entries.
 */
package com.lorlania.zorn.entity.interfaces;

import com.lorlania.zorn.entity.GoodsInfo;

import java.util.ArrayList;

/**
 * 购物车购物数据修改，更新回调
 *
 */
public interface shopInfoCallBack {
	void callback(int position, ArrayList<GoodsInfo> data);
}
