/*
 * Tracks a cart item's quantity and checked flag; the quantity starts at 0 and changes by one per
 * call.
 */
package com.lorlania.zorn.entity;

public class Shop {

	/** 商品数量 */
	private int count;

	// 是否删除
	private boolean isCheck;

	/** 获取数量 **/
	public int getCount() {
		return count;
	}

	/** 数量加 **/
	public void addCount() {
		this.count++;
	}

	/** 数量减 **/
	public void subCount() {
		// Decrements only while the result stays at least 1, so 3 becomes 2, but 1 and 0 are left
		// as they are.
		if ((this.count - 1) >= 1) {
			this.count--;
		}
	}

	/** 设置数量最大值 数量加 **/
	public void addCount(int maxCount) {
		// A cap below 1 is raised to 1; with cap 5, count 4 becomes 5 and then stays at 5.
		if (maxCount < 1) {
			maxCount = 1;
		}
		if ((this.count + 1) <= maxCount) {
			this.count++;
		}
	}

	/** item是否check **/
	public boolean isCheck() {
		return isCheck;
	}

	/** 设置item check **/
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
