package com.torrerio.mapping;

/**
 * 地图惯性监听器
 */
public interface MapInertiaListener {
	/**
	 * 地图惯性移动开始时调用
	 */
	public void inertiaStart();

	/**
	 * 地图惯性移动结束时调用
	 */
	public void inertiaFinish();
}
