package com.torrerio.mapping;

/**
 * 几何对象修改前的监听器
 */
public interface GeometryModifyingListener {
	/**
	 * 几何对象修改前调用
	 */
	public void geometryModifying(GeometryEvent event);
}
