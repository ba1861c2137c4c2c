package com.torrerio.mapping;

/**
 * 地图控件动作改变监听器
 */
public interface ActionChangedListener {
	/**
	 * 动作改变时调用
	 * @param oldAction 改变前的动作
	 * @param newAction 改变后的动作
	 */
	public void actionChanged(Action oldAction, Action newAction);
}
