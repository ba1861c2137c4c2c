/*
 * Draws one legend row as a custom view. Setters change the text paint, marker paint or marker
 * size, then request a redraw, plus a new layout when the size can change. onMeasure adds padding,
 * marker width, a fixed gap and the text width. onDraw centres both the marker and the text on the
 * row's vertical middle.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One legend row: a marker in the series colour followed by its name. Sizes are in pixels; without
 * a marker size the marker is as high as the text, and a line marker twice as wide.
 */
public class LegendItem extends View {

	/**
	 * Shape of the marker.
	 */
	public enum MarkerType {
		SQUARE,
		LINE
	}

	/**
	 * Pixels between marker and text; onMeasure and onDraw both use it, so the drawn text fits the
	 * measured width.
	 */
	private static final int GAP = 4;

	private String mText = "";
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MarkerType mMarkerType = MarkerType.SQUARE;
	/**
	 * -1 means unset; any value of 0 or more, zero included, replaces the size derived from the
	 * text.
	 */
	private int mMarkerWidth = -1;
	private int mMarkerHeight = -1;

	public LegendItem(Context context) {
		super(context);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(10);
		mMarkerPaint.setColor(Color.BLACK);
	}

	public void setMarkerColor(int color) {
		mMarkerPaint.setColor(color);
		invalidate();
	}

	public void setTextSize(float size) {
		mTextPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setText(String text) {
		mText = text == null ? "" : text;
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	public void setMarkerType(MarkerType markerType) {
		mMarkerType = markerType;
		requestLayout();
		invalidate();
	}

	/**
	 * Area the marker is drawn in.
	 */
	public void setMarkerSize(int width, int height) {
		mMarkerWidth = width;
		mMarkerHeight = height;
		requestLayout();
		invalidate();
	}

	private int markerWidth() {
		if (mMarkerWidth >= 0) {
			return mMarkerWidth;
		}
		// The float text size is truncated: 12.7 gives 12 for a square and 24 for a line.
		int size = (int) mTextPaint.getTextSize();
		return mMarkerType == MarkerType.LINE ? size * 2 : size;
	}

	private int markerHeight() {
		return mMarkerHeight >= 0 ? mMarkerHeight : (int) mTextPaint.getTextSize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		int width = getPaddingLeft() + markerWidth() + GAP + (int) Math.ceil(mTextPaint.measureText(mText)) + getPaddingRight();
		// Height is the taller of the marker and the font line (descent minus ascent), so a marker
		// taller than the text is not clipped.
		int height = getPaddingTop() + Math.max(markerHeight(), (int) Math.ceil(fm.descent - fm.ascent)) + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float left = getPaddingLeft();
		int mw = markerWidth();
		int mh = markerHeight();
		if (mMarkerType == MarkerType.LINE) {
			// Stroke is a fifth of the marker height but at least 2 px: height 20 gives 4, height
			// 5 gives 2.
			mMarkerPaint.setStrokeWidth(Math.max(2, mh / 5f));
			canvas.drawLine(left, centerY, left + mw, centerY, mMarkerPaint);
		} else {
			canvas.drawRect(left, centerY - mh / 2f, left + mw, centerY + mh / 2f, mMarkerPaint);
		}
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent plus descent puts the glyphs' middle
		// on centerY.
		canvas.drawText(mText, left + mw + GAP, centerY - (fm.ascent + fm.descent) / 2, mTextPaint);
	}
}
