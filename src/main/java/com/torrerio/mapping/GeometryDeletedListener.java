package com.torrerio.mapping;

/**
 * 几何对象删除后的监听器
 */
public interface GeometryDeletedListener {
	/**
	 * 几何对象删除后调用
	 */
	public void geometryDeleted(GeometryEvent event);
}
