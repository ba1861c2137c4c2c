// Stand-in for the data module (com.torrerio.data): a point geometry.
package com.torrerio.data;

/**
 * A point geometry.
 */
public class GeoPoint extends Geometry {

	private double x;

	private double y;

	public GeoPoint(Point2D point) {
		x = point.getX();
		y = point.getY();
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public GeometryType getType() {
		return GeometryType.GEOPOINT;
	}

	public Rectangle2D getBounds() {
		return new Rectangle2D(x, y, x, y);
	}

	public Point2D getInnerPoint() {
		return new Point2D(x, y);
	}

	public GeoPoint clone() {
		return (GeoPoint) copyInto(new GeoPoint(new Point2D(x, y)));
	}

	Point2Ds getNodes() {
		Point2Ds nodes = new Point2Ds();
		nodes.add(new Point2D(x, y));
		return nodes;
	}
}
