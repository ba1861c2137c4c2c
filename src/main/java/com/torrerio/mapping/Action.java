package com.torrerio.mapping;

/**
 * 地图控件的动作（操作方式）。actionValue() 是传给引擎的值；引擎返回的值包装为新的 Action，
 * 与常量按值相等（equals）。
 */
public final class Action extends com.torrerio.data.Enum {

	Action(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/** 无动作，控件不响应触摸 */
	public static final Action NULL = new Action(-1, -1);

	/** 漫游 */
	public static final Action PAN = new Action(1, 1);

	/** 点选 */
	public static final Action SELECT = new Action(2, 2);

	/** 编辑节点 */
	public static final Action VERTEXEDIT = new Action(3, 3);

	/** 添加节点 */
	public static final Action VERTEXADD = new Action(4, 4);

	/** 绘制点 */
	public static final Action CREATEPOINT = new Action(5, 5);

	/** 绘制线 */
	public static final Action CREATEPOLYLINE = new Action(6, 6);

	/** 绘制面 */
	public static final Action CREATEPOLYGON = new Action(7, 7);

	/** 量算长度 */
	public static final Action MEASURELENGTH = new Action(8, 8);

	/** 量算面积 */
	public static final Action MEASUREAREA = new Action(9, 9);

	/** 量算角度 */
	public static final Action MEASUREANGLE = new Action(10, 10);

	/** 卷帘 */
	public static final Action SWIPE = new Action(11, 11);

	/**
	 * 传给引擎的动作值
	 */
	public int actionValue() {
		return internalGetUGCValue(this);
	}
}
