// Stand-in for the data module (com.torrerio.data): a width and a height.
package com.torrerio.data;

/**
 * A size in map units.
 */
public class Size2D {

	private double width;

	private double height;

	public Size2D(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setHeight(double height) {
		this.height = height;
	}
}
