// Stand-in for the data module (com.torrerio.data): a grid dataset, in memory.
package com.torrerio.data;

import java.util.Arrays;

/**
 * A grid of width x height cells over its bounds, each holding a value. Row 0 is the top row.
 */
public class DatasetGrid extends Dataset {

	private int width;

	private int height;

	private double noValue = -9999;

	private double[] values;

	DatasetGrid(String name, Datasource datasource, int width, int height, Rectangle2D bounds) {
		super(name, DatasetType.GRID, datasource);
		this.width = width;
		this.height = height;
		this.bounds = bounds.clone();
		values = new double[width * height];
		Arrays.fill(values, noValue);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The value of cells that hold none.
	 */
	public double getNoValue() {
		return noValue;
	}

	public double getValue(int column, int row) {
		return values[row * width + column];
	}

	public void setValue(int column, int row, double value) {
		values[row * width + column] = value;
	}
}
