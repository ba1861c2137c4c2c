package com.torrerio.mapping;

/**
 * 捕捉方式。value() 与传给引擎的值相同；捕捉结果带一个、两个或三个点，见 SnappedElement。
 */
public final class SnapMode extends com.torrerio.data.Enum {

	private SnapMode(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/** 捕捉线的端点（一个点） */
	public static final SnapMode POINT_ON_ENDPOINT = new SnapMode(1, 1);

	/** 捕捉点对象（一个点） */
	public static final SnapMode POINT_ON_POINT = new SnapMode(2, 2);

	/** 捕捉线上的点（捕捉点与所在线段的两个端点） */
	public static final SnapMode POINT_ON_LINE = new SnapMode(4, 4);

	/** 捕捉线段中点（中点与线段的两个端点） */
	public static final SnapMode POINT_ON_MIDPOINT = new SnapMode(8, 8);

	/** 捕捉线段延长线上的点（捕捉点与线段的两个端点） */
	public static final SnapMode POINT_ON_EXTENSION = new SnapMode(16, 16);

	/** 捕捉节点（一个点） */
	public static final SnapMode POINT_ON_NODE = new SnapMode(32, 32);

	/** 平行于已有线段（线段的两个端点） */
	public static final SnapMode LINE_WITH_PARALLEL = new SnapMode(64, 64);

	/** 垂直于已有线段（线段的两个端点） */
	public static final SnapMode LINE_WITH_PERPENDICULAR = new SnapMode(128, 128);

	/** 捕捉交点（一个点） */
	public static final SnapMode POINT_ON_INTERSECTION = new SnapMode(256, 256);

	/** 捕捉面的中心点（一个点） */
	public static final SnapMode POINT_ON_CENTER = new SnapMode(512, 512);

	/** 固定角度的线（参照线段的两个端点） */
	public static final SnapMode LINE_WITH_FIXED_ANGLE = new SnapMode(1024, 1024);

	/** 固定长度的线（参照线段的两个端点） */
	public static final SnapMode LINE_WITH_FIXED_LENGTH = new SnapMode(2048, 2048);

	/** 水平方向（一个点） */
	public static final SnapMode POINT_ON_HORIZONTAL = new SnapMode(4096, 4096);

	/** 竖直方向（一个点） */
	public static final SnapMode POINT_ON_VERTICAL = new SnapMode(8192, 8192);
}
