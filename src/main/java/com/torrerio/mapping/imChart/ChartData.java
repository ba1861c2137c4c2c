package com.torrerio.mapping.imChart;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * One series of a chart: its values, name and colour, and the id of the map feature it belongs to.
 */
public class ChartData {

	protected ArrayList<Double> mValues = new ArrayList<Double>();
	/** SmID of the feature in the chart's layer; -1 for none. */
	protected int mGeoID = -1;
	/**
	 * An Android ARGB colour int; blue until setColor is called.
	 */
	protected int mColor = Color.BLUE;
	protected String mName = "";

	public void setName(String name) {
		mName = name;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public void setGeoID(int geoID) {
		mGeoID = geoID;
	}
}
