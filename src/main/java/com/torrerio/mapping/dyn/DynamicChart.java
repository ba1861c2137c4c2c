package com.torrerio.mapping.dyn;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torrerio.data.Geometry;

/**
 * Base class of the dynamic charts
 * <p>
 * A small chart of values drawn centred on its point, in a box of the given pixel size; each
 * value takes the colour at its index (the default colours repeat when there are fewer).
 * </p>
 * @lib
 */
public abstract class DynamicChart extends DynamicElement {
	private static final int[] DEFAULT_COLORS = { Color.rgb(66, 133, 244), Color.rgb(219, 68, 55),
			Color.rgb(244, 180, 0), Color.rgb(15, 157, 88), Color.rgb(171, 71, 188) };

	float[] values = new float[0];
	private int[] colors = DEFAULT_COLORS;
	float width = 80;
	float height = 60;

	protected DynamicChart(ElementType type) {
		super(type);
	}

	/**
	 * Sets the chart's values and their colours; null colours give the default ones
	 */
	public void setChartData(float[] values, int[] colors) {
		// values must not be null; the copies keep later changes by the caller out of the chart.
		this.values = values.clone();
		this.colors = colors == null || colors.length == 0 ? DEFAULT_COLORS : colors.clone();
	}

	/**
	 * Sets the chart's size (pixels)
	 */
	public void setChartSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	int colorAt(int index) {
		// Colours repeat: with the five defaults, index 7 takes colour 2.
		return colors[index % colors.length];
	}

	/**
	 * The largest value, or 1 when none is above 0, so values scale into the box.
	 */
	float maxValue() {
		float max = 0;
		for (float v : values) {
			max = Math.max(max, v);
		}
		// 1 when every value is 0 or below, so the charts never divide by zero; e.g. {-2, 0} draws
		// flat.
		return max > 0 ? max : 1;
	}

	/**
	 * Draws the chart centred on (x, y), in pixels.
	 */
	abstract void drawAt(Canvas canvas, float x, float y, Paint paint);

	/**
	 * Charts have no geometry counterpart.
	 */
	@Override
	public boolean fromGeometry(Geometry geometry) {
		return false;
	}
}
