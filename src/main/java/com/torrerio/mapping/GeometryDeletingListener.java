package com.torrerio.mapping;

/**
 * 几何对象删除前的监听器
 */
public interface GeometryDeletingListener {
	/**
	 * 几何对象删除前调用
	 */
	public void geometryDeleting(GeometryEvent event);
}
