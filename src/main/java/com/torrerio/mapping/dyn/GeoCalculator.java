/*
 * Static pixel-space helpers for hit tests: an even-odd test of whether a point lies in a ring,
 * the distance between two points, and the smallest distance from a point to a polyline, which
 * falls back to the point distance for a one-point line.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.Point;

import java.util.List;

/**
 * Pixel-space geometry for hit tests.
 */
class GeoCalculator {
	private GeoCalculator() {
	}

	/**
	 * Even-odd ray casting: whether the point lies inside the ring (closed implicitly).
	 */
	static boolean isInside(List<Point> ring, Point point) {
		boolean inside = false;
		int n = ring.size();
		double x = point.getX();
		double y = point.getY();
		for (int i = 0, j = n - 1; i < n; j = i++) {
			double xi = ring.get(i).getX();
			double yi = ring.get(i).getY();
			double xj = ring.get(j).getX();
			double yj = ring.get(j).getY();
			// An edge counts only if it straddles the point's horizontal line, so yj - yi is never
			// zero here. E.g. for the square (0,0),(10,0),(10,10),(0,10) and the point (5,5), only
			// the edge at x=10 crosses to the right of 5, so inside flips once to true.
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
				inside = !inside;
			}
		}
		return inside;
	}

	static double getDistance(Point p1, Point p2) {
		double dx = p1.getX() - p2.getX();
		double dy = p1.getY() - p2.getY();
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * The smallest distance from the point to any segment of the polyline.
	 */
	static double getDistanceToLine(List<Point> line, Point point) {
		if (line.size() == 1) {
			return getDistance(line.get(0), point);
		}
		// An empty line measures no segment and returns Double.MAX_VALUE.
		double min = Double.MAX_VALUE;
		for (int i = 0; i + 1 < line.size(); i++) {
			Point a = line.get(i);
			Point b = line.get(i + 1);
			double dx = b.getX() - a.getX();
			double dy = b.getY() - a.getY();
			double len2 = dx * dx + dy * dy;
			// t is the point's projection as a fraction of the segment; a zero-length segment uses
			// its start, and clamping keeps the foot on the segment.
			double t = len2 == 0 ? 0 : ((point.getX() - a.getX()) * dx + (point.getY() - a.getY()) * dy) / len2;
			t = Math.max(0, Math.min(1, t));
			double px = a.getX() + t * dx - point.getX();
			double py = a.getY() + t * dy - point.getY();
			min = Math.min(min, Math.sqrt(px * px + py * py));
		}
		return min;
	}
}
