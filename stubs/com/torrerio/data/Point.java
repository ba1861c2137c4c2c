// Stand-in for the data module (com.torrerio.data): a point in pixels.
package com.torrerio.data;

/**
 * A point in integer (pixel) coordinates; compared by value.
 */
public class Point {

	private int x;

	private int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public boolean equals(Object obj) {
		return obj instanceof Point && ((Point) obj).x == x && ((Point) obj).y == y;
	}

	public int hashCode() {
		return 31 * x + y;
	}

	public String toString() {
		return "{X=" + x + ",Y=" + y + "}";
	}
}
