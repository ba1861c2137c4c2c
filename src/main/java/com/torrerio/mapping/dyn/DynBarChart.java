package com.torrerio.mapping.dyn;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Dynamic bar chart: one bar per value, side by side, heights relative to the largest value.
 * @lib
 */
public class DynBarChart extends DynamicChart {
	public DynBarChart() {
		super(ElementType.BarChart);
	}

	@Override
	void drawAt(Canvas canvas, float x, float y, Paint paint) {
		int n = values.length;
		if (n == 0) {
			return;
		}
		float left = x - width / 2;
		float bottom = y + height / 2;
		// Each value gets an equal slot; e.g. width 80 and 4 values give 20-pixel slots and
		// 16-pixel bars.
		float barWidth = width / n;
		float max = maxValue();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		for (int i = 0; i < n; i++) {
			paint.setColor(colorAt(i));
			// Negative values clamp to a flat bar; dividing by the largest value keeps tops in the
			// box, e.g. {2, 4} at height 60 rise 30 and 60.
			float top = bottom - height * Math.max(0, values[i]) / max;
			// A gap of a tenth of the bar width on each side keeps bars apart.
			canvas.drawRect(left + barWidth * (i + 0.1f), top, left + barWidth * (i + 0.9f), bottom, paint);
		}
	}
}
