package com.torrerio.mapping.imChart;

/**
 * Called when a row of a LegendView is tapped.
 */
public interface OnLegendItemClickListener {

	/**
	 * @param position index of the legend row, the same as the index of its data
	 */
	void onLegendItemClick(int position);
}
