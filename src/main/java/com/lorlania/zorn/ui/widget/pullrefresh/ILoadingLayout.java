package com.lorlania.zorn.ui.widget.pullrefresh;

/**
 * Contract for a pull-to-refresh header or footer: it reports its height and state and follows the
 * pull distance.
 */
public interface ILoadingLayout {

	/** 
	 *- 状态 
	 */
	public enum State {
		NONE,
		/** 重设为头部状态 */
		RESET,
		/** 下拉到可以进入RELEASE_TO_REFRESH的状态 */
		PULL_TO_REFRESH,
		/** 释放刷新 */
		RELEASE_TO_REFRESH,
		/** 正在刷新 */
		REFRESHING,
		/** 加载更多 */
		@Deprecated
		LOADING,
		/** 没有数据 */
		NO_MORE_DATA;
	}

	/**
	 *- 获取内容高度
	 */
	public int getContentSize();

	/**
	 *- 获取刷新状态
	 */
	public State getState();

	/**
	 *- 滑动高度监听,高度越大表示当前滑动超过头部控件定义的高度也大
	 * 
	 * @param scaleOfLayout
	 */
	public void onPull(float scaleOfLayout);

	/**
	 *- 设置刷新状态
	 * 
	 * @param state
	 */
	public void setState(State state);
}
