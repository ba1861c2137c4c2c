// Stand-in for the data module (com.torrerio.data): a region (polygon) geometry of one or more
// rings.
package com.torrerio.data;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A region of one or more rings, each a list of points; a ring need not repeat its first point.
 * A point is inside when a ray from it crosses the rings an odd number of times, so a ring inside
 * another is a hole.
 */
public class GeoRegion extends Geometry {

	private final ArrayList<Point2Ds> parts = new ArrayList<Point2Ds>();

	public GeoRegion() {
	}

	public GeoRegion(Point2Ds points) {
		addPart(points);
	}

	/**
	 * Adds a copy of points as a ring; returns its index.
	 */
	public int addPart(Point2Ds points) {
		parts.add(new Point2Ds(points));
		return parts.size() - 1;
	}

	/**
	 * A copy of the points of a ring.
	 */
	public Point2Ds getPart(int index) {
		return new Point2Ds(parts.get(index));
	}

	public int getPartCount() {
		return parts.size();
	}

	public GeometryType getType() {
		return GeometryType.GEOREGION;
	}

	public Rectangle2D getBounds() {
		return boundsOf(getNodes());
	}

	/**
	 * The middle of the widest inside stretch of the horizontal line through the centre of the
	 * bounds.
	 */
	public Point2D getInnerPoint() {
		Rectangle2D bounds = getBounds();
		double y = bounds.getCenter().getY();
		double[] xs = crossings(y);
		double bestWidth = -1;
		Point2D best = bounds.getCenter();
		for (int i = 0; i + 1 < xs.length; i += 2) {
			if (xs[i + 1] - xs[i] > bestWidth) {
				bestWidth = xs[i + 1] - xs[i];
				best = new Point2D((xs[i] + xs[i + 1]) / 2, y);
			}
		}
		return best;
	}

	/**
	 * The sorted x where the horizontal line at y crosses the ring edges.
	 */
	private double[] crossings(double y) {
		double[] xs = new double[0];
		for (Point2Ds ring : parts) {
			int n = ring.getCount();
			for (int i = 0; i < n; i++) {
				Point2D a = ring.getItem(i);
				Point2D b = ring.getItem((i + 1) % n);
				if ((a.getY() > y) != (b.getY() > y)) {
					xs = Arrays.copyOf(xs, xs.length + 1);
					xs[xs.length - 1] = a.getX() + (y - a.getY()) * (b.getX() - a.getX()) / (b.getY() - a.getY());
				}
			}
		}
		Arrays.sort(xs);
		return xs;
	}

	/**
	 * True when point is inside the region.
	 */
	boolean covers(Point2D point) {
		int left = 0;
		for (double x : crossings(point.getY())) {
			if (x < point.getX()) {
				left++;
			}
		}
		return left % 2 == 1;
	}

	public GeoRegion clone() {
		GeoRegion region = new GeoRegion();
		for (Point2Ds part : parts) {
			region.addPart(part);
		}
		return (GeoRegion) copyInto(region);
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

	protected static void clearHandle(GeoRegion region) {
		region.clearHandle();
	}
}
