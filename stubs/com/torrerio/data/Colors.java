// Stand-in for the data module (com.torrerio.data): a list of colours.
package com.torrerio.data;

import java.util.ArrayList;
import java.util.Random;

/**
 * An ordered list of colours.
 */
public class Colors extends InternalHandle {

	private final ArrayList<Color> colors = new ArrayList<Color>();

	public Colors() {
		setHandle(register(this));
	}

	public Colors(Colors colors) {
		this();
		this.colors.addAll(colors.colors);
	}

	/**
	 * count random opaque colours.
	 */
	public static Colors makeRandom(int count) {
		Random random = new Random();
		Colors result = new Colors();
		for (int i = 0; i < count; i++) {
			result.colors.add(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
		}
		return result;
	}

	/**
	 * count colours evenly along the ramp of type, from its first stop to its last.
	 */
	public static Colors makeGradient(int count, ColorGradientType type) {
		Colors result = new Colors();
		int[] stops = type.stops;
		for (int i = 0; i < count; i++) {
			double t = count == 1 ? 0 : (double) i / (count - 1) * (stops.length - 1);
			int k = Math.min((int) t, stops.length - 2);
			double f = t - k;
			int red = mix(stops[k] >> 16, stops[k + 1] >> 16, f);
			int green = mix(stops[k] >> 8, stops[k + 1] >> 8, f);
			int blue = mix(stops[k], stops[k + 1], f);
			result.colors.add(new Color(red, green, blue));
		}
		return result;
	}

	private static int mix(int from, int to, double f) {
		return (int) Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * f);
	}

	public int getCount() {
		return colors.size();
	}

	public Color get(int index) {
		return colors.get(index);
	}

	public void addRange(Color[] colors) {
		for (Color c : colors) {
			this.colors.add(c);
		}
	}

	public Color[] toArray() {
		return colors.toArray(new Color[colors.size()]);
	}
}
