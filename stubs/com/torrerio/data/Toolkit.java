// Stand-in for the data module (com.torrerio.data): small shared tools.
package com.torrerio.data;

/**
 * Small shared tools.
 */
public class Toolkit {

	private static final double EPSILON = 1e-10;

	protected Toolkit() {
	}

	/**
	 * True when value is zero within 1e-10.
	 */
	public static boolean isZero(double value) {
		return Math.abs(value) < EPSILON;
	}

	/**
	 * The dataset behind handle, or null.
	 */
	protected static Dataset toManageDataset(Workspace workspace, long handle) {
		Object dataset = InternalHandle.lookup(handle);
		return dataset instanceof Dataset ? (Dataset) dataset : null;
	}
}
