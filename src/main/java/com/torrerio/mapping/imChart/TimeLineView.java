/*
 * A LinearLayout that draws a line across its vertical middle and, under each child whose tag is a
 * String, that string centred on the child. TimeLine adds its slider buttons here with each time
 * name as the tag, and sets text size, text colour and line colour before drawing.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/***
 * 在窗体的中央位置，绘制一条直线和标签
 */
public class TimeLineView extends LinearLayout {

	private Context context;

	public TimeLineView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TimeLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		init();
	}

	public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setLineColor(int color) {
		lineColor = color;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private void init() {
		// A background, even a transparent one, makes the LinearLayout run onDraw, which it
		// otherwise skips.
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setGravity(Gravity.CENTER_VERTICAL);
	}

	float lineWidth = 4;
	float textSize = 18;
	float textMargin = 7;
	int lineColor = Color.BLACK;
	int textColor = Color.BLACK;
	Paint linePaint;
	TextPaint textPaint;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Paints are built on the first draw from the current fields, so setTextSize, setTextColor
		// and setLineColor only take effect if called before then.
		if (linePaint == null) {
			linePaint = new Paint();
			linePaint.setColor(lineColor);
			linePaint.setStrokeWidth(lineWidth);
		}
		if (textPaint == null) {
			textPaint = new TextPaint();
			textPaint.setColor(textColor);
			textPaint.setTextSize(textSize);
		}
		canvas.drawLine(0, this.getHeight() / 2, this.getWidth(),
				this.getHeight() / 2, linePaint);
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			drawLabel(canvas, this.getChildAt(i));
		}
	}

	private void drawLabel(Canvas canvas, View child) {
		String label = null;
		Object tag = child.getTag();
		// Children without a String tag get no label.
		if (tag == null || !(tag instanceof String)) {
			return;
		}
		label = (String) tag;

		int left = child.getLeft();
		int top = child.getBottom();
		float scale = context.getResources().getDisplayMetrics().density;
		// 居中显示
		float width = textPaint.measureText(label);
		// Centres the text under the child: left 100, child width 40 and text width 30 give x =
		// 100 + 20 − 15 = 105. The baseline sits textMargin dp below the child's bottom.
		canvas.drawText(label, left + child.getWidth() / 2 - width / 2,
				top + textMargin * scale, textPaint);
	}
}
