package com.torrerio.mapping;

import java.util.EventObject;

/**
 * 几何对象选中事件
 */
public class GeometrySelectedEvent extends EventObject {

	private Layer layer;

	private int geometryID;

	/**
	 * @param source 发出事件的地图控件
	 * @param layer 选中对象所在的图层
	 * @param geometryID 选中对象的 ID
	 */
	public GeometrySelectedEvent(Object source, Layer layer, int geometryID) {
		super(source);
		this.layer = layer;
		this.geometryID = geometryID;
	}

	public Layer getLayer() {
		return layer;
	}

	public int getGeometryID() {
		return geometryID;
	}
}
