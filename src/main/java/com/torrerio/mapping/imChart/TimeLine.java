/*
 * Builds a playback control bar for one or more ChartView instances, inflated from time_line into
 * the given container. The bar holds play, back and forward buttons plus one slider button per
 * time entry. A click on any control moves a shared current index, wraps it into the slider range,
 * starts or stops play on every registered chart, and pushes the index to each chart and to the
 * slider highlight. Charts must be added before load, which reads the time entries from the first
 * chart and creates the sliders. sizeControls fits the controls to the container and reruns when
 * its size changes; dispose detaches everything.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torrerio.mapping.R;

import java.util.ArrayList;

public class TimeLine {
	private FrameLayout container;
	private LinearLayout rootView;
	/**
	 * Charts driven together; each one gets a back reference to this timeline.
	 */
	private ArrayList<ChartView> chartList = new ArrayList<ChartView>();
	/**
	 * Slider buttons created by load; a slider's position in this list equals its play index.
	 */
	private ArrayList<Button> timeButtons = new ArrayList<Button>();

	/**
	 * Slider side and label size are in dp and are multiplied by display density before use.
	 */
	private float sliderSize = 20;
	private float sliderTextSize = 9;
	private int timeLineColor = Color.BLACK;
	private int sliderTextColor = Color.BLACK;
	private Bitmap sliderImage = null;
	private Bitmap sliderSelectedImage = null;
	private Bitmap backwardImage = null;
	private Bitmap forwardImage = null;
	private Bitmap playImage = null;
	private Bitmap pausePlayImage = null;

	private boolean horizontal = false;
	Context context;

	private ControlClickListener clickListener = new ControlClickListener();
	/**
	 * Last container size the controls were fitted to; the layout listener compares against it to
	 * skip unchanged layouts.
	 */
	private int containerWidth = 0;// container可用的宽度
	private int containerHeight = 0;

	public void setSliderSize(float sliderSize) {
		this.sliderSize = sliderSize;
	}

	public void setSliderTextSize(float sliderTextSize) {
		this.sliderTextSize = sliderTextSize;
	}

	public void setTimeLineColor(int timeLineColor) {
		this.timeLineColor = timeLineColor;
	}

	public void setSliderTextColor(int sliderTextColor) {
		this.sliderTextColor = sliderTextColor;
	}

	public void setSliderImage(Bitmap sliderImage) {
		this.sliderImage = sliderImage;
	}

	public void setSliderSelectedImage(Bitmap sliderSelectedImage) {
		this.sliderSelectedImage = sliderSelectedImage;
	}

	public void setBackwardImage(Bitmap backwardImage) {
		this.backwardImage = backwardImage;
	}

	public void setForwardsImage(Bitmap forwardImage) {
		this.forwardImage = forwardImage;
	}

	public void setPlayImage(Bitmap playImage) {
		this.playImage = playImage;
	}

	public void setPausePlayImage(Bitmap pausePlayImage) {
		this.pausePlayImage = pausePlayImage;
	}

	public void setIsHorizontal(boolean isHorizontal) {
		this.horizontal = isHorizontal;
	}

	public void addChart(ChartView chart) {
		// Null and already registered charts are ignored.
		if (!chartList.contains(chart) && chart != null) {
			chartList.add(chart);
			chart.setTimeLine(this);
		}
	}

	public void removeChart(ChartView chart) {
		if (chart != null) {
			chartList.remove(chart);
			chart.setTimeLine(null);
		}
	}

	/**
	 * Unlinks every chart from this timeline before emptying the list.
	 */
	public void clearChart() {
		for (int i = 0; i < chartList.size(); i++) {
			chartList.get(i).setTimeLine(null);
		}
		chartList.clear();
	}

	public TimeLine(FrameLayout container, Context context) {
		super();
		this.context = context;
		// attachToRoot is false, so the returned view is the layout's own root, which the cast
		// relies on. It is then added to the container here.
		rootView = (LinearLayout) ThemedInflater.inflate2(this.context,
				R.layout.time_line, container, false);
		this.container = container;
		this.container.addView(rootView);
		// Button sizes and slider spacing derive from the container's size, which is 0 until it is
		// laid out, so the controls are sized again whenever that size changes.
		this.container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (right - left != containerWidth || bottom - top != containerHeight) {
					// Posted so the resize runs after the current layout pass instead of inside
					// it.
					v.post(new Runnable() {
						public void run() {
							// dispose nulls rootView but leaves this listener registered, so the
							// check stops work on a disposed timeline.
							if (rootView != null) {
								sizeControls();
							}
						}
					});
				}
			}
		});

		rootView.findViewById(R.id.btn_timeline_play).setOnClickListener(clickListener);
		rootView.findViewById(R.id.btn_timeline_backword).setOnClickListener(clickListener);
		rootView.findViewById(R.id.btn_timeline_forward).setOnClickListener(clickListener);
		// Here there are no sliders yet, and before the first layout the sizes are zero; the
		// listener sizes again later.
		sizeControls();
	}

	/**
	 * Sizes the buttons by the container's height and spaces the sliders over the width left.
	 */
	private void sizeControls() {
		// Stored first, so the layout listener treats this size as already handled.
		containerWidth = this.container.getWidth();
		containerHeight = this.container.getHeight();

		// 设置默认的播放等按钮的尺寸，按containerHeight按一定的比
		Button btnPlay = (Button) rootView.findViewById(R.id.btn_timeline_play);
		// Play button side is 70% of the container height, and back and forward use 60%. The
		// slider spacing below repeats these ratios when computing free width.
		int buttonSide = (int) (containerHeight * 0.7);
		btnPlay.getLayoutParams().width = buttonSide;
		btnPlay.getLayoutParams().height = buttonSide;

		buttonSide = (int) (containerHeight * 0.6);
		Button btnBack = (Button) rootView
				.findViewById(R.id.btn_timeline_backword);

		btnBack.getLayoutParams().width = buttonSide;
		btnBack.getLayoutParams().height = buttonSide;

		Button btnForward = (Button) rootView
				.findViewById(R.id.btn_timeline_forward);

		btnForward.getLayoutParams().width = buttonSide;
		btnForward.getLayoutParams().height = buttonSide;

		float scale = context.getResources().getDisplayMetrics().density;
		// Width left for sliders after the play button and the two side buttons. Example: width
		// 1000 px and height 100 px give 1000 − 70 − 120 = 810.
		int emptySize = (int) (containerWidth - 0.7 * containerHeight - 0.6
				* containerHeight * 2);
		// 每个slider左右两侧的边距
		double margin = 0;
		float sideLength = sliderSize * scale;
		if (sliderCount > 1) {
			// Splits the free width into sliderCount + 1 gaps and halves each, since a slider
			// carries a margin on both sides. Example with density 2, sliderSize 20 (side 40) and
			// five sliders: (810 − 200) / 6 / 2 ≈ 50.83. With zero or one slider the margin stays
			// 0.
			margin = (emptySize - sideLength * sliderCount) / (sliderCount + 1) / 2.0;
		}
		int marginSize = (int) margin;
		// 边距取整后剩余的部分，补到首尾两端
		int leftOver = (int) ((margin - marginSize) * sliderCount);
		for (int i = 0; i < timeButtons.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) sideLength, (int) sideLength);
			// The first slider adds leftOver to its left margin; the last one takes leftOver as
			// its right margin.
			if (i == 0)
				params.setMargins(leftOver + marginSize, 0, marginSize, 0);
			else if (i == sliderCount - 1)
				params.setMargins(marginSize, 0, leftOver, 0);
			else
				params.setMargins(marginSize, 0, marginSize, 0);

			timeButtons.get(i).setLayoutParams(params);
		}
		// Layout params were changed in place, so a new layout pass is needed to apply them.
		rootView.requestLayout();
	}

	public void load() {
		// An image not set through its setter is taken from the drawables ThemedInflater resolves,
		// so the image setters must be called before load.
		if (backwardImage == null) {
			BitmapDrawable drawable = (BitmapDrawable) ThemedInflater
					.getPluginResources(context).getDrawable(
							R.drawable.chart_backword);
			backwardImage = drawable.getBitmap();
		}
		if (forwardImage == null) {
			BitmapDrawable drawable = (BitmapDrawable) ThemedInflater
					.getPluginResources(context).getDrawable(
							R.drawable.chart_foreword);
			forwardImage = drawable.getBitmap();
		}
		if (sliderImage == null) {
			BitmapDrawable drawable = (BitmapDrawable) ThemedInflater
					.getPluginResources(context).getDrawable(
							R.drawable.chart_slide_cur);
			sliderImage = drawable.getBitmap();
		}
		if (sliderSelectedImage == null) {
			BitmapDrawable drawable = (BitmapDrawable) ThemedInflater
					.getPluginResources(context).getDrawable(
							R.drawable.chart_slide);
			sliderSelectedImage = drawable.getBitmap();
		}
		if (playImage == null) {
			BitmapDrawable drawable = (BitmapDrawable) ThemedInflater
					.getPluginResources(context).getDrawable(
							R.drawable.chart_play);
			playImage = drawable.getBitmap();
		}
		if (pausePlayImage == null) {
			BitmapDrawable drawable = (BitmapDrawable) ThemedInflater
					.getPluginResources(context).getDrawable(
							R.drawable.chart_stop_play);
			pausePlayImage = drawable.getBitmap();
		}
		// 先初始定播放等按钮的图片
		Button btnPlay = (Button) rootView.findViewById(R.id.btn_timeline_play);
		btnPlay.setBackgroundDrawable(new BitmapDrawable(playImage));
		btnPlay.setOnClickListener(clickListener);
		Button btnBack = (Button) rootView
				.findViewById(R.id.btn_timeline_backword);
		btnBack.setBackgroundDrawable(new BitmapDrawable(backwardImage));
		btnBack.setOnClickListener(clickListener);
		Button btnForward = (Button) rootView
				.findViewById(R.id.btn_timeline_forward);
		btnForward.setBackgroundDrawable(new BitmapDrawable(forwardImage));
		btnForward.setOnClickListener(clickListener);

		// Label size is converted from dp to pixels here, so setSliderTextSize must be called
		// before load.
		float scale = context.getResources().getDisplayMetrics().density;

		TimeLineView centerView = (TimeLineView) rootView
				.findViewById(R.id.btn_timeline_centerView);
		centerView.setTextSize(sliderTextSize * scale);
		centerView.setTextColor(sliderTextColor);
		centerView.setLineColor(timeLineColor);

		// 添加Slider
		ArrayList<String> timeNames = chartList.get(0).getTimeDataCount();
		if (timeNames == null) {
			return;
		}
		sliderCount = timeNames.size();
		for (int i = 0; i < sliderCount; i++) {
			Button slider = new Button(context);
			slider.setBackgroundDrawable(new BitmapDrawable(sliderImage));
			// The tag is the label TimeLineView draws under this slider.
			slider.setTag(timeNames.get(i));
			// The id encodes the slider index; the click listener recovers it by subtracting 254.
			slider.setId(i + 254);
			slider.setOnClickListener(clickListener);
			centerView.addView(slider);
			timeButtons.add(slider);
		}
		// Sizing is redone now that sliderCount and the sliders exist.
		sizeControls();
	}

	/**
	 * Afterwards rootView is null, so methods that look up the buttons must not be called again.
	 */
	public void dispose() {
		clearChart();
		timeButtons.clear();
		container.removeView(rootView);
		rootView = null;
	}

	/**
	 * Index shared by the click handler, setCurPlayIndex and the charts; sliderCount bounds it.
	 */
	private int curPlayIndex = 0;
	private int sliderCount = 0;

	/**
	 * One handler for all controls: play toggles its selected flag, back and forward step the
	 * index, and any other view is a slider whose id minus 254 is the index. Stepping or picking a
	 * slider also deselects play.
	 */
	class ControlClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			if (id == R.id.btn_timeline_play) {
				Log.v("TimeLine", "play");
				Button play = (Button) rootView
						.findViewById(R.id.btn_timeline_play);
				play.setSelected(!play.isSelected());
			} else if (id == R.id.btn_timeline_backword) {
				Log.v("TimeLine", "backword");
				curPlayIndex--;
				((Button) rootView.findViewById(R.id.btn_timeline_play))
						.setSelected(false);
			} else if (id == R.id.btn_timeline_forward) {
				Log.v("TimeLine", "forword");
				curPlayIndex++;
				((Button) rootView.findViewById(R.id.btn_timeline_play))
						.setSelected(false);
			} else {
				curPlayIndex = id - 254;
				Log.v("TimeLine", "btn" + String.valueOf(curPlayIndex));
				((Button) rootView.findViewById(R.id.btn_timeline_play))
						.setSelected(false);
			}
			// Wraps the index around the slider range: with five sliders, −1 becomes 4 and 5
			// becomes 0.
			if (curPlayIndex < 0) {
				curPlayIndex = sliderCount - 1;
			}
			if (curPlayIndex >= sliderCount) {
				curPlayIndex = 0;
			}
			// Play state is read back from the button's selected flag set above.
			if (((Button) rootView.findViewById(R.id.btn_timeline_play))
					.isSelected()) {
				// 播放状态
				for (ChartView chart : chartList) {
					chart.startPlay();
				}
				// Starting play from the last slider restarts from the first.
				if (curPlayIndex == sliderCount - 1) {
					curPlayIndex = 0;
				}
				setBStartPlay(true);
			} else {
				for (ChartView chart : chartList) {
					chart.stopPlay();
				}
				setBStartPlay(false);
			}
			// The index reaches the charts only after their play state has been set.
			for (ChartView chart : chartList) {
				chart.setPlayIndex(curPlayIndex);
			}
			setCurPlayIndex(curPlayIndex);
		}
	}

	public boolean bLoopPlay;

	/**
	 * Highlights only the slider at index; an index with no slider, as before load or for a chart
	 * with no datasets, highlights none. Reaching the last slider ends play unless bLoopPlay is set.
	 */
	public void setCurPlayIndex(int index) {
		curPlayIndex = index;
		// Every slider is reset to the normal image first, so at most one stays highlighted.
		for (Button btn : timeButtons) {
			btn.setSelected(false);
			btn.setBackgroundDrawable(new BitmapDrawable(sliderImage));
		}
		if (curPlayIndex < 0 || curPlayIndex >= timeButtons.size()) {
			return;
		}
		Button btn = timeButtons.get(curPlayIndex);

		btn.setSelected(true);
		btn.setBackgroundDrawable(new BitmapDrawable(sliderSelectedImage));
		if (curPlayIndex == sliderCount - 1 && !bLoopPlay) {
			((Button) rootView.findViewById(R.id.btn_timeline_play))
					.setSelected(false);
			setBStartPlay(false);
		}
	}

	private boolean startPlay;

	/**
	 * Keeps the play button's selected flag and image in step: the pause image while playing, the
	 * play image otherwise.
	 */
	public void setBStartPlay(boolean bStartPlay) {
		startPlay = bStartPlay;
		if (startPlay) {
			Button play = (Button) rootView
					.findViewById(R.id.btn_timeline_play);
			play.setSelected(true);
			play.setBackgroundDrawable(new BitmapDrawable(pausePlayImage));
		} else {
			Button play = (Button) rootView
					.findViewById(R.id.btn_timeline_play);
			play.setSelected(false);
			play.setBackgroundDrawable(new BitmapDrawable(playImage));
		}
	}
}
