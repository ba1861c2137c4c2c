package com.torrerio.mapping;

/**
 * 屏幕方向改变监听器
 */
public interface ConfigurationChangedListener {
	/**
	 * 切换为横屏时调用
	 */
	public void toHorizontalScreen();

	/**
	 * 切换为竖屏时调用
	 */
	public void toVerticalScreen();
}
