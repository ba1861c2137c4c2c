/*
 * Overlays a weighted point chart on a map view. Named datasets of ChartPoint are stored, and one
 * of them at a time is handed to the render path. A timer posts a tick to the handler every 50 ms.
 * On each tick the code either starts a projection or asks the native engine, through the handle
 * m_SiRenderEngine, to draw. Projection runs as one coordinator on a single-thread pool, which
 * splits the points across a worker pool; the workers write screen x, y and weight into shared
 * arrays before the data is flagged ready. A fresh frame is drawn only when the map's current
 * view-bounds string equals the bounds the data was projected for. Until then, pan and pinch
 * offsets move the existing frame. Play timers step through the datasets in order, and can loop.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.MapView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A RelativeLayout holding a full-size SurfaceView, two title TextViews and a legend. Surface
 * callbacks decide whether render ticks can draw at all.
 */
public class ChartView extends RelativeLayout implements SurfaceHolder.Callback {
	
	protected SurfaceView mDrawView = null;
	/**
	 * Handle returned by jni_New in initView. While it is zero, setColorScheme, updateMapOffset,
	 * resetMapOffset, renderIfReady and the native part of dispose return early.
	 */
	protected long m_SiRenderEngine = 0;
	
	SurfaceHolder surfaceHolder;
	Surface surface;
	private boolean isSurfaceCreated = false;
	/**
	 * Scheduled in initView, then cancelled and nulled in dispose.
	 */
	private Timer renderTimer = new Timer();
	
	protected ChartLegend mLegend;

	protected Map mMap = null;
	protected MapControl mMapControl = null;
	/**
	 * The list the projection reads. It is refilled from mElementsBuf under the view lock whenever
	 * that buffer reference differs from mOldElementsBuf, so nulling mOldElementsBuf forces a
	 * recopy.
	 */
	protected ArrayList<ChartPoint> mElements = new ArrayList<ChartPoint>();
	protected ArrayList<ChartPoint> mElementsBuf = null;
	protected ArrayList<ChartPoint> mOldElementsBuf = null;
	
	/**
	 * Parallel lists: a name's index in datasetNames is the index of its points in datasetPoints.
	 * Add, insert and remove change both lists together.
	 */
	private ArrayList<String> datasetNames = new ArrayList<String>();
	private ArrayList<ArrayList<ChartPoint>> datasetPoints = new  ArrayList<ArrayList<ChartPoint>>();
	
	protected Context mContext = null; 
	protected String mTitle = "";
	protected float mTitleSize = 30;
	
	private Point2D lastTouchPoint1 = new Point2D();
	private Point2D lastTouchPoint2 = new Point2D();
	private Point centerOffset = new Point();
	private Point2D pinchCenter = new Point2D();
	/**
	 * Product of the pinch-distance ratios since the last resetMapOffset; 1 means no pinch.
	 */
	private double zoomScale = 1;
	private float viewWidth = 0.0f;
	private float viewHeight = 0.0f;
	private boolean isTouching;
	/**
	 * Map centre at the last reset. Its pixel position against the view centre gives the pan
	 * offset.
	 */
	private Point2D mapAnchor = null;

	protected int mType = 0;
	protected ColorScheme mColorScheme = null;
	/**
	 * Set by update(). The next render tick starts a projection instead of comparing bounds.
	 */
	protected boolean mIsForceRefresh = true;
	/**
	 * The value -1,-1 means no long press is active.
	 */
	protected Point2D mLongPressPoint = new Point2D(-1, -1);
	protected boolean mIsLongPress = false;
	private int repeatCount = 0;
	/**
	 * Set when a touch ends while the map still moves by inertia. updateMapOffset calls update()
	 * once the inertia stops.
	 */
	private boolean pendingInertiaRefresh = false;
	protected boolean bClickStata;

	/**
	 * View bounds at the last real draw. Ticks are skipped while these bounds are unchanged and no
	 * refresh is forced; an empty string lets the next tick through.
	 */
	protected String mapViewBounds = null;
	/**
	 * Tracks how many consecutive ticks saw the same bounds while the ready data did not match
	 * them.
	 */
	protected String repeatMapViewBounds = null;
	/**
	 * View bounds the last completed projection was computed for.
	 */
	protected String mDataBounds = null;

