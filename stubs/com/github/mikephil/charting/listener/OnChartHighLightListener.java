// Stand-in for the charting library (com.github.mikephil.charting, an old modified fork): the
// fork's highlight listener.
package com.github.mikephil.charting.listener;

/**
 * Told when a chart highlights a value.
 */
public interface OnChartHighLightListener {
	/**
	 * @param dataSetIndex the data set of the value, -1 when the highlight was cleared.
	 * @param dataIndex the x index of the value, -1 when the highlight was cleared.
	 */
	void onChartHighLighted(int dataSetIndex, int dataIndex);
}
