// Stand-in for the data module (com.torrerio.data): a colour value.
package com.torrerio.data;

/**
 * A colour, kept as one ARGB int (alpha in the high byte).
 */
public class Color {

	private final int argb;

	/**
	 * @param argb the colour as an ARGB int, as android.graphics.Color makes it.
	 */
	public Color(int argb) {
		this.argb = argb;
	}

	/**
	 * An opaque colour.
	 */
	public Color(int red, int green, int blue) {
		this(0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
	}

	/**
	 * @return the colour as an ARGB int.
	 */
	public int getRGB() {
		return argb;
	}

	/**
	 * @return the colour with its alpha, as the same ARGB int the constructor took.
	 */
	public int getRGBA() {
		return argb;
	}

	public String toString() {
		return String.format("#%08X", argb);
	}
}
