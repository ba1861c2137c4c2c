package com.torrerio.mapping;

/**
 * Whether a label theme draws plain labels or a matrix of labels.
 */
public final class ThemeLabelType extends com.torrerio.data.Enum {

	/**
	 * The value is the Java code and ugcValue the engine code; the two are equal for both
	 * constants.
	 */
	private ThemeLabelType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final ThemeLabelType NORMAL = new ThemeLabelType(0, 0);

	public static final ThemeLabelType MATRIX = new ThemeLabelType(1, 1);
}
