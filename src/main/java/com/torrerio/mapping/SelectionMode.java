package com.torrerio.mapping;

/**
 * 地图控件的选择模式。value() 与传给引擎的值相同。
 */
public final class SelectionMode extends com.torrerio.data.Enum {

	private SelectionMode(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/** 每次点选选中容限内最近的一个对象 */
	public static final SelectionMode SINGLE = new SelectionMode(1, 1);

	/** 每次点选选中容限内的所有对象，通过 geometryMultiSelected 通知 */
	public static final SelectionMode MULTIPLE = new SelectionMode(2, 2);
}
