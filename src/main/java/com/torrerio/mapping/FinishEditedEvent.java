package com.torrerio.mapping;

import java.util.EventObject;

/**
 * 编辑完成事件
 */
public class FinishEditedEvent extends EventObject {

	private Layer layer;

	private int[] ids;

	private int count;

	/**
	 * @param source 发出事件的地图控件
	 * @param layer 编辑图层
	 * @param ids 编辑的几何对象的 ID
	 * @param count 编辑的几何对象的个数
	 */
	public FinishEditedEvent(Object source, Layer layer, int[] ids, int count) {
		super(source);
		this.layer = layer;
		this.ids = ids;
		this.count = count;
	}

	public Layer getLayer() {
		return layer;
	}

	public int[] getIDs() {
		return ids;
	}

	public int getCount() {
		return count;
	}
}