	/**
	 * mNextTaskBounds is taken on the caller's thread in prepareData. It is cloned into
	 * mCurTaskBounds under the lock, and every ProjectionTask reads that clone.
	 */
	protected Rectangle2D mNextTaskBounds = null;
	protected Rectangle2D mCurTaskBounds = null;
	

	/**
	 * Index-aligned with mElements. clear() sets each slot to -1, -1 and weight 0 before
	 * projection.
	 */
	protected float[] mDxs = null;//screen position
	protected float[] mDys = null;
	protected float[] mDws = null;

	private int finishedTaskCount = 0;
	private boolean dataReady = false;
	private TextView titleStrokeView;
	private TextView titleFillView;
	/**
	 * Overwritten in initView from the display density.
	 */
	protected float mDpi = 2.85f;
	
	/**
	 * Built with the no-argument Handler, so messages run on the looper of the thread that created
	 * the view. Timer threads only post a code here, and the work runs on that thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 65281: // render tick
				renderIfReady();
				break;
			case 65282: // sync the time line with the current play index
				timeLine.setCurPlayIndex(currentPlayIndex);
				timeLine.bLoopPlay = isLoopPlay;
				break;
			case 65283: // load the color scheme into the render engine
				// Segment count comes from the segment values. setColorScheme has already checked
				// that the colours and symbols arrays, when present, have this length.
				int segmentCounts = mColorScheme.getSegmentValue().length;
				
				int[] colorIndexes = null;
				// A missing colours or symbols array reaches jni_LoadGradient as null.
				if(mColorScheme.getColors() != null){
					colorIndexes = new int[segmentCounts];
					for (int i = 0; i < segmentCounts; i++) {
						colorIndexes[i] = mColorScheme.getColors()[i].getRGB();
					}
				}
				int[] symbolIndexes = null;
				if(mColorScheme.getSymbol() != null){
					symbolIndexes = new int[segmentCounts];
					for (int i = 0; i < segmentCounts; i++) {
						Bitmap symbolBitmap = mColorScheme.getSymbol()[i];
						// Each segment's bitmap is prepared by the engine, and the returned int is
						// stored per segment.
						symbolIndexes[i] = IMChartNative.jni_PrepareFontTexrure(m_SiRenderEngine, symbolBitmap);
					}
				}
				
				IMChartNative.jni_LoadGradient(m_SiRenderEngine, colorIndexes, mColorScheme.getSegmentValue(), symbolIndexes);
				
				break;

			default:
				break;
			}
		}
	};
	
	public ChartView(Context context) {
		super(context);
		initView(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Takes the map control and map from the view before initView, then adds itself as a child of
	 * that map view.
	 */
	public ChartView(Context context, MapView mapView) {
		super(context);
		this.mMapControl = mapView.getMapControl();
		this.mMap = mapView.getMapControl().getMap();
		initView(context);
		mapView.addView(this);
	}
	
	/**
	 * A null title is ignored. Both views get the same text so the outline and the fill line up.
	 */
	public void setTitle(String title) {
		if (title != null) {
			this.mTitle = title;
			this.titleStrokeView.setText(mTitle);
			this.titleFillView.setText(mTitle);
		}
	}
	
    public void setTitleSize(float size) {
    	this.mTitleSize = size;
    	titleStrokeView.setTextSize(mTitleSize);
    	titleFillView.setTextSize(mTitleSize);
	}

	/**
	 * Created lazily. initView calls this, so a legend exists once construction ends.
	 */
	public ChartLegend getLegend() {
		if (mLegend == null) {
			mLegend = new ChartLegend(mContext, this);
		}
		return mLegend;
	}
	
	/**
	 * A null view is ignored. Unlike the MapView constructor, this does not run initView.
	 */
	public void setMapView(MapView mapView) {
        if(mapView == null){
            return;
        }
		this.mMapControl = mapView.getMapControl();
		this.mMap = mapView.getMapControl().getMap();
		mapView.addView(this);
	}

	/**
	 * Only sets a flag; the projection starts on the next render tick, within about 50 ms.
	 */
	public void update() {
		this.mIsForceRefresh = true;
	}

