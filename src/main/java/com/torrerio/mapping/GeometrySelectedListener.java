package com.torrerio.mapping;

import java.util.ArrayList;

/**
 * 几何对象选中监听器
 */
public interface GeometrySelectedListener {
	/**
	 * 选中一个几何对象时调用
	 */
	public void geometrySelected(GeometrySelectedEvent event);

	/**
	 * 一次选中多个几何对象时调用
	 */
	public void geometryMultiSelected(ArrayList<GeometrySelectedEvent> events);
}
