package com.torrerio.mapping;

/**
 * 几何对象添加后的监听器
 */
public interface GeometryAddedListener {
	/**
	 * 几何对象添加后调用
	 */
	public void geometryAdded(GeometryEvent event);
}