	/**
	 * Each optional array must have as many entries as the segment values, or an
	 * IllegalStateException is thrown. That check runs before the engine check, so an invalid
	 * scheme throws even without an engine, while a valid one is dropped when the handle is zero.
	 * Loading is posted to the handler rather than done here.
	 */
	public void setColorScheme(ColorScheme colorScheme) throws Exception{
		if (colorScheme.getColors() != null && colorScheme.getColors().length != colorScheme.getSegmentValue().length) {
			throw new IllegalStateException("colorScheme is illegal");
		}
		if (colorScheme.getSegmentLable() != null && colorScheme.getSegmentLable().length != colorScheme.getSegmentValue().length) {
			throw new IllegalStateException("colorScheme is illegal");
		}
		if (colorScheme.getSymbol() != null && colorScheme.getSymbol().length != colorScheme.getSegmentValue().length) {
			throw new IllegalStateException("colorScheme is illegal");
		}
		if (m_SiRenderEngine == 0) {
			return;
		}
		this.mColorScheme = new ColorScheme();
		this.mColorScheme.setColors(colorScheme.getColors());
		this.mColorScheme.setSegmentLable(colorScheme.getSegmentLable());
		this.mColorScheme.setSegmentValue(colorScheme.getSegmentValue());
		this.mColorScheme.setSymbol(colorScheme.getSymbol()) ;
		
		uiHandler.obtainMessage(65283).sendToTarget();
	}
	
	public ColorScheme getColorScheme() {
		return this.mColorScheme;
	}
	
	/**
	 * Returns early only when both arguments are null, so a null name with points is a valid key.
	 * Points are appended, so adding "a" with 3 points and then 2 points gives one dataset of 5.
	 */
	public synchronized void addChartDataset(ArrayList<ChartPoint> mElementsBuf,String datasetName) {
        if(mElementsBuf == null && datasetName == null){
            return;
        }
		if (!datasetNames.contains(datasetName)) {
			datasetNames.add(datasetName);
			datasetPoints.add(new ArrayList<ChartPoint>());
		}
		int index = datasetNames.indexOf(datasetName);
		ArrayList<ChartPoint> chartpoints = datasetPoints.get(index);
		for (int i = 0; mElementsBuf != null && i < mElementsBuf.size(); i++) {
			chartpoints.add(mElementsBuf.get(i));
		}
	}
	
	/**
	 * A new name goes at index, except into an empty list, where it is appended and index is
	 * ignored. An index past the size makes ArrayList.add throw. For an existing name the points
	 * are appended and index is unused.
	 */
	public synchronized void insertChartDataset(ArrayList<ChartPoint> mElementsBuf,String datasetName,int index) {
		if(mElementsBuf == null && datasetName == null){
			return;
		}
		if (!datasetNames.contains(datasetName)) {
			if(datasetNames.size() == 0){
				datasetNames.add(datasetName);
				datasetPoints.add(new ArrayList<ChartPoint>());
			}else{
				datasetNames.add(index,datasetName);
				datasetPoints.add(index,new ArrayList<ChartPoint>());
			}
		}
		int dataSetIndex = datasetNames.indexOf(datasetName);
		ArrayList<ChartPoint> chartpoints = datasetPoints.get(dataSetIndex);
		for (int i = 0; mElementsBuf != null && i < mElementsBuf.size(); i++) {
			chartpoints.add(mElementsBuf.get(i));
		}
	}
	
	/**
	 * Removes the name and its point list; an unknown name is ignored.
	 */
	public synchronized void removeChartData(String datasetName){
		if(datasetName == null){
			return;
		}else{
			int index = datasetNames.indexOf(datasetName);
			if (index != -1) {
				datasetPoints.remove(index);
				datasetNames.remove(index);
			}
		}
	}
	
	/**
	 * Nulling mOldElementsBuf makes prepareData copy again even when the same list reference is
	 * passed twice.
	 */
	public void addChartDatas(ArrayList<ChartPoint> mElementsBuf) {
		try {
			synchronized (this) {
				if (mOldElementsBuf != null) {
					mOldElementsBuf = null;
				}
				update();
				this.mElementsBuf = mElementsBuf;
			}
		} catch (Exception e) {
			Log.e("chart", "setChartDatas: ", e);
		}
	}

