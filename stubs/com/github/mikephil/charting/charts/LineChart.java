// Stand-in for the charting library (com.github.mikephil.charting, an old modified fork): the line
// chart view. It keeps its data, draws the lines, axes, labels and legend in onDraw, and reports a
// highlight (a tap on a value, or highLight) to its listeners.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartHighLightListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A line chart. Sizes and offsets are in dp.
 */
public class LineChart extends View {
	private LineData mData;
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private final Legend mLegend = new Legend();
	private boolean mDrawGridBackground = true;
	private String mDescription = "";
	private String mNoDataTextDescription = "";
	private boolean mTouchEnabled = true;
	private final float[] mExtraOffsets = new float[4];
	private int mMaxVisibleCount = 100;
	private float mMarkerSize = 10f;
	private int mMarkerColor = Color.BLACK;
	private Highlight mHighlight;
	private final ArrayList<OnChartHighLightListener> mListeners = new ArrayList<OnChartHighLightListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat mFormat = new DecimalFormat("0.#");
	private final float mDensity;

	// Plot area and y ranges of the last frame, read by the touch handling.
	private final RectF mContent = new RectF();
	private float[] mLeftRange;
	private float[] mRightRange;

	public LineChart(Context context) {
		super(context);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public void setData(LineData data) {
		mData = data;
		mHighlight = null;
		data.setChart(this);
		invalidate();
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	/**
	 * Sets the text drawn in the lower right corner; "" draws none.
	 */
	public void setDescription(String description) {
		mDescription = description;
	}

	/**
	 * Sets the text drawn in the middle while the chart has no data; "" draws none.
	 */
	public void setNoDataTextDescription(String description) {
		mNoDataTextDescription = description;
	}

	/**
	 * Whether a tap highlights the nearest value.
	 */
	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	/**
	 * Accepted; the stand-in chart does not drag.
	 */
	public void setDragEnabled(boolean enabled) {
	}

	/**
	 * Accepted; the stand-in chart does not zoom.
	 */
	public void setScaleEnabled(boolean enabled) {
	}

	/**
	 * Accepted; the stand-in chart does not zoom.
	 */
	public void setPinchZoom(boolean enabled) {
	}

	/**
	 * Sets the view drawn at the highlighted value. Only null (the value is written as text) is
	 * passed, so the view is not kept.
	 */
	public void setMarkerView(MarkerView markerView) {
	}

	public void setExtraOffsets(float left, float top, float right, float bottom) {
		mExtraOffsets[0] = left;
		mExtraOffsets[1] = top;
		mExtraOffsets[2] = right;
		mExtraOffsets[3] = bottom;
	}

	/**
	 * Values are written next to their points only while the chart has fewer entries than count.
	 */
	public void setMaxVisibleValueCount(int count) {
		mMaxVisibleCount = count;
	}

	/**
	 * Sets the text size of the highlighted value.
	 */
	public void setMarkerSize(float size) {
		mMarkerSize = size;
	}

	/**
	 * Sets the colour of the highlight line and of the highlighted value's text.
	 */
	public void setMarkerColor(int color) {
		mMarkerColor = color;
	}

	public void addChartHighLightListener(OnChartHighLightListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Highlights a value, or clears the highlight with null, and reports it at once to the
	 * listeners with (data set index, x index), or (-1, -1) when cleared.
	 * @param b accepted; the stand-in reports the same way either way.
	 */
	public void highLight(Highlight h, boolean b) {
		mHighlight = h;
		invalidate();
		int dataSetIndex = h == null ? -1 : h.getDataSetIndex();
		int xIndex = h == null ? -1 : h.getXIndex();
		for (OnChartHighLightListener listener : mListeners) {
			listener.onChartHighLighted(dataSetIndex, xIndex);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Highlight h = nearest(event.getX(), event.getY());
			if (h != null) {
				highLight(h, true);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float d = mDensity;
		int width = getWidth();
		int height = getHeight();
		mPaint.setStyle(Paint.Style.FILL);
		if (mData == null || mData.getDataSetCount() == 0) {
			mContent.setEmpty();
			if (!mNoDataTextDescription.isEmpty()) {
				textPaint(Paint.Align.CENTER, Color.GRAY, 12f);
				canvas.drawText(mNoDataTextDescription, width / 2f, height / 2f, mPaint);
			}
			return;
		}
		List<LineDataSet> sets = mData.getDataSets();
		mLeftRange = range(YAxis.AxisDependency.LEFT);
		mRightRange = range(YAxis.AxisDependency.RIGHT);

		// Plot area: the view less the extra offsets, the legend and the axis labels.
		float left = mExtraOffsets[0] * d;
		float top = mExtraOffsets[1] * d;
		float right = width - mExtraOffsets[2] * d;
		float bottom = height - mExtraOffsets[3] * d;
		if (mLegend.isEnabled()) {
			bottom -= mLegend.getTextSize() * d * 1.6f;
		}
		boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
		if (xLabels) {
			mPaint.setTextSize(mXAxis.getTextSize() * d);
			if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
				top += mPaint.getFontSpacing();
			} else {
				bottom -= mPaint.getFontSpacing();
			}
		}
		boolean leftAxis = mAxisLeft.isEnabled() && mLeftRange != null;
		boolean rightAxis = mAxisRight.isEnabled() && mRightRange != null;
		if (leftAxis && mAxisLeft.isDrawLabelsEnabled()) {
			left += labelWidth(mAxisLeft, mLeftRange);
		}
		if (rightAxis && mAxisRight.isDrawLabelsEnabled()) {
			right -= labelWidth(mAxisRight, mRightRange);
		}
		mContent.set(left, top, right, bottom);

		if (mDrawGridBackground) {
			mPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(mContent, mPaint);
		}

		// Y axes: six labels over the range, grid lines and the axis line.
		if (leftAxis) {
			drawYAxis(canvas, mAxisLeft, mLeftRange, mContent.left, Paint.Align.RIGHT, -2 * d);
		}
		if (rightAxis) {
			drawYAxis(canvas, mAxisRight, mRightRange, mContent.right, Paint.Align.LEFT, 2 * d);
		}

		// X axis: a label for every (spaceBetweenLabels + 1)th x value.
		if (mXAxis.isEnabled()) {
			boolean atTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
			float axisY = atTop ? mContent.top : mContent.bottom;
			List<String> xVals = mData.getXVals();
			for (int i = 0; i < xVals.size(); i += mXAxis.getSpaceBetweenLabels() + 1) {
				float x = xPixel(i);
				if (mXAxis.isDrawGridLinesEnabled()) {
					line(canvas, x, mContent.top, x, mContent.bottom, Color.LTGRAY, 1f);
				}
				if (xLabels) {
					textPaint(Paint.Align.CENTER, mXAxis.getTextColor(), mXAxis.getTextSize());
					if (mXAxis.isAvoidFirstLastClippingEnabled()) {
						float half = mPaint.measureText(xVals.get(i)) / 2;
						x = Math.max(half, Math.min(width - half, x));
					}
					float y = atTop ? axisY - mPaint.descent() : axisY - mPaint.ascent();
					canvas.drawText(xVals.get(i), x, y, mPaint);
				}
			}
			if (mXAxis.isDrawAxisLineEnabled()) {
				line(canvas, mContent.left, axisY, mContent.right, axisY, mXAxis.getTextColor(), 1f);
			}
		}

		// The lines, their circles and, when there are few, their values.
		int entryCount = 0;
		for (LineDataSet set : sets) {
			entryCount += set.getEntries().size();
		}
		for (LineDataSet set : sets) {
			float[] range = rangeOf(set);
			List<Entry> entries = set.getEntries();
			for (int i = 1; i < entries.size(); i++) {
				Entry a = entries.get(i - 1);
				Entry b = entries.get(i);
				line(canvas, xPixel(a.getXIndex()), yPixel(a.getVal(), range), xPixel(b.getXIndex()),
						yPixel(b.getVal(), range), set.getColor(), set.getLineWidth());
			}
			for (Entry e : entries) {
				float x = xPixel(e.getXIndex());
				float y = yPixel(e.getVal(), range);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, set.getCircleRadius() * d, mPaint);
				if (set.isDrawCircleHoleEnabled()) {
					mPaint.setColor(Color.WHITE);
					canvas.drawCircle(x, y, set.getCircleRadius() * d / 2, mPaint);
				}
				if (entryCount < mMaxVisibleCount) {
					textPaint(Paint.Align.CENTER, mData.getValueTextColor(), mData.getValueTextSize());
					canvas.drawText(mFormat.format(e.getVal()), x, y - set.getCircleRadius() * d - 2 * d, mPaint);
				}
			}
		}

		drawHighlight(canvas);

		if (mLegend.isEnabled()) {
			float size = mLegend.getTextSize() * d;
			float x = mExtraOffsets[0] * d;
			float y = height - mExtraOffsets[3] * d - size * 0.3f;
			for (LineDataSet set : sets) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getColor());
				canvas.drawRect(x, y - size, x + size, y, mPaint);
				String label = set.getLabel() == null ? "" : set.getLabel();
				textPaint(Paint.Align.LEFT, mLegend.getTextColor(), mLegend.getTextSize());
				canvas.drawText(label, x + size * 1.4f, y, mPaint);
				x += size * 2.8f + mPaint.measureText(label);
			}
		}

		if (!mDescription.isEmpty()) {
			textPaint(Paint.Align.RIGHT, Color.GRAY, 9f);
			canvas.drawText(mDescription, width - mExtraOffsets[2] * d, height - mExtraOffsets[3] * d - 2 * d, mPaint);
		}
	}

	private void drawYAxis(Canvas canvas, YAxis axis, float[] range, float axisX, Paint.Align align, float dx) {
		for (int i = 0; i <= 5; i++) {
			float value = range[0] + (range[1] - range[0]) * i / 5;
			float y = yPixel(value, range);
			if (axis.isDrawGridLinesEnabled()) {
				line(canvas, mContent.left, y, mContent.right, y, Color.LTGRAY, 1f);
			}
			if (axis.isDrawLabelsEnabled()) {
				textPaint(align, axis.getTextColor(), axis.getTextSize());
				canvas.drawText(mFormat.format(value), axisX + dx, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
			}
		}
		if (axis.isDrawAxisLineEnabled()) {
			line(canvas, axisX, mContent.top, axisX, mContent.bottom, axis.getTextColor(), 1f);
		}
	}

	private void drawHighlight(Canvas canvas) {
		Highlight h = mHighlight;
		if (h == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mData.getDataSetCount()) {
			return;
		}
		LineDataSet set = mData.getDataSets().get(h.getDataSetIndex());
		for (Entry e : set.getEntries()) {
			if (e.getXIndex() != h.getXIndex()) {
				continue;
			}
			float x = xPixel(e.getXIndex());
			float y = yPixel(e.getVal(), rangeOf(set));
			line(canvas, x, mContent.top, x, mContent.bottom, mMarkerColor, 1f);
			textPaint(Paint.Align.CENTER, mMarkerColor, mMarkerSize);
			canvas.drawText(mFormat.format(e.getVal()), x, y - set.getCircleRadius() * mDensity - 4 * mDensity, mPaint);
			return;
		}
	}

	/**
	 * The value nearest to a tap: the nearest x index, then the data set whose value there is closest.
	 */
	private Highlight nearest(float x, float y) {
		if (mData == null || mContent.isEmpty()) {
			return null;
		}
		int count = xCount();
		int xIndex = count <= 1 ? 0 : Math.round((x - mContent.left) / mContent.width() * (count - 1));
		xIndex = Math.max(0, Math.min(count - 1, xIndex));
		Highlight best = null;
		float bestDistance = Float.MAX_VALUE;
		List<LineDataSet> sets = mData.getDataSets();
		for (int i = 0; i < sets.size(); i++) {
			float[] range = rangeOf(sets.get(i));
			for (Entry e : sets.get(i).getEntries()) {
				float distance = Math.abs(yPixel(e.getVal(), range) - y);
				if (e.getXIndex() == xIndex && distance < bestDistance) {
					bestDistance = distance;
					best = new Highlight(xIndex, i);
				}
			}
		}
		return best;
	}

	/**
	 * Sets the paint for text in a colour and size (dp).
	 */
	private void textPaint(Paint.Align align, int color, float size) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(align);
		mPaint.setColor(color);
		mPaint.setTextSize(size * mDensity);
	}

	private void line(Canvas canvas, float x1, float y1, float x2, float y2, int color, float width) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(color);
		mPaint.setStrokeWidth(width * mDensity);
		canvas.drawLine(x1, y1, x2, y2, mPaint);
	}

