// Stand-in for the data module (com.torrerio.data): a point with a height.
package com.torrerio.data;

/**
 * A point in map coordinates with z.
 */
public class Point3D {

	private double x;

	private double y;

	private double z;

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}
}
