package com.torrerio.mapping;

/**
 * 地图绘制前的监听器
 */
public interface BeforMapDrawListener {
	/**
	 * 引擎绘制地图之前调用，参数由引擎给出
	 */
	public void beforMapDrawCallback(int first, int second, int third, int fourth, int fifth);
}
