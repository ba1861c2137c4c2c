// Stand-in for the data module (com.torrerio.data): a line geometry of one or more parts.
package com.torrerio.data;

import java.util.ArrayList;

/**
 * A line of one or more parts, each a list of points.
 */
public class GeoLine extends Geometry {

	private final ArrayList<Point2Ds> parts = new ArrayList<Point2Ds>();

	public GeoLine() {
	}

	public GeoLine(Point2Ds points) {
		addPart(points);
	}

	/**
	 * Adds a copy of points as a part; returns its index.
	 */
	public int addPart(Point2Ds points) {
		parts.add(new Point2Ds(points));
		return parts.size() - 1;
	}

	/**
	 * A copy of the points of a part.
	 */
	public Point2Ds getPart(int index) {
		return new Point2Ds(parts.get(index));
	}

	public int getPartCount() {
		return parts.size();
	}

	public GeometryType getType() {
		return GeometryType.GEOLINE;
	}

	public Rectangle2D getBounds() {
		return boundsOf(getNodes());
	}

	/**
	 * The point halfway along the first part.
	 */
	public Point2D getInnerPoint() {
		if (parts.isEmpty() || parts.get(0).getCount() == 0) {
			return null;
		}
		Point2Ds part = parts.get(0);
		double length = 0;
		for (int i = 1; i < part.getCount(); i++) {
			length += distance(part.getItem(i - 1), part.getItem(i));
		}
		double rest = length / 2;
		for (int i = 1; i < part.getCount(); i++) {
			Point2D a = part.getItem(i - 1);
			Point2D b = part.getItem(i);
			double d = distance(a, b);
			if (d > 0 && rest <= d) {
				return new Point2D(a.getX() + (b.getX() - a.getX()) * rest / d, a.getY() + (b.getY() - a.getY()) * rest / d);
			}
			rest -= d;
		}
		return part.getItem(0);
	}

	private static double distance(Point2D a, Point2D b) {
		return Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
	}

	public GeoLine clone() {
		GeoLine line = new GeoLine();
		for (Point2Ds part : parts) {
			line.addPart(part);
		}
		return (GeoLine) copyInto(line);
	}

	Point2Ds getNodes() {
		Point2Ds nodes = new Point2Ds();
		for (Point2Ds part : parts) {
			for (int i = 0; i < part.getCount(); i++) {
				nodes.add(part.getItem(i));
			}
		}
		return nodes;
	}
}
