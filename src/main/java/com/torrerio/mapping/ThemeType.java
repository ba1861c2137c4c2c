package com.torrerio.mapping;

/**
 * Types of themes, with the engine's type codes. A type read from the engine is one of these
 * constants, so types can be compared by identity.
 */
public final class ThemeType extends com.torrerio.data.Enum {

	/**
	 * Both codes of each constant are equal.
	 */
	private ThemeType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/**
	 * The codes are not contiguous: 5, 6, 9 and 10 have no constant here, so do not index arrays
	 * by code.
	 */
	public static final ThemeType UNIQUE = new ThemeType(1, 1);

	public static final ThemeType RANGE = new ThemeType(2, 2);

	public static final ThemeType GRADUATEDSYMBOL = new ThemeType(3, 3);

	public static final ThemeType DOTDENSITY = new ThemeType(4, 4);

	public static final ThemeType LABEL = new ThemeType(7, 7);

	public static final ThemeType GRAPH = new ThemeType(8, 8);

	public static final ThemeType GRIDUNIQUE = new ThemeType(11, 11);

	public static final ThemeType GRIDRANGE = new ThemeType(12, 12);

	public static final ThemeType CUSTOM = new ThemeType(13, 13);
}
