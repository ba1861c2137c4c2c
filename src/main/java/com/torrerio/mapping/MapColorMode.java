/*
 * Defines the colour modes as five fixed constants of the library's Enum type, each giving the
 * same number, from 0 to 4, as both its values.
 */
package com.torrerio.mapping;

/**
 * Colour mode in which a map is drawn.
 */
public final class MapColorMode extends com.torrerio.data.Enum {

	/**
	 * Private, so the constants below are the only instances this class makes.
	 */
	private MapColorMode(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final MapColorMode DEFAULT = new MapColorMode(0, 0);

	public static final MapColorMode BLACK_WHITE = new MapColorMode(1, 1);

	public static final MapColorMode GRAY = new MapColorMode(2, 2);

	public static final MapColorMode BLACK_WHITE_REVERSE = new MapColorMode(3, 3);

	public static final MapColorMode ONLY_BLACK_WHITE_REVERSE = new MapColorMode(4, 4);
}