	/**
	 * Clears every dataset and the shown points, and cancels playTimer. The render timer keeps
	 * running.
	 */
	public synchronized void removeAllData() {
		mOldElementsBuf = null;
		mElementsBuf = null;
		currentDatasetName=null;
		mElements.clear();
		datasetPoints.clear();
		datasetNames.clear();
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}
	 }

	private float playInterval = 2.0f;
	private Timer playTimer = null;
	private String currentDatasetName = null;
	private boolean isLoopPlay = false;
	
	/**
	 * Interval is in seconds. Values above zero but below 0.5, and negative ones, are ignored and
	 * leave the current timer; 0 only cancels. For example, 1.5 calls update() every 1500 ms after
	 * a 50 ms delay. playTimer is shared with startPlay, so starting either one cancels the other.
	 */
	public void setUpdataInterval(float interval) {
		if (interval != 0 && interval < 0.5f) {
			return;
		}
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}
		if (interval == 0) {
			return;
		}
		playTimer = new Timer();
		playTimer.schedule(new TimerTask() {
			public void run() {
				update();
			}
		}, 50, (int) (interval * 1000));
	}

	/**
	 * Takes effect at the next startPlay.
	 */
	public void setPlayInterval(float playInterval ){
	  this.playInterval = playInterval;
	}

	/**
	 * Maps 0..1 onto the datasets, rounding to the nearest: with 5 datasets 0.3 gives index 1.
	 */
	public void setPlayTimePercent( float percent) {
		if(percent < 0 || percent >1.0){
		  return;
		}
		int index = (int)(percent * (datasetNames.size() - 1) + 0.5);
		if(index >=0 && index < datasetNames.size()){
		  currentDatasetName = datasetNames.get(index);
		}
		// Shows the chosen dataset at once and moves currentDatasetName on to the next one.
		advancePlay();
	}

	/**
	 * An out-of-range index keeps the current name, but advancePlay still runs.
	 */
	public void setPlayIndex(int index) {
		if(index >=0 && index < datasetNames.size()){
			currentDatasetName = datasetNames.get(index);
		}
		advancePlay();
	}

	public void setIsLoopPlay(boolean isLoopPlay){
		this.isLoopPlay = isLoopPlay;
	}

	/**
	 * Resumes from currentDatasetName, or else from the first dataset. The first step comes after
	 * 50 ms, then one step every playInterval seconds.
	 */
	public void startPlay() {
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}
		if (currentDatasetName == null) {
			if (datasetNames.size() > 0) {
				currentDatasetName = datasetNames.get(0);
			} else {
				Log.e("ChartView", "ChartDataset is null,Please set ChartDataset");
				return;
			}
		}
        if(timeLine != null){
            timeLine.setBStartPlay(true);
        }
		playTimer = new Timer();
		playTimer.schedule(new TimerTask() {
			
			public void run() {
				advancePlay();
			}

		}, 50, (int) (playInterval * 1000));

	}
	
	/**
	 * Keeps currentDatasetName, so a later startPlay continues from the next dataset.
	 */
	public void stopPlay() {
		if(timeLine != null){
			timeLine.setBStartPlay(false);
		}
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}

	}

	/**
	 * Timers are cancelled and the projection pools shut down first so that no tick, play step or
	 * new projection starts while data is torn down. The native engine is released last.
	 */
	public void dispose() {
		if (renderTimer != null) {
			renderTimer.cancel();
			renderTimer = null;
		}
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}
		// shutdown lets queued and running projection work finish, but rejects any new
		// submissions.
		mFixedThreadPool.shutdown();
		mCacheThreadPool.shutdown();
		if(timeLine != null){
			timeLine.removeChart(this);
		}
		if (mLegend != null) {
			mLegend.dispose();
			mLegend = null;
		}
		if(getParent() != null){
			((RelativeLayout) getParent()).removeView(this);
		}
		removeAllData();
		mDys = null;
		mDws = null;
		mDxs = null;
		mElements = null;
		if (m_SiRenderEngine == 0) {
			return;
		}
		IMChartNative.jni_Dispose(m_SiRenderEngine);
		return;
	}

	// action: 1 = down, 2 = move, 3 = up, 4 = long press
	public boolean chartViewTouch(int action, int pointCount, int pointActionIndex, int[] xArray, int[] yArray) {
		// Every branch returns true.
		if (action == 1) {
			if (pointCount == 2) {
				lastTouchPoint1.setX(xArray[0]);
				lastTouchPoint1.setY(yArray[0]);
				lastTouchPoint2.setX(xArray[1]);
				lastTouchPoint2.setY(yArray[1]);
				// The pinch centre is fixed at the view centre, not at the midpoint between the
				// fingers.
				pinchCenter.setX(viewWidth / 2);
				pinchCenter.setY(viewHeight / 2);
			}
			isTouching = true;
		} else if (action == 2) {
			if (pointCount == 2) {
				Point2D curPoint1 = new Point2D(xArray[0], yArray[0]);
				Point2D curPoint2 = new Point2D(xArray[1], yArray[1]);
				double lastDistance =Math.sqrt((lastTouchPoint1.getY() - lastTouchPoint2.getY())
						* (lastTouchPoint1.getY() - lastTouchPoint2.getY())
						+ (lastTouchPoint1.getX() - lastTouchPoint2.getX())
						* (lastTouchPoint1.getX() - lastTouchPoint2.getX()));
						double curDistance = Math.sqrt((curPoint1.getY() - curPoint2.getY())
						* (curPoint1.getY() - curPoint2.getY())
						+ (curPoint1.getX() - curPoint2.getX())
						* (curPoint1.getX() - curPoint2.getX()));
				// Fingers moving from 100 px apart to 150 px multiply zoomScale by 1.5. The factor
				// builds up over moves until resetMapOffset sets it back to 1.
				zoomScale *= curDistance / lastDistance;

				// Storing the current points makes the next move measure its ratio against this
				// one.
				lastTouchPoint1 = curPoint1.clone();
				lastTouchPoint2 = curPoint2.clone();
			}
			isTouching = true;
		} else if (action == 3) {
			isTouching = false;
			bClickStata = false;
			this.mLongPressPoint.setX(-1);
			this.mLongPressPoint.setY(-1);
			// After a long press the release skips the refresh. mIsLongPress stays true until
			// resetMapOffset.
			if (mIsLongPress) {
				return true;
			}
			if(!mMapControl.getIsMapinertia()){
				update();
			}else{
				pendingInertiaRefresh = true;
			}
			
		} else if (action == 4) {
			// Only the first pointer is recorded as the long-press point.
			this.mLongPressPoint.setX(xArray[0]);
			this.mLongPressPoint.setY(yArray[0]);
			update();
			mIsLongPress = true;
		}
		return true;
	}

	private int currentPlayIndex = -1;
	/**
	 * Synchronized with the dataset methods, so a timer step never sees the two lists mid-change.
	 * At the last dataset without looping, the timer is cancelled and the name cleared, but only
	 * when a timer exists. With looping and 3 datasets, showing index 2 sets the next name to
	 * dataset 0.
	 */
	private synchronized void advancePlay() {
		currentPlayIndex = datasetNames.indexOf(currentDatasetName);
		if(currentPlayIndex == -1){
			return;
		}
		Log.v("ttttt111", String.valueOf(currentPlayIndex));
		if(timeLine != null ){
			// The time line is touched on the handler's thread, which reads currentPlayIndex when
			// it runs.
			uiHandler.obtainMessage(65282).sendToTarget();
		}
		this.addChartDatas(datasetPoints.get(currentPlayIndex));
		update();
		if (currentPlayIndex < datasetNames.size() - 1) {
			currentDatasetName = datasetNames.get(currentPlayIndex + 1);
		} else if(currentPlayIndex == datasetNames.size() - 1){
			if (!isLoopPlay) {
					if (playTimer != null) {
						playTimer.cancel();
						playTimer = null;
						currentDatasetName = null;
					}
			} else {
					currentDatasetName = datasetNames.get(0);
			}
		}
	}
	/**
	 * Offset is the anchor's pixel position minus the view centre. In a 1000x800 view with the
	 * anchor now at pixel (560, 380), the offset is (60, -20).
	 */
	private void updateMapOffset() {
		if (m_SiRenderEngine == 0) {
			return;
		}
		if (this.mapAnchor == null) {
			this.mapAnchor = this.mMap.getCenter().clone();
		}
		if (pendingInertiaRefresh && !mMapControl.getIsMapinertia()) {
			update();
			pendingInertiaRefresh = false;
		}
		Point basePoint = this.mMap.mapToPixel(this.mapAnchor);
		this.centerOffset.setX((int) (-(viewWidth/2 - basePoint.getX())));
		this.centerOffset.setY((int) (-(viewHeight/2 - basePoint.getY())));

		// With no pinch, the pinch centre is passed as 0, 0.
		if (this.zoomScale == 1) {
			IMChartNative.jni_CenterOffset(this.m_SiRenderEngine,
					this.centerOffset.getX(), this.centerOffset.getY(),
					(float) this.zoomScale, 0, 0);
		}
		else {
			IMChartNative.jni_CenterOffset(this.m_SiRenderEngine,
					this.centerOffset.getX(), this.centerOffset.getY(),
					(float) this.zoomScale, (float) (this.pinchCenter.getX() + this.centerOffset.getX()),
					(float) (this.pinchCenter.getY() - this.centerOffset.getY()));
		}

	}
	
	/**
	 * Called after a fresh projection that matches the current bounds is drawn. It re-anchors on
	 * the current centre and clears long-press state.
	 */
	private void resetMapOffset() {
		if (m_SiRenderEngine == 0) {
			return;
		}
		this.mapAnchor = mMap.getCenter().clone();
		this.centerOffset.setX(0);
		this.centerOffset.setY(0);
		this.zoomScale = 1;
		IMChartNative.jni_CenterOffset(this.m_SiRenderEngine, 0f, 0f, 1f, 0f, 0f);
		mIsLongPress = false;
		this.mLongPressPoint.setX(-1);
		this.mLongPressPoint.setY(-1);
	}
	
	private void initView(Context context) {
		this.mContext = context;
		
		// Points ThemedInflater at a jar under the app's files directory before any views are
		// built.
		ThemedInflater.useCustomResources = true;
		ThemedInflater.setJarPath( this.mContext.getFilesDir().getAbsolutePath() + "/config/mapRes/map.jar");
		
		this.mDrawView = new SurfaceView(context);	
		mDpi = 1.0f;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.densityDpi;
		// mDpi becomes densityDpi / 326; a density of 480 gives about 1.47.
		mDpi = (float) (mDpi * (density / 326.0));
		// The engine exists before the surface callbacks are registered, so surfaceCreated always
		// has the handle.
		m_SiRenderEngine = IMChartNative.jni_New(this.mDpi);

		surfaceHolder = mDrawView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		// The surface fills the chart, under the titles and the legend added below.
		this.addView(mDrawView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Runs on the Timer thread, so it only posts code 65281: the first after 100 ms, then one
		// every 50 ms.
		renderTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				uiHandler.obtainMessage(65281).sendToTarget();
			}
		}, 100, 50);

		// Both title views share layoutParams. The stroke view draws a 7 px dark-gray outline, and
		// the white fill view added after it draws on top, giving outlined text.
		this.titleStrokeView = new TextView(mContext);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 20, 0, 0);
		
		TextPaint tp = titleStrokeView.getPaint();
		tp.setStrokeWidth(7);
		tp.setStyle(Paint.Style.STROKE);

		titleStrokeView.setTextSize(mTitleSize);
		titleStrokeView.setTextColor(Color.DKGRAY);
		titleStrokeView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		titleStrokeView.setLayoutParams(layoutParams);

		this.addView(this.titleStrokeView);
		
		this.titleFillView = new TextView(mContext);
		
		titleFillView.setTextSize(mTitleSize);
		titleFillView.setTextColor(Color.WHITE);
		titleFillView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		titleFillView.setLayoutParams(layoutParams);

		this.addView(titleFillView);
		
		this.getLegend().setVisible(true);
	}

	private void renderIfReady() {
		if (!this.isSurfaceCreated) {
			return;
		}
		// Skips when the bounds string is unchanged and no refresh is forced.
		if (mMap != null && this.mapViewBounds != null
				&& this.mapViewBounds.equalsIgnoreCase(this.mMap.getViewBounds().toString()) && !this.mIsForceRefresh) {
			return;
		}
		
		// Cleared so the next tick passes the bounds test unless renderFrame stores new bounds
		// after a real draw.
		this.mapViewBounds = "";
		if (this.m_SiRenderEngine == 0) {
			return;
		}

		renderFrame();
	}

	/**
	 * Three paths. When bClickStata is set and no touch is active, the current arrays are redrawn.
	 * A forced refresh starts a projection. Otherwise, ready data is drawn only when its bounds
	 * match the current view bounds.
	 */
	private synchronized void renderFrame() {
		long btime = System.currentTimeMillis();
		updateMapOffset();
		boolean drawFlag = false;
		if (this.bClickStata == true) {
			if (this.isTouching == false) {
				IMChartNative.jni_Render(m_SiRenderEngine, this.mDxs, this.mDys, this.mDws, mElements.size(), true);
				this.mapViewBounds = this.mMap.getViewBounds().toString();
			}
		} else {
			if (this.mIsForceRefresh) {
				prepareData();
				this.mIsForceRefresh = false;
			} else {
				String viewBounds = this.mMap.getViewBounds().toString();
				if (this.isDataReady() && this.isTouching == false) {
					if (viewBounds.equalsIgnoreCase(this.mDataBounds)) {
						resetMapOffset();
						IMChartNative.jni_Render(m_SiRenderEngine, this.mDxs, this.mDys, this.mDws, mElements.size(), true);
						this.mapViewBounds = this.mMap.getViewBounds().toString();
						drawFlag = true;
						this.setIsDataReady(false);
					} else {
						if (!viewBounds.equalsIgnoreCase(this.repeatMapViewBounds)) {
							this.repeatMapViewBounds = new String(viewBounds);
							this.repeatCount = 0;

						} else {
							this.repeatCount++;
							// Five ticks at 50 ms each, about 250 ms of unchanged but mismatched
							// bounds, force a new projection.
							if (repeatCount >= 5) {
								this.mIsForceRefresh = true;
								this.repeatCount = 0;
							}
						}
					}
				}
			}
		}
		// drawFlag is set only on the fresh-data path, so every other path, including the
		// bClickStata draw, ends with this call with no arrays.
		if (drawFlag == false) {
			IMChartNative.jni_Render(m_SiRenderEngine, null, null, null, 0, false);
		}
		Log.v("xzy draw", String.valueOf(System.currentTimeMillis() - btime));

	}
	
	/**
	 * dataReady is guarded by the view lock because the projection thread sets it while render
	 * ticks read it.
	 */
	protected synchronized boolean isDataReady() {
		return dataReady;
	}

	protected synchronized void setIsDataReady(boolean dataReady) {
		this.dataReady = dataReady;

	}
	/**
	 * Returns the live name list, not a copy.
	 */
	public ArrayList<String> getTimeDataCount() {
		return datasetNames;
	}
	private TimeLine timeLine = null;
	public void setTimeLine(TimeLine timeLine) {
		this.timeLine = timeLine;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Stores the size used for the pan offset and the pinch centre.
		viewWidth = width;
		viewHeight = height;

		IMChartNative.jni_OnSize(m_SiRenderEngine, (int) viewWidth, (int) viewHeight);
		// The scheme, if one is set, is posted again after every surface change, and a refresh is
		// forced for the new size.
		if (mColorScheme != null) {
			uiHandler.obtainMessage(65283).sendToTarget();
		}
        mIsForceRefresh = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Sets the flag that lets render ticks through.
		isSurfaceCreated = true;
		surface = holder.getSurface();
		IMChartNative.jni_InitSurface(surface,m_SiRenderEngine);
		IMChartNative.jni_OnCreate(m_SiRenderEngine);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceCreated = false;
		IMChartNative.jni_OnDestroy(m_SiRenderEngine);
		// Cleared so the first tick on a new surface is not skipped by the bounds test.
		mapViewBounds = "";
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
        // The legend is resized only when it is visible and a scheme is set.
        if (mLegend == null || !mLegend.getVisible() || mColorScheme == null) {
            return;
        }
        mLegend.p_onSize();
	}
	/**
	 * Projects points in [startIndex, endIndex) of mElements. Points outside mCurTaskBounds keep
	 * the -1, -1, 0 values from clear(). Tasks write disjoint slots, and each sets its flag only
	 * after its loop.
	 */
	class ProjectionTask implements Runnable {
		public int taskIndex = 0;
		public int startIndex = 0;
		public int endIndex = 0;

		@Override
		public void run() {
			for (int i = this.startIndex; i < this.endIndex; i++) {
				if (mCurTaskBounds.contains(mElements.get(i).getPoint())) {
					Point point = mMap.mapToPixel(mElements.get(i).getPoint());
					mDxs[i] = (float) point.getX();
					mDys[i] = (float) point.getY();
					mDws[i] = (float) mElements.get(i).getWeighted();
				}
			}
			taskFinished[this.taskIndex] = true;
		}
	}
	
	/**
	 * One flag per task, allocated by clear with threadCount entries and polled by the
	 * coordinator.
	 */
	private boolean[] taskFinished = null;
	protected boolean m_bTaskRunning = false;
	
	private int threadCount = 8;
	/**
	 * The single-thread pool runs one coordinator at a time; the other pool runs up to threadCount
	 * workers.
	 */
	protected ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(1);
	protected ExecutorService mCacheThreadPool = Executors.newFixedThreadPool(threadCount);
	
	/**
	 * Returns without work while a projection runs or no buffer is set. The bounds are taken
	 * before that check.
	 */
	protected void prepareData() {
		mNextTaskBounds = mMap.getViewBounds();
		synchronized (this) {
			if (this.m_bTaskRunning || this.mElementsBuf == null) {
				Log.v("Chart","prepare cancle!!!");
				return;
			}
		}
			setIsDataReady(false);
			mFixedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					long btime = System.currentTimeMillis();
					synchronized (ChartView.this) {
						// Recopies only when the buffer reference differs from the last one
						// copied.
						if (mOldElementsBuf != mElementsBuf	&& mElementsBuf != null) {
							mElements.clear();
							for (int i = 0; i < mElementsBuf.size(); i++) {
                                mElements.add(mElementsBuf.get(i));
							}
							mOldElementsBuf = mElementsBuf;
						}

						int count = mElements.size();
						mDxs = new float[count];
						mDys = new float[count];
						mDws = new float[count];
						// Set under the lock so a concurrent prepareData returns early.
						m_bTaskRunning = true;
						mCurTaskBounds = mNextTaskBounds.clone();
					}

					finishedTaskCount = 0;
					clear();

					int taskCount = threadCount;
					// 10000 points give 2 tasks with step 5000: [0, 5000) and [5000, 10000). 50001
					// points give 8 tasks with step 6250, and the last task ends at 50001, taking
					// the remainder.
					if (mElements.size() < 20000) {
						taskCount = 2;
					}

					int step = mElements.size() / taskCount;
					ProjectionTask task = null;
					for (int i = 0; i < taskCount; i++) {
						task = new ProjectionTask();
						task.taskIndex = i;
						task.startIndex = i * step;
						if (i == taskCount - 1) {
							task.endIndex = mElements.size();
						} else {
							task.endIndex = (i + 1) * step;
						}

						mCacheThreadPool.execute(task);
					}

					// Polls every 5 ms until every task flag is set.
					while (true) {
						boolean isFinished = true;
						for (int i = 0; i < taskCount; i++) {
							if (taskFinished[i] != true) {
								isFinished = false;
								break;
							}
						}// for
						if (isFinished) {
							// mDataBounds is written before dataReady, so renderFrame compares
							// against the bounds of this projection.
							mDataBounds = mCurTaskBounds.toString();
							synchronized (ChartView.this) {
								m_bTaskRunning = false;
							}
							setIsDataReady(true);
							long etime = System.currentTimeMillis();
							Log.v("xzy prepare", String.valueOf(etime - btime));
							return;
						} else {
							try {
								Thread.sleep(5);
							} catch (InterruptedException e) {
	
								e.printStackTrace();
							}
						}
					}
				}
			});
	}
	
	/**
	 * Fresh flags for the next round. Every point is reset to -1, -1 and weight 0, so points a
	 * task skips are not left with old values.
	 */
	protected void clear() {
		finishedTaskCount = 0;
		int taskCount = threadCount;
		taskFinished = new boolean[taskCount];
		for (int i = 0; i < taskCount; i++) {
			taskFinished[i] = false;
		}

		for (int i = 0; i < mElements.size(); i++) {
			mDxs[i] = -1;
			mDys[i] = -1;
			mDws[i] = 0;
		}
	}
	
	protected int getType() {
		return mType;
	}

	@Override
	public void setVisibility(int visibility) {
		// The SurfaceView is a separate surface, so its visibility is set along with the layout's.
		if (mDrawView != null) {
			mDrawView.setVisibility(visibility);
		}
		super.setVisibility(visibility);
	}
}
