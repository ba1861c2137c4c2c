package com.torrerio.mapping;

/**
 * 绘制耗时监听器
 */
public interface PaintProfileListener {
	/**
	 * 一次绘制结束时调用
	 * @param cost 绘制耗时，单位毫秒
	 */
	public void paintCost(int cost);
}
