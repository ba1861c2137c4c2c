package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Legend of a ChartView: one row per segment of its colour scheme, with the segment's colour and
 * label (the segment value when there are no labels), at the bottom left of the chart.
 */
public class ChartLegend {

	private ChartView mChartView;
	private LegendView mLegendView;
	private boolean mVisible = false;
	/** Scheme the rows were built from; ChartView keeps a new object for every scheme set. */
	private ColorScheme mShownScheme = null;
	private float mDensity;

	public ChartLegend(Context context, ChartView chartView) {
		mChartView = chartView;
		// Sizes below are in dp, multiplied by density to get pixels.
		mDensity = context.getResources().getDisplayMetrics().density;
		mLegendView = new LegendView(context);
		mLegendView.setTextSize(12 * mDensity);
		mLegendView.setBackgroundColor(0x80000000);
		mLegendView.setVisibility(View.GONE);
		mChartView.addView(mLegendView, layoutParams());
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
		mLegendView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean getVisible() {
		return mVisible;
	}

	/**
	 * Called by the chart on layout: rebuilds the rows when the colour scheme has changed, and
	 * sizes the legend to its widest row.
	 */
	void p_onSize() {
		ColorScheme scheme = mChartView.getColorScheme();
		// Identity comparison: only a different scheme object rebuilds the rows, not changed
		// arrays inside the same one.
		if (scheme == mShownScheme) {
			return;
		}
		mShownScheme = scheme;
		mLegendView.clear();
		// The scheme is already recorded, so an incomplete one is not checked again on every
		// layout.
		if (scheme == null || scheme.getColors() == null || scheme.getSegmentValue() == null) {
			return;
		}
		float[] values = scheme.getSegmentValue();
		String[] labels = scheme.getSegmentLable();
		Paint paint = new Paint();
		paint.setTextSize(12 * mDensity);
		float widest = 0;
		for (int i = 0; i < values.length; i++) {
			// Labels, when given, and colours are indexed by i, so each needs at least as many
			// entries as there are values.
			String label = labels != null ? labels[i] : String.valueOf(values[i]);
			widest = Math.max(widest, paint.measureText(label));
			mLegendView.addItem(label, scheme.getColors()[i].getRGB());
		}
		// Marker (as wide as the text is high), gap and text.
		mLegendView.setColumnWidth((int) (widest + 12 * mDensity + 4 * mDensity));
		// New params are built so they take the width the legend reports now, not the one read at
		// construction.
		mLegendView.setLayoutParams(layoutParams());
	}

	public void dispose() {
		mChartView.removeView(mLegendView);
		mLegendView.clear();
		// Cleared so a later p_onSize rebuilds the rows even for the same scheme.
		mShownScheme = null;
	}

	private RelativeLayout.LayoutParams layoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLegendView.getViewWidth(),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int margin = (int) (10 * mDensity);
		params.setMargins(margin, margin, margin, margin);
		return params;
	}
}
