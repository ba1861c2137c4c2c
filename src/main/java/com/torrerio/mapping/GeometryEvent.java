package com.torrerio.mapping;

import java.util.EventObject;

/**
 * 几何对象添加、修改、删除事件。修改前和删除前的事件可由监听器通过 setCancel(true) 取消操作。
 */
public class GeometryEvent extends EventObject {

	private int id;

	private boolean cancel;

	private Layer layer;

	/**
	 * @param source 发出事件的地图控件
	 * @param id 几何对象的 ID
	 * @param cancel 操作是否已被取消
	 * @param layer 几何对象所在的图层，找不到时为 null
	 */
	public GeometryEvent(Object source, int id, boolean cancel, Layer layer) {
		super(source);
		this.id = id;
		this.cancel = cancel;
		this.layer = layer;
	}

	public int getID() {
		return id;
	}

	public Layer getLayer() {
		return layer;
	}

	public boolean getCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
