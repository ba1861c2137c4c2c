package com.torrerio.mapping.imChart;

import com.torrerio.data.Point2D;

/**
 * A point of a ChartView in map coordinates, with the weight that picks its colour segment.
 */
public class ChartPoint {

	/**
	 * Null until a point is set.
	 */
	private Point2D mPoint = null;
	/**
	 * Compared with the scheme's segment values to pick the colour.
	 */
	private double mWeighted = 0;

	public ChartPoint() {
	}

	public ChartPoint(Point2D point, double weighted) {
		mPoint = point;
		mWeighted = weighted;
	}

	public Point2D getPoint() {
		return mPoint;
	}

	public void setPoint(Point2D point) {
		mPoint = point;
	}

	public double getWeighted() {
		return mWeighted;
	}

	public void setWeighted(double weighted) {
		mWeighted = weighted;
	}
}
