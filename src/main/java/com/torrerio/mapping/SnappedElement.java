package com.torrerio.mapping;

import com.torrerio.data.Point2D;

/**
 * A snapped map feature: its layer, geometry ID, snap mode and snapped points.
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
		// points is stored as given, not copied; getPoints hands out this same array, and it may
		// be null.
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
	 * The snapped points, as many as the snap mode gives; null for an unknown snap mode
	 */
	public Point2D[] getPoints() {
		return points;
	}
}
