// Stand-in for the data module (com.torrerio.data): the colour ramps themes are made with.
package com.torrerio.data;

/**
 * The colour ramps; value and engine code are the same number. Each ramp runs evenly through its
 * stops (RGB), see Colors.makeGradient.
 */
public final class ColorGradientType extends Enum {

	final int[] stops;

	private ColorGradientType(int value, int ugcValue, int[] stops) {
		super(value, ugcValue);
		this.stops = stops;
	}

	public static final ColorGradientType YELLOWRED = new ColorGradientType(1, 1,
			new int[] { 0xFFFF00, 0xFF0000 });

	public static final ColorGradientType TERRAIN = new ColorGradientType(2, 2,
			new int[] { 0x1E7A1E, 0xE6D278, 0x8B5A2B, 0xFFFFFF });
}
