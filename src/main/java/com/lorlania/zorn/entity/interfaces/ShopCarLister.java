/*
 * Listener for cart actions by item position: selection with whole-shop selection state, deletion,
 * and quantity increase or decrease.
 */
package com.lorlania.zorn.entity.interfaces;

public interface ShopCarLister {
	/** 选中,isSelectThis当前商品的选中状态，isSelectShop当前店铺所有商品是否全部选中  */
	void select(int position,boolean isSelectThis,boolean isSelectShop);

	/** 删除，position商品position */
	void delete(int position);

	/** 增加，position商品position,number数量 */
	void add(int position, int number);

	/** 减少，position商品position，number数量 */
	void cut(int position, int number);
}
