// Stand-in for the data module (com.torrerio.data): a list of map points.
package com.torrerio.data;

import java.util.ArrayList;

/**
 * An ordered list of points. Points are held by value: add and setItem store copies, getItem
 * returns one.
 */
public class Point2Ds {

	private final ArrayList<Point2D> points = new ArrayList<Point2D>();

	public Point2Ds() {
	}

	public Point2Ds(Point2Ds points) {
		for (Point2D p : points.points) {
			this.points.add(new Point2D(p));
		}
	}

	/**
	 * @return the index of the added point.
	 */
	public int add(Point2D point) {
		points.add(new Point2D(point));
		return points.size() - 1;
	}

	public Point2D getItem(int index) {
		return new Point2D(points.get(index));
	}

	public void setItem(int index, Point2D point) {
		points.set(index, new Point2D(point));
	}

	public int getCount() {
		return points.size();
	}

	public void clear() {
		points.clear();
	}
}
