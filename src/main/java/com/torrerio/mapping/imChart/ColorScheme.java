package com.torrerio.mapping.imChart;

import android.graphics.Bitmap;

import com.torrerio.data.Color;

/**
 * Colour ramp of a ChartView: segment values in ascending order, and per segment a colour, a label
 * and a symbol. Colours, labels and symbols are each null or have one entry per segment value.
 */
public class ColorScheme {

	private Color[] mColors = null;
	/**
	 * Ascending; ChartLegend reads colours and labels at the same index as each value.
	 */
	private float[] mSegmentValue = null;
	private String[] mSegmentLable = null;
	private Bitmap[] mSymbol = null;

	public ColorScheme() {
	}

	public Color[] getColors() {
		return mColors;
	}

	public void setColors(Color[] colors) {
		mColors = colors;
	}

	public float[] getSegmentValue() {
		return mSegmentValue;
	}

	public void setSegmentValue(float[] segmentValue) {
		// The array is stored itself; a legend already built does not see later changes to it.
		mSegmentValue = segmentValue;
	}

	public String[] getSegmentLable() {
		return mSegmentLable;
	}

	public void setSegmentLable(String[] segmentLable) {
		mSegmentLable = segmentLable;
	}

	public Bitmap[] getSymbol() {
		return mSymbol;
	}

	public void setSymbol(Bitmap[] symbol) {
		mSymbol = symbol;
	}
}
