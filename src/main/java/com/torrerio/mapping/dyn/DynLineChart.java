package com.torrerio.mapping.dyn;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Dynamic line chart: the values joined left to right, heights relative to the largest value,
 * with a dot at each value in its colour.
 * @lib
 */
public class DynLineChart extends DynamicChart {
	public DynLineChart() {
		super(ElementType.LineChar);
	}

	@Override
	void drawAt(Canvas canvas, float x, float y, Paint paint) {
		int n = values.length;
		if (n == 0) {
			return;
		}
		float left = x - width / 2;
		float bottom = y + height / 2;
		// e.g. width 80 and 5 values give a step of 20, spanning the whole width; a single value
		// has no step and sits at the centre x.
		float step = n > 1 ? width / (n - 1) : 0;
		float max = maxValue();
		Path path = new Path();
		for (int i = 0; i < n; i++) {
			float px = n > 1 ? left + step * i : x;
			float py = bottom - height * Math.max(0, values[i]) / max;
			if (i == 0) {
				path.moveTo(px, py);
			} else {
				path.lineTo(px, py);
			}
		}
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		// The line takes the first colour and each dot its own; the paint is left in FILL style
		// with the last dot's colour.
		paint.setColor(colorAt(0));
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < n; i++) {
			paint.setColor(colorAt(i));
			float px = n > 1 ? left + step * i : x;
			canvas.drawCircle(px, bottom - height * Math.max(0, values[i]) / max, 4, paint);
		}
	}
}
