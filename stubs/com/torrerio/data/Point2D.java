// Stand-in for the data module (com.torrerio.data): a point in map coordinates.
package com.torrerio.data;

/**
 * A point in map coordinates.
 */
public class Point2D {

	private double x;

	private double y;

	public Point2D() {
	}

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Point2D(Point2D point) {
		this(point.x, point.y);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public Point2D clone() {
		return new Point2D(this);
	}

	public String toString() {
		return "{X=" + x + ",Y=" + y + "}";
	}
}
