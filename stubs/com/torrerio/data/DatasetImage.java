// Stand-in for the data module (com.torrerio.data): an image dataset, in memory.
package com.torrerio.data;

/**
 * An image of width x height ARGB pixels over its bounds. Row 0 is the top row.
 */
public class DatasetImage extends Dataset {

	private int width;

	private int height;

	private int[] pixels;

	DatasetImage(String name, Datasource datasource, int width, int height, Rectangle2D bounds) {
		super(name, DatasetType.IMAGE, datasource);
		this.width = width;
		this.height = height;
		this.bounds = bounds.clone();
		pixels = new int[width * height];
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPixel(int column, int row) {
		return pixels[row * width + column];
	}

	public void setPixel(int column, int row, int argb) {
		pixels[row * width + column] = argb;
	}
}
