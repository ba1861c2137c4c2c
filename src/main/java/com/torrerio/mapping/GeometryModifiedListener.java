package com.torrerio.mapping;

/**
 * 几何对象修改后的监听器
 */
public interface GeometryModifiedListener {
	/**
	 * 几何对象修改后调用
	 */
	public void geometryModified(GeometryEvent event);
}
