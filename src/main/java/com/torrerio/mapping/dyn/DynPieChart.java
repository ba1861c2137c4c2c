package com.torrerio.mapping.dyn;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Dynamic pie chart: one slice per positive value, in proportion to the sum, clockwise from the
 * top.
 * @lib
 */
public class DynPieChart extends DynamicChart {
	public DynPieChart() {
		super(ElementType.PieChart);
	}

	@Override
	void drawAt(Canvas canvas, float x, float y, Paint paint) {
		float sum = 0;
		for (float v : values) {
			sum += Math.max(0, v);
		}
		// All values zero or below: nothing to draw, and the sum would divide by zero.
		if (sum <= 0) {
			return;
		}
		// The smaller side sets the radius, so the circle fits the box.
		float r = Math.min(width, height) / 2;
		RectF oval = new RectF(x - r, y - r, x + r, y + r);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// Canvas angles start at three o'clock and run clockwise, so -90 starts at the top; {1, 3}
		// sweeps 90 then 270.
		float start = -90;
		for (int i = 0; i < values.length; i++) {
			float sweep = 360 * Math.max(0, values[i]) / sum;
			paint.setColor(colorAt(i));
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}
}
