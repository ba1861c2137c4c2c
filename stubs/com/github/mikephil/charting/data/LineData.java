// Stand-in for the charting library (com.github.mikephil.charting, an old modified fork): the x
// values and data sets of a line chart.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The x labels and the lines of a chart. A change redraws the chart that shows the data.
 */
public class LineData {
	private final ArrayList<String> xVals = new ArrayList<String>();
	private final ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
	private int valueTextColor = Color.BLACK;
	private float valueTextSize = 9f;
	private View chart;

	public LineData() {
	}

	/**
	 * Sets the chart that shows this data.
	 */
	public void setChart(View chart) {
		this.chart = chart;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<LineDataSet> getDataSets() {
		return dataSets;
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public void addDataSet(LineDataSet dataSet) {
		dataSets.add(dataSet);
		changed();
	}

	public boolean removeDataSet(int index) {
		if (index < 0 || index >= dataSets.size()) {
			return false;
		}
		dataSets.remove(index);
		changed();
		return true;
	}

	public void addXValue(String xVal) {
		xVals.add(xVal);
		changed();
	}

	/**
	 * Removes all data sets and x values.
	 */
	public void clearValues() {
		dataSets.clear();
		xVals.clear();
		changed();
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setValueTextColor(int valueTextColor) {
		this.valueTextColor = valueTextColor;
		changed();
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	/**
	 * @param valueTextSize in dp.
	 */
	public void setValueTextSize(float valueTextSize) {
		this.valueTextSize = valueTextSize;
		changed();
	}

	private void changed() {
		if (chart != null) {
			chart.postInvalidate();
		}
	}
}