	private float labelWidth(YAxis axis, float[] range) {
		mPaint.setTextSize(axis.getTextSize() * mDensity);
		return Math.max(mPaint.measureText(mFormat.format(range[0])), mPaint.measureText(mFormat.format(range[1])))
				+ 4 * mDensity;
	}

	private int xCount() {
		int count = mData.getXVals().size();
		for (LineDataSet set : mData.getDataSets()) {
			for (Entry e : set.getEntries()) {
				count = Math.max(count, e.getXIndex() + 1);
			}
		}
		return count;
	}

	private float xPixel(int xIndex) {
		int count = xCount();
		if (count <= 1) {
			return mContent.centerX();
		}
		return mContent.left + mContent.width() * xIndex / (count - 1);
	}

	private float yPixel(float value, float[] range) {
		return mContent.bottom - (value - range[0]) / (range[1] - range[0]) * mContent.height();
	}

	private float[] rangeOf(LineDataSet set) {
		return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mRightRange : mLeftRange;
	}

	/**
	 * The smallest and largest value of the data sets on an axis, widened when equal; null when
	 * they have no entries.
	 */
	private float[] range(YAxis.AxisDependency dependency) {
		float[] range = null;
		for (LineDataSet set : mData.getDataSets()) {
			if (set.getAxisDependency() != dependency) {
				continue;
			}
			for (Entry e : set.getEntries()) {
				if (range == null) {
					range = new float[] { e.getVal(), e.getVal() };
				}
				range[0] = Math.min(range[0], e.getVal());
				range[1] = Math.max(range[1], e.getVal());
			}
		}
		if (range != null && range[0] == range[1]) {
			range[0] -= 1;
			range[1] += 1;
		}
		return range;
	}
}
