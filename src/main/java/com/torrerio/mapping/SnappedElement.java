package com.torrerio.mapping;

import com.torrerio.data.Point2D;

/**
 * 一个被捕捉到的地图要素：所在图层、几何对象 ID、捕捉方式和捕捉点。
 */
public class SnappedElement {

	private Layer layer;

	private int geometryID;

	private SnapMode snapMode;

	private Point2D[] points;

	SnappedElement(Layer layer, int geometryID, SnapMode snapMode, Point2D[] points) {
		this.layer = layer;
		this.geometryID = geometryID;
		this.snapMode = snapMode;
		this.points = points;
	}

	public Layer getLayer() {
		return layer;
	}

	public int getGeometryID() {
		return geometryID;
	}

	public SnapMode getSnapMode() {
		return snapMode;
	}

	/**
	 * 捕捉点，个数由捕捉方式决定；未知的捕捉方式为 null
	 */
	public Point2D[] getPoints() {
		return points;
	}
}
