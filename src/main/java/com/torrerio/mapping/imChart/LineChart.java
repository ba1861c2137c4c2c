/*
 * Line chart that wraps an MPAndroidChart LineChart inside the ChartsView frame and links its
 * series to features on a map layer. Each LineChartData passed to addData becomes one LineDataSet
 * and one legend entry and is kept in mChartDatas, so index i means the same series in mLineData,
 * mChartDatas and the legend; remove and the highlight code rely on that. Highlighting a series in
 * the chart selects its mGeoID on mLayer, draws that feature on the map's tracking layer and pans
 * there. setHighLigtItem goes the other way, from a feature ID to a chart highlight, and
 * mLastHighlight and mSkipHighlight keep the two directions from retriggering each other.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartHighLightListener;
import com.torrerio.data.Color;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;

import java.util.ArrayList;

public class LineChart extends ChartsView {

	public LineChart(Context context) {
		super(context);
		initChart(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChart(context);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initChart(context);
	}

	protected ArrayList<LineChartData> mChartDatas;

	private com.github.mikephil.charting.charts.LineChart mChart;

	private LineData mLineData;

	private void initChart(Context context) {
		initHooks(context);
		setupChart(context);
	}

	private void initHooks(Context context) {
	}

	/**
	 * Builds the inner chart and its axes, then sets the shared legend to line markers at the
	 * bottom; setChartView hands the finished chart to the frame, and the highlight listener is
	 * attached last.
	 */
	private void setupChart(Context context) {

		if (this.isInEditMode()) {
			mTitleTextView.setText("LineChart");
		}

		mChartDatas = new ArrayList<LineChartData>();

		mChart = new com.github.mikephil.charting.charts.LineChart(context);
		// 设置背景色透明
		mChart.setDrawGridBackground(false);
		mChart.setDescription("");
		// 设置没有数据时的文字说明
		mChart.setNoDataTextDescription("");
		// 触摸有效
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		// 允许x, y轴同时缩放
		mChart.setPinchZoom(true);
		mChart.setMarkerView(null);

		// One LineData object holds every series; addData and addXLabel append to it and clear
		// empties it, so it is never replaced.
		mLineData = new LineData();

		mLineData.setValueTextColor(android.graphics.Color.WHITE);
		mLineData.setValueTextSize(9f);
		mChart.setData(mLineData);

		// 设置mChart的上下左右空白空间
		mChart.setExtraOffsets(8, 8, 8, 8);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setTextColor(android.graphics.Color.WHITE);
		xAxis.setTextSize(12f);
		// 显示X轴字体
		xAxis.setDrawLabels(true);
		// 将X轴字体置于底部
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setAvoidFirstLastClipping(true);
		// Only the left axis shows values, and every set from addData is bound to it, since the
		// right axis is disabled below.
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTextColor(android.graphics.Color.WHITE);
		leftAxis.setDrawGridLines(false);

		// 屏蔽右边Y轴刻度显示
		mChart.getAxisRight().setEnabled(false);

		// 取消图例显示
		mChart.getLegend().setEnabled(false);

		if (this.isInEditMode()) {
			addSampleData(10, 30);
			setYAxisTitleVisible(true);
			setYAxisTitle("YLineChart");
		}

		// Legend taps go to mLegendClickListener, which highlights the tapped series in the chart.
		LegendView legendView = getLegendView();
		legendView.setItemClickListener(mLegendClickListener);
		legendView.setMarkerType(LegendItem.MarkerType.LINE);
		legendView.setColumnWidth(60);
		legendView.setPadding(50, 0, 0, 0);
		setLegendViewPosition(LegendViewPosition.BOTTOM);
		reLayout();
		
		setChartView(mChart);

		mChart.addChartHighLightListener(mHighLightListener);
	}

	/**
	 * Edit-mode preview only: count labels from -9 upward and two series of random values. With
	 * range 30, range / 2 is 15 by integer division, so the first series falls in [50, 65) and the
	 * second in [80, 95), and each index divisible by 3 is negated, e.g. indices 0, 3, 6 and 9 for
	 * count 10.
	 */
	private void addSampleData(int count, int range) {
		getLegendView().clear();

		LineChartData lineData1 = new LineChartData();
		lineData1.mGeoID = 9;
		LineChartData lineData2 = new LineChartData();
		lineData2.mGeoID = 8;

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			if (i < 10) {
				xVals.add(((i - 9)) + "");
			} else {
				xVals.add((i - 9) + "");
			}
		}

		ArrayList<Entry> yVals = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			float mult = (range / 2);
			float val = (float) (Math.random() * mult + 50);
			if (i % 3 == 0) {
				val = -val;
			}
			yVals.add(new Entry(val, i));
		}

		ArrayList<Entry> yVals2 = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			float mult = (range / 2);
			float val = (float) (Math.random() * mult + 80);
			if (i % 3 == 0) {
				val = -val;
			}
			yVals2.add(new Entry(val, i));
		}

		for (int i = 0; i < count; i++) {
			addXLabel(xVals.get(i));
			lineData1.addValue(yVals.get(i).getVal());
			lineData2.addValue(yVals2.get(i).getVal());
		}

		lineData1.mColor = android.graphics.Color.CYAN;
		lineData1.setLineWidth(5f);
		lineData1.setNodeColor(android.graphics.Color.WHITE);
		lineData1.setNodeRadius(3f);
		lineData1.mName = "Line1";

		lineData2.mColor = android.graphics.Color.RED;
		lineData2.setLineWidth(2f);
		lineData2.setNodeColor(android.graphics.Color.WHITE);
		lineData2.setNodeRadius(3f);
		lineData2.mName = "Line2";

		// Line2 is added first, so it is series 0 in the chart and the first legend item.
		addData(lineData2);
		addData(lineData1);
	}

	/**
	 * 设置文本大小
	 * 
	 * @param size
	 */
	public void setAxisTextSize(float size) {
		XAxis xAxis = mChart.getXAxis();
		xAxis.setTextSize(size);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTextSize(size);
	}

	/**
	 * 设置Axis的文字颜色
	 * 
	 * @param color
	 */
	public void setAxisTextColor(int color) {
		XAxis xAxis = mChart.getXAxis();
		xAxis.setTextColor(color);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTextColor(color);
	}

	/**
	 * 设置最大数据个数
	 * 
	 * @param size
	 */
	public void setMaxVisibleValueCount(int size) {
		mChart.setMaxVisibleValueCount(size);
	}

	/**
	 * 设置值文本大小
	 * 
	 * @param size
	 */
	public void setValueTextSize(float size) {
		mLineData.setValueTextSize(size);
		mChart.setMarkerSize(size);
	}

	/**
	 * 设置值文本颜色
	 * 
	 * @param color
	 */
	public void setValueTextColor(int color) {
		mLineData.setValueTextColor(color);
		mChart.setMarkerColor(color);
	}
	
	/**
	 * 添加多个图表数据
	 * 
	 * @param lineDatas
	 */
	public void addDatas(ArrayList<LineChartData> lineDatas) {
		if (lineDatas == null) {
			return;
		}

		for (int i = 0; i < lineDatas.size(); i++) {
			addData(lineDatas.get(i));
		}
	}

	/**
	 * 添加图表数据
	 * 
	 * @param lineData
	 */
	public void addData(LineChartData lineData) {
		// A null series is ignored. Values are copied into entries whose x index is their
		// position, so values added to lineData later do not reach this chart; x labels must be
		// added separately with addXLabel.
		if (lineData == null) {
			return;
		}

		ArrayList<Entry> yVals = new ArrayList<Entry>();
		for (int i = 0; i < lineData.mValues.size(); i++) {
			yVals.add(new Entry((float) lineData.mValues.get(i).doubleValue(), i));
		}

		LineDataSet set = new LineDataSet(yVals, lineData.mName);
		set.setAxisDependency(YAxis.AxisDependency.LEFT);
		set.setColor(lineData.mColor);
		set.setLineWidth(lineData.mLineWidth);
		set.setCircleColor(lineData.mNodeColor);
		set.setCircleRadius(lineData.mNodeRadius);
		set.setDrawCircleHole(false);

		// Appended to the chart data, mChartDatas and the legend in that order, keeping the three
		// indices equal.
		mLineData.addDataSet(set);
		mChartDatas.add(lineData);
		getLegendView().addItem(lineData.mName, lineData.mColor);
	}

	/**
	 * 添加X轴坐标
	 * 
	 * @param xLabel
	 */
	public void addXLabel(String xLabel) {
		// Labels are matched to values by position, so the nth label names the nth value of every
		// series.
		if (xLabel == null) {
			return;
		}

		mLineData.addXValue(xLabel);
	}

	@Override
	public void clear() {
		super.clear();
		mChartDatas.clear();
		mLineData.clearValues();
		// Resetting this lets the next highlight of any series, including 0, be handled instead of
		// being taken for a repeat.
		mLastHighlight = -1;
	}

	/**
	 * 删除图表中指定序列号的图表数据 <br>
	 * 同时删除图例中对应的信息
	 * 
	 * @param index
	 */
	public boolean remove(int index) {
		// Checked against the chart's data set count; mChartDatas and the legend are touched only
		// if the chart removed the set, so all three stay aligned.
		if (index < 0 || index >= mLineData.getDataSetCount()) {
			return false;
		}

		boolean removed = mLineData.removeDataSet(index);
		if (removed) {
			mChartDatas.remove(index);
			mLegendView.remove(index);
		}
		return removed;
	}

	/**
	 * 通过ID查询图标数据
	 * 
	 * @param id
	 */
	@Override
	public void setHighLigtItem(int id) {
		// Any feature drawn by an earlier highlight is cleared first, even when no series matches.
		// The first series whose mGeoID equals id is highlighted; if none matches, the last loop
		// pass clears the chart highlight. With no series at all the method returns before that,
		// leaving the chart highlight as it was.
		if(mcontrol != null){
			mcontrol.getMap().getTrackingLayer().clear();
		}
		if (mChartDatas == null || mChartDatas.size() <= 0) {
			return;
		}
		int count = mChartDatas.size();
		for (int i = 0; i < count; i++) {
			if (mChartDatas.get(i).mGeoID == id) {
				Highlight hl = new Highlight(i, i);
				// The highlight fired by the call below is a reaction to the map selection, so the
				// listener skips it once instead of selecting again on the map. The flag is cleared
				// after the call, so a highlight the listener did not consume is not skipped later.
				mSkipHighlight = 1;
				mChart.highLight(hl, false);
				mSkipHighlight = 0;
				return;
			}
			if (i == count - 1) {
				mChart.highLight(null, false);
			}
		}
	}

	/**
	 * Set to 1 around a highlight that setHighLigtItem causes; the highlight listener consumes it
	 * and resets it to 0.
	 */
	int mSkipHighlight = 0;
	private ChartHelper mChartHelper = new ChartHelper() {

	};

	/**
	 * Reacts to a chart highlight of series dataSetIndex and does nothing without mLayer. A new,
	 * valid index selects that series' feature on the layer, while a repeat of mLastHighlight or
	 * an index outside mChartDatas clears the selection with -1. mLastHighlight is updated at the
	 * end, except on the early returns.
	 */
	private OnChartHighLightListener mHighLightListener = new OnChartHighLightListener() {

		@Override
		public void onChartHighLighted(int dataSetIndex, int dataIndex) {
			if (mLayer == null) {
				return;
			}
			if (mChartDatas != null && dataSetIndex < mChartDatas.size()
					&& dataSetIndex >= 0 && mLastHighlight != dataSetIndex) {
				if (mSkipHighlight == 1) {// 跳过一次高亮显示
					mSkipHighlight = 0;
					return;
				}
				mLayer.setSelectedGeoID(mChartDatas.get(dataSetIndex).mGeoID);
				int colorValue = mChartDatas.get(dataSetIndex).mColor;
				// 在地图上获取对应图层下的物体对象
				GeoStyle geoStyle = new GeoStyle();
				geoStyle.setFillForeColor(new Color(colorValue));
				// The tracking-layer copy is filled with the series color at opaque rate 70 and
				// has a thin blue outline, so the feature matches its line.
				geoStyle.setFillOpaqueRate(70);
				geoStyle.setLineWidth(0.5);
				geoStyle.setLineSymbolID(0);
				geoStyle.setLineColor(new Color(0, 0,200));
				// 地图定位对应的点
				if (mcontrol != null) {
					double centerX = 0;
					double centerY = 0;
					boolean isExists = false;
					// A static recordset is opened on the layer's vector dataset and moved to the
					// series' mGeoID; it, the geometry and the style are all disposed at the end
					// of this block.
					DatasetVector vectorDs = (DatasetVector) mLayer.getDataset();
					Recordset recordset = vectorDs.getRecordset(false,
							CursorType.STATIC);
					isExists = recordset.seekID(mChartDatas.get(
							dataSetIndex).mGeoID);
					// Only a feature found by its ID is shown; otherwise the old one is just cleared.
					Geometry geo = isExists ? recordset.getGeometry() : null;
					mcontrol.getMap().getTrackingLayer().clear();
					if (geo != null) {
						geo.setStyle(geoStyle);
						mcontrol.getMap().getTrackingLayer().add(geo, "tag");
					}

					if (isExists) {
						 float w = (float) (recordset.getFieldValue("SmSdriW"));
						 float n = (float) (recordset.getFieldValue("SmSdriN"));
						 float e = (float) (recordset.getFieldValue("SmSdriE"));
						 float s = (float) (recordset.getFieldValue("SmSdriS"));
						// Pans to the center of the bound fields, e.g. W 10, E 20, S 30 and N 50
						// give (15, 40).
						Point2D point = new Point2D((w + e) / 2, (n + s) / 2);
						mcontrol.panTo(point,1);
					}
					recordset.dispose();
					if (geo != null) {
						geo.dispose();
					}
					geoStyle.dispose();
				}
			} else {
				mLayer.setSelectedGeoID(-1);
			}
			mLastHighlight = dataSetIndex;
		}

	};
	/**
	 * Index of the last series highlighted from the chart or the legend, -1 when there is none;
	 * used to ignore repeats.
	 */
	private int mLastHighlight = -1;

	private OnLegendItemClickListener mLegendClickListener = new OnLegendItemClickListener() {

		@Override
		public void onLegendItemClick(int position) {
			// A tap on the series already recorded does nothing; otherwise that series is
			// highlighted in the chart and recorded in mLastHighlight.
			if (mLastHighlight != position) {
				Highlight hl = new Highlight(0, position);
				mChart.highLight(hl, true);
				mLastHighlight = position;
			}
		}

	};

}
