package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerio.mapping.Layer;
import com.torrerio.mapping.MapControl;

/**
 * Base of the charts linked to a map layer: a title at the top, a y-axis title, the chart view of
 * the subclass and a LegendView on one side. Series are tied to features of mLayer by their SmID.
 */
public class ChartsView extends RelativeLayout {

	protected TextView mTitleTextView;
	protected TextView mYAxisTitleView;
	protected LegendView mLegendView;
	protected View mChartView = null;
	protected MapControl mcontrol = null;
	protected Layer mLayer = null;
	protected LegendViewPosition mLegendViewPosition = LegendViewPosition.RIGHT;

	public ChartsView(Context context) {
		super(context);
		initView(context);
	}

	public ChartsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ChartsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Only creates the views: subclasses' fields are not set yet, so nothing overridable is called.
	 */
	private void initView(Context context) {
		mTitleTextView = new TextView(context);
		// Generated ids let the RelativeLayout rules in reLayout refer to these views.
		mTitleTextView.setId(View.generateViewId());
		mTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mTitleTextView.setTextColor(Color.WHITE);
		addView(mTitleTextView);

		mYAxisTitleView = new TextView(context);
		mYAxisTitleView.setId(View.generateViewId());
		mYAxisTitleView.setTextColor(Color.WHITE);
		mYAxisTitleView.setVisibility(View.GONE);
		addView(mYAxisTitleView);

		mLegendView = new LegendView(context);
		mLegendView.setId(View.generateViewId());
		addView(mLegendView);
		// First layout uses the default RIGHT position, with no chart view yet.
		reLayout();
	}

	/**
	 * The map control whose map shows the features of the series.
	 */
	public void setMapControl(MapControl control) {
		mcontrol = control;
	}

	/**
	 * The layer whose features the series belong to.
	 */
	public void setLayer(Layer layer) {
		mLayer = layer;
	}

	public void setYAxisTitleVisible(boolean visible) {
		mYAxisTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setYAxisTitle(String title) {
		mYAxisTitleView.setText(title);
	}

	public LegendView getLegendView() {
		return mLegendView;
	}

	/**
	 * Takes effect at the next reLayout.
	 */
	public void setLegendViewPosition(LegendViewPosition position) {
		mLegendViewPosition = position;
	}

	/**
	 * Replaces the chart view and lays it out in the space left by the title and the legend.
	 */
	public void setChartView(View chartView) {
		if (mChartView != null) {
			// The old chart is removed first, so at most one chart view is a child.
			removeView(mChartView);
		}
		mChartView = chartView;
		if (mChartView != null) {
			addView(mChartView);
		}
		reLayout();
	}

	/**
	 * Lays out the title at the top, the legend on its side (a legend above or below spans the
	 * width, one on the left or right is as wide as the legend asks), the y-axis title over the
	 * chart and the chart in the rest, then redraws the chart.
	 */
	public void reLayout() {
		boolean across = mLegendViewPosition == LegendViewPosition.TOP
				|| mLegendViewPosition == LegendViewPosition.BOTTOM;

		LayoutParams title = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.addRule(ALIGN_PARENT_TOP);
		mTitleTextView.setLayoutParams(title);

		// A side legend is as wide as the width it reports plus its horizontal padding.
		LayoutParams legend = new LayoutParams(across ? LayoutParams.MATCH_PARENT
				: mLegendView.getViewWidth() + mLegendView.getPaddingLeft() + mLegendView.getPaddingRight(),
				mLegendView.getViewHeight());
		// Only a bottom legend is pinned to the bottom; every other position sits below the title,
		// and a top one also spans the width.
		if (mLegendViewPosition == LegendViewPosition.BOTTOM) {
			legend.addRule(ALIGN_PARENT_BOTTOM);
		} else {
			legend.addRule(BELOW, mTitleTextView.getId());
			if (mLegendViewPosition == LegendViewPosition.LEFT) {
				legend.addRule(ALIGN_PARENT_LEFT);
			} else if (mLegendViewPosition == LegendViewPosition.RIGHT) {
				legend.addRule(ALIGN_PARENT_RIGHT);
			}
		}
		mLegendView.setLayoutParams(legend);

		LayoutParams yTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With the legend on top, the y-axis title goes below the legend instead of the title.
		yTitle.addRule(BELOW, mLegendViewPosition == LegendViewPosition.TOP ? mLegendView.getId() : mTitleTextView.getId());
		if (mLegendViewPosition == LegendViewPosition.LEFT) {
			// Next to a left legend rather than under it.
			yTitle.addRule(RIGHT_OF, mLegendView.getId());
		} else {
			yTitle.addRule(ALIGN_PARENT_LEFT);
		}
		mYAxisTitleView.setLayoutParams(yTitle);

		if (mChartView != null) {
			LayoutParams chart = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// A gone y-axis title passes its own anchor on.
			chart.addRule(BELOW, mYAxisTitleView.getId());
			// A top legend needs no rule here: the y-axis title already sits below it.
			if (mLegendViewPosition == LegendViewPosition.BOTTOM) {
				chart.addRule(ABOVE, mLegendView.getId());
			} else if (mLegendViewPosition == LegendViewPosition.LEFT) {
				chart.addRule(RIGHT_OF, mLegendView.getId());
			} else if (mLegendViewPosition == LegendViewPosition.RIGHT) {
				chart.addRule(LEFT_OF, mLegendView.getId());
			}
			mChartView.setLayoutParams(chart);
			// Redrawn because its area may have changed.
			mChartView.invalidate();
		}
		// New layout params only take effect on the next layout pass.
		requestLayout();
	}

	/**
	 * Removes every series; here, the legend rows.
	 */
	public void clear() {
		mLegendView.clear();
	}

	/**
	 * Highlights the series of the feature with the given SmID; charts that show series override it.
	 */
	public void setHighLigtItem(int id) {
	}
}
