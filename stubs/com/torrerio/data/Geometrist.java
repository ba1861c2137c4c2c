// Stand-in for the data module (com.torrerio.data): spatial relations and measures of geometries.
package com.torrerio.data;

import java.util.ArrayList;

/**
 * Spatial operations on geometries.
 */
public class Geometrist {

	private Geometrist() {
	}

	/**
	 * True when the two geometries share at least one point: an edge of one touches or crosses an
	 * edge of the other, or one lies inside a region of the other. Points and texts count as their
	 * (anchor) points.
	 */
	public static boolean hasIntersection(Geometry geometry1, Geometry geometry2) {
		Rectangle2D b1 = geometry1.getBounds();
		Rectangle2D b2 = geometry2.getBounds();
		if (b1.getLeft() > b2.getRight() || b2.getLeft() > b1.getRight() || b1.getBottom() > b2.getTop()
				|| b2.getBottom() > b1.getTop()) {
			return false;
		}
		for (Point2D[] s1 : segments(geometry1)) {
			for (Point2D[] s2 : segments(geometry2)) {
				if (segmentsMeet(s1[0], s1[1], s2[0], s2[1])) {
					return true;
				}
			}
		}
		return inside(geometry1, geometry2) || inside(geometry2, geometry1);
	}

	/**
	 * The length of line in metres. Longitude/latitude lines are measured along great circles of
	 * the spheroid's axis; any other line in its own units.
	 */
	public static double computeGeodesicLength(GeoLine line, PrjCoordSys prjCoordSys) {
		boolean geographic = prjCoordSys.getType().equals(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE);
		double radius = prjCoordSys.getGeoCoordSys().getGeoDatum().getGeoSpheroid().getAxis();
		double length = 0;
		for (int k = 0; k < line.getPartCount(); k++) {
			Point2Ds part = line.getPart(k);
			for (int i = 1; i < part.getCount(); i++) {
				Point2D a = part.getItem(i - 1);
				Point2D b = part.getItem(i);
				if (geographic) {
					length += greatCircleDistance(a, b, radius);
				} else {
					length += Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
				}
			}
		}
		return length;
	}

	/**
	 * The great-circle distance between two longitude/latitude points on a sphere of the given
	 * radius, in the radius's units.
	 */
	public static double greatCircleDistance(Point2D a, Point2D b, double radius) {
		double lat1 = Math.toRadians(a.getY());
		double lat2 = Math.toRadians(b.getY());
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b.getX() - a.getX()) / 2), 2);
		return 2 * radius * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * True when a point of inner lies inside outer, a region.
	 */
	private static boolean inside(Geometry inner, Geometry outer) {
		if (!(outer instanceof GeoRegion)) {
			return false;
		}
		Point2Ds nodes = inner.getNodes();
		for (int i = 0; i < nodes.getCount(); i++) {
			if (((GeoRegion) outer).covers(nodes.getItem(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The edges of a geometry; a lone point is an edge of length 0. Region rings are closed.
	 */
	private static ArrayList<Point2D[]> segments(Geometry geometry) {
		ArrayList<Point2Ds> parts = new ArrayList<Point2Ds>();
		if (geometry instanceof GeoLine) {
			for (int i = 0; i < ((GeoLine) geometry).getPartCount(); i++) {
				parts.add(((GeoLine) geometry).getPart(i));
			}
		} else if (geometry instanceof GeoRegion) {
			for (int i = 0; i < ((GeoRegion) geometry).getPartCount(); i++) {
				Point2Ds ring = ((GeoRegion) geometry).getPart(i);
				if (ring.getCount() > 1) {
					ring.add(ring.getItem(0));
				}
				parts.add(ring);
			}
		} else {
			Point2Ds nodes = geometry.getNodes();
			for (int i = 0; i < nodes.getCount(); i++) {
				Point2Ds single = new Point2Ds();
				single.add(nodes.getItem(i));
				parts.add(single);
			}
		}
		ArrayList<Point2D[]> segments = new ArrayList<Point2D[]>();
		for (Point2Ds part : parts) {
			if (part.getCount() == 1) {
				segments.add(new Point2D[] { part.getItem(0), part.getItem(0) });
			}
			for (int i = 1; i < part.getCount(); i++) {
				segments.add(new Point2D[] { part.getItem(i - 1), part.getItem(i) });
			}
		}
		return segments;
	}

	private static boolean segmentsMeet(Point2D p1, Point2D p2, Point2D q1, Point2D q2) {
		double d1 = cross(q1, q2, p1);
		double d2 = cross(q1, q2, p2);
		double d3 = cross(p1, p2, q1);
		double d4 = cross(p1, p2, q2);
		if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
			return true;
		}
		return (d1 == 0 && onSegment(q1, q2, p1)) || (d2 == 0 && onSegment(q1, q2, p2))
				|| (d3 == 0 && onSegment(p1, p2, q1)) || (d4 == 0 && onSegment(p1, p2, q2));
	}

	/**
	 * The cross product of (b - a) and (c - a): which side of line ab c lies on.
	 */
	private static double cross(Point2D a, Point2D b, Point2D c) {
		return (b.getX() - a.getX()) * (c.getY() - a.getY()) - (b.getY() - a.getY()) * (c.getX() - a.getX());
	}

	/**
	 * For c on the line through a and b: whether it lies between them.
	 */
	private static boolean onSegment(Point2D a, Point2D b, Point2D c) {
		return Math.min(a.getX(), b.getX()) <= c.getX() && c.getX() <= Math.max(a.getX(), b.getX())
				&& Math.min(a.getY(), b.getY()) <= c.getY() && c.getY() <= Math.max(a.getY(), b.getY());
	}
}
