// Stand-in for the charting library (com.github.mikephil.charting, an old modified fork): a
// highlighted value of a chart.
package com.github.mikephil.charting.highlight;

/**
 * The value at an x index of one data set.
 */
public class Highlight {
	private final int xIndex;
	private final int dataSetIndex;

	public Highlight(int xIndex, int dataSetIndex) {
		this.xIndex = xIndex;
		this.dataSetIndex = dataSetIndex;
	}

	public int getXIndex() {
		return xIndex;
	}

	public int getDataSetIndex() {
		return dataSetIndex;
	}
}
