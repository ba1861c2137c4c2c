// Stand-in for the data module (com.torrerio.data): the types of dataset.
package com.torrerio.data;

/**
 * The types of dataset; value and engine code are the same number.
 */
public final class DatasetType extends Enum {

	private DatasetType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final DatasetType TABULAR = new DatasetType(0, 0);

	public static final DatasetType POINT = new DatasetType(1, 1);

	public static final DatasetType LINE = new DatasetType(2, 2);

	public static final DatasetType REGION = new DatasetType(3, 3);

	public static final DatasetType TEXT = new DatasetType(4, 4);

	public static final DatasetType CAD = new DatasetType(5, 5);

	public static final DatasetType NETWORK = new DatasetType(6, 6);

	public static final DatasetType IMAGE = new DatasetType(7, 7);

	public static final DatasetType GRID = new DatasetType(8, 8);

	public static final DatasetType WMS = new DatasetType(9, 9);

	public static final DatasetType WCS = new DatasetType(10, 10);

	public static final DatasetType WFS = new DatasetType(11, 11);
}
