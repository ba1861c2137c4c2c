package com.torrerio.mapping;

/**
 * 地图刷新监听器
 */
public interface RefreshListener {
	/**
	 * 地图刷新完成时调用
	 */
	public void mapRefresh();
}
