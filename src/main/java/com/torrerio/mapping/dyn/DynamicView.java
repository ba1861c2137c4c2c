/*
 * Holds dynamic map annotations ("elements") and draws them on a transparent SurfaceView over a
 * map, or into the map view's shared buffers when caching is on. Elements live in an in-memory
 * StorageData. Once its count reaches maxCachedElements, plain elements spill into a local UDB CAD
 * dataset, with their style stored as columns and their bitmaps, user data and listeners kept in
 * hash-keyed maps. refresh marks the view dirty and calls scheduleRender. That either queues a
 * task on the shared MapDynParams or submits this Runnable to a one-thread executor, whose frame
 * queries the visible elements by scale, optionally clusters them, sorts, draws them and draws
 * their names. Touches pass duplicate filtering into a GestureDetector, which routes taps and long
 * presses to charts, then texts, then the nearest point, line or containing polygon. Most methods
 * dereference dynParams, so it must come from the constructor's map view or from addMapView first.
 */
package com.torrerio.mapping.dyn;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.Datasources;
import com.torrerio.data.EngineType;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoText;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Geometry;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.TextPart;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.MapDynParams;
import com.torrerio.mapping.MapLoadedListener;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.dyn.DynamicElement.ElementType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 动态标注显示容器
 * 
 */
public class DynamicView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * Static entry for touch events forwarded from outside the view; it returns false in every
	 * case, because dispatchTouch does.
	 */
	public static boolean onMultiTouch(DynamicView dynamicView, MotionEvent event) {
		return dynamicView.dispatchTouch(event);
	}

	/**
	 * Static entry that binds a MapControl, which redrawToBuffer needs and drawBuf uses to show
	 * the buffer bitmaps.
	 */
	public static void addMapControl(DynamicView dynView, MapControl mapControl) {
		dynView.bindMapControl(mapControl);
	}

	/**
	 * Supplies the scale, bounds and pixel/map conversions that drive rendering, queries and hit
	 * tests.
	 */
	private Map map;

	private GestureDetector gestureDetector = null;

	SurfaceHolder holder = null;

	/**
	 * Draws single elements and element names, and holds the alpha that setViewAlpha changes.
	 */
	private Drawing drawing;
	/**
	 * In-memory element store; its count also includes records spilled into the dataset, through
	 * increaseCount and decreaseCount.
	 */
	private StorageData storage;
	private RenderManger renderManager = null;
	Paint highlightPaint = null;
	int drawMode = 0;

	private MapView mapView = null;
	private MapControl mapControl = null;// mapControl
	private MapDynParams dynParams = null;
	/**
	 * Set by the load listener in surfaceCreated, so a surface created after the first load
	 * refreshes at once.
	 */
	private boolean mapLoaded = false;
	/**
	 * Forces updateViewBounds and drawRecordset to query again even when the view bounds are
	 * unchanged. refresh, drawFrame and paint set it, and only drawRecordset clears it, so while
	 * nothing has spilled it stays true and every frame queries again.
	 */
	private boolean dirty = false;

	private boolean drawEnabled = false;
	/**
	 * In dp; dispatchTouchAction converts it with dpToPx, so the default 10 becomes 20 px at
	 * density 2.
	 */
	private float hitTestTolerance = 10f;// 点击判断容差值
	/**
	 * A private copy from MotionEvent.obtain, recycled whenever it is replaced and in dispose.
	 */
	private MotionEvent lastEvent = null;// 上一个事件

	private int viewHeight = 0;
	private int viewWidth = 0;

	/**
	 * Style floats whose magnitude is at or below this are treated as unset, both when saved to
	 * and when loaded from the dataset.
	 */
	static double EPSILON = 1e-7;

	private Context context = null;
	private GestureDetector userGestureDetector = null;
	/**
	 * Display density read in the constructor; dispatchTouchAction uses it to scale its 20-pixel
	 * pick limits.
	 */
	private float density = 0.0F;
	private Object lock = new Object();
	private PolymerAdapter polymerAdapter;
	private boolean polymerize = false;
	/**
	 * Set when updateViewBounds loads a new element set, so clustering runs again only after the
	 * visible set changes.
	 */
	private boolean elementsChanged = false;

	private DatasetVector dataset = null;// 输入点线面数据集

	/**
	 * Map references that cannot live in dataset fields. Each record stores the object's hashCode
	 * in a column, and loadStyleFromRecordset looks it up here again.
	 */
	private java.util.Map<Long, Bitmap> bitmapMap = new HashMap<Long, Bitmap>();
	private java.util.Map<Long, Object> userDataMap = new HashMap<Long, Object>();
	private java.util.Map<Long, DynamicElement.OnClickListener> listenerMap = new HashMap<Long, DynamicElement.OnClickListener>();

	/**
	 * One dynamic cursor, opened lazily by addToDataset or createDataset and reused for every
	 * append.
	 */
	private Recordset recordset = null;// 动态数据集的记录集

	/**
	 * Relative path of the spill database; createDataset deletes any existing file there and its
	 * companion file.
	 */
	private String databasePath = "sdcard/SuperMap/DynamicLyn.udb";
	/**
	 * Spill threshold. storage.getCount() above this value means some elements live in the
	 * dataset, and query, removeElement and renderElements test that condition.
	 */
	int maxCachedElements = 100000;

	/**
	 * One worker thread, so frames submitted by scheduleRender render one at a time in submission
	 * order.
	 */
	private ThreadPoolExecutor executor;// 渲染线程池
	private List<Future<?>> futures = new ArrayList<Future<?>>();// 任务列表
	/**
	 * Pan-inertia timers keyed by timer id; onTimerEnd leaves a null entry instead of removing the
	 * key.
	 */
	private HashMap<Integer, Timer> timers = new HashMap<Integer, Timer>();// 定时器列表

	private PointF origin = new PointF(0.0f, 0.0f);// 原点

	private boolean visible = true;// 可视标记
	private boolean configChanged = true;
	private Matrix matrix = new Matrix();

	/**
	 * Stores the control and copies its dynamic-layer count into dynamicLynCount.
	 */
	private void bindMapControl(MapControl mapControl) {
		this.mapControl = mapControl;
		if (this.mapControl != null) {
		}
		dynamicLynCount = this.mapControl.getDynCount();
	}

	public void setHitTestTolerance(float hitTestTolerance) {
		this.hitTestTolerance = hitTestTolerance;
	}

	public float GetHitTestTolerance() {
		return hitTestTolerance;
	}

	/**
	 * 动态标注容器构造函数
	 * 
	 * @param context
	 */
	public DynamicView(Context context) {
		// This constructor sets up only the surface callback and the highlight paint. The map,
		// storage, renderer, executor and dynParams stay null, so rendering, queries and touch
		// handling depend on the constructor that takes a map.
		super(context);
		holder = getHolder();
		holder.addCallback(this);

		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint.setColor(Color.BLUE);
		setFocusable(true);
	}

	public DynamicView(Context context, Map map) {
		super(context);
		if (!InternalMap.isMapOpened(map))
			throw new IllegalArgumentException("Please open map firstly!");
		this.context = context;
		this.map = map;
		// initLayers runs after this.map is assigned because Drawing is built from the field, not
		// the parameter.
		initLayers(this.map);
		initGestureDetector();
		holder = getHolder();
		holder.addCallback(this);
		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint.setColor(Color.BLUE);
		// Places this surface above the map's surface, so the annotations draw over the map.
		setZOrderMediaOverlay(true);
		// A transparent format, so cleared pixels show the map beneath this overlay.
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);
		// The pool has a single thread, so each submitted drawFrame runs after the previous one
		// finishes.
		this.executor = ((ThreadPoolExecutor) Executors.newFixedThreadPool(1));

		this.polymerAdapter = new PolymerAdapter(this.map);

		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		this.density = displayMetrics.density;

		// When the map has no view yet, dynParams stays null until addMapView supplies it.
		if(this.map.getMapView()!=null)
		{
			dynParams = this.map.getMapView().getDynParams();
		}
	}

	private void initLayers(Map map) {
		// The store's spatial extent is the map's full bounds at construction time.
		this.storage = new StorageData(map.getBounds());
		this.drawing = new Drawing(this.map);
		this.renderManager = new RenderManger();
	}

	@Override
	protected void finalize() {
		// A fallback for views never disposed; dispose shuts the executor down and nulls it, which
		// makes this a no-op.
		if (this.executor != null)
			this.executor.shutdown();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder
	 * , int, int, int)
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Any size or format change triggers a frame; drawFrame reads getWidth and getHeight again
		// each time.
		refresh();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The listener refreshes first and only then sets mapLoaded, so the first frame follows
		// the first completed load.
		map.setMapLoadedListener(new MapLoadedListener() {
			@Override
			public void onMapLoaded() {
				refresh();
				DynamicView.this.mapLoaded = true;
			}
		});

		// Covers a surface recreated after the map has already loaded, when the listener above has
		// already fired.
		if (mapLoaded)
			refresh();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * 画图层
	 */
	private void drawFrame() {
		// Forces updateViewBounds to query the elements again for this frame.
		dirty = true;// 标记需要重绘
		int height = getHeight();// 得到当前View的高
		int width = getWidth();
		// The view size must be current before rendering, because updateViewBounds converts the
		// screen corners with it.
		setViewSize(width, height);

		Canvas canvas = holder.lockCanvas();
		// No surface is available yet; surfaceChanged renders once there is one.
		if (canvas == null) {
			return;
		}

		// When hidden, the surface is cleared to transparent and posted, so only the map shows.
		if (!visible) {
			canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);// CLEAR画笔
			holder.unlockCanvasAndPost(canvas);
			return;
		}

		canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		// A failing render still unlocks and posts the canvas, so the surface is not left locked;
		// the frame may be partly drawn.
		try {
			renderManager.renderElements(canvas);
		} catch (Exception e) {
			holder.unlockCanvasAndPost(canvas);
			return;
		}
		holder.unlockCanvasAndPost(canvas);
	}

	/**
	 * 画动态标注
	 * 
	 * @param canvas
	 */
	private void drawElements(Canvas canvas) {
		renderManager.renderElements(canvas);
	}

	/**
	 * 画当前层
	 * 
	 * @param canvas
	 */
	public void drawBuf(Canvas canvas) {
		// Copying needs both buffer canvases and the source bitmap; if any is missing, nothing
		// happens.
		if (dynParams.mShowingCanvasBuf == null
				|| dynParams.mShowingCanvasBuf2 == null
				|| dynParams.mShowingBmp == null) {
			return;
		}

		// Copies only after a gesture ends or a redraw was requested; bReDraw is not cleared here.
		if (dynParams.isActionUp || dynParams.bReDraw) {

			// Double buffering: the copy goes into the buffer not shown last, which is then handed
			// to the map control, and the flag flips. A call with the flag true fills
			// mShowingBmpBuf and sets it false, so the next call fills mShowingBmpBuf2.
			if (dynParams.mIsDrawingBmpLeft) {
				dynParams.mShowingCanvasBuf.drawColor(Color.TRANSPARENT,
						Mode.CLEAR);// CLEAR画笔
				dynParams.mShowingCanvasBuf.drawBitmap(
						dynParams.mShowingBmp, 0, 0, highlightPaint);

				InternalMapControl.showDynBitmap(this.mapControl,
						dynParams.mShowingBmpBuf, 0);

				dynParams.mIsDrawingBmpLeft = false;
			} else {

				dynParams.mShowingCanvasBuf2.drawColor(Color.TRANSPARENT,
						Mode.CLEAR);// CLEAR画笔
				dynParams.mShowingCanvasBuf2.drawBitmap(
						dynParams.mShowingBmp, 0, 0, highlightPaint);

				InternalMapControl.showDynBitmap(this.mapControl,
						dynParams.mShowingBmpBuf2, 0);

				dynParams.mIsDrawingBmpLeft = true;
			}

		}
	}

	// 画显示画布
	void redrawToBuffer() {
		// Without a map control or a showing canvas there is nowhere to push the buffer.
		if (mapControl == null || dynParams.mShowingCannvas == null)// 未放到MapControl中
		{
			return;
		}

		// Renders into the shared showing canvas, then forces bReDraw so drawBuf copies it into
		// the next buffer.
		drawElements(dynParams.mShowingCannvas);
		dynParams.bReDraw = true;
		drawBuf(dynParams.mShowingCannvas);

	}

	// 暂停动画绘制
	void pausePanAnimation() {
		dynParams.m_bPauseAnimation = true;
	}

	// 恢复动画绘制
	void resumePanAnimation() {
		dynParams.m_bPauseAnimation = false;
	}

	// 拖屏动画中(画线程和暂停线程公用)
	void setDoAnimating(boolean isDoAnimating) {
		if (mapControl == null) {
			return;
		}
		// Shared with the pause and draw threads through dynParams; ignored until a map control is
		// bound.
		dynParams.mIsDoAnimating = isDoAnimating;
	}

	public void setCacheEnabled(boolean cacheEnabled) {
		// Chooses the render path in scheduleRender and makes addElement drop elements past the
		// threshold.
		dynParams.mCacheEnabled = cacheEnabled;
	}

	// 获取缓存策略
	public boolean isCacheEnabled() {
		return dynParams.mCacheEnabled;
	}

	/**
	 * 设置可见性
	 * 
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		// bReDraw asks the buffered path to recopy; refresh renders the surface, which drawFrame
		// clears while hidden.
		dynParams.bReDraw = true;
		refresh();
	}

	/**
	 * 获取可见性
	 * 
	 * @return
	 */
	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * 设置标注图透明度
	 * 
	 * @param alpha
	 */
	public void setViewAlpha(int alpha) {
		// Values outside 0–255 are ignored. A valid value only marks bReDraw and does not schedule
		// a frame.
		if (alpha < 0 || alpha > 255)
			return;
		else {
			drawing.setAlpha(alpha);
			dynParams.bReDraw = true;
		}

	}

	/**
	 * 获取标注图透明度
	 * 
	 * @return
	 */
	public int getViewAlpha() {
		return drawing.getAlpha();
	}

	/**
	 * 清空画布
	 */
	public void clearLocalCanvas() {
		if (holder == null)
			return;
		// lockCanvas returns null while no surface exists, so nothing is cleared then.
		Canvas canvas = holder.lockCanvas();
		if (canvas == null)
			return;

		canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);// CLEAR画笔
		holder.unlockCanvasAndPost(canvas);

		// 将画布清空，重绘
		invalidate();
	}

	@Override
	public void run() {
		// Called on the executor thread when scheduleRender submits this view.
		drawFrame();
	}

	private void scheduleRender() {
		if (dynParams == null)
			return;
		// With caching on, the frame is queued as a task on the shared params instead of running
		// on this view's executor.
		if (dynParams.mCacheEnabled) {

			if (dynParams != null) {
				dynParams.addTask();
			}
		} else {
			// Renders are scheduled from several threads (the timer, animation frames and
			// callers); finished futures are pruned under the lock so the list only holds pending
			// or running work.
			Future<?> future = executor.submit(this);
			// Renders are scheduled from several threads; finished ones are dropped.
			synchronized (futures) {
				futures.removeIf(Future::isDone);
				futures.add(future);
			}
		}

	}

	public void paint(Canvas canvas, boolean mandatory) {
		dirty = true;
		int height = getHeight();
		int width = getWidth();
		setViewSize(width, height);

		boolean mustDraw = false;
		if (mandatory) {
			mustDraw = true;
		}

		// Drawing is required when it is mandatory, when the view bounds differ from the last
		// buffered bounds, or while animating. paint itself does not update mCurDrawBounds; only
		// processBuf_DrawBuf does.
		if (!dynParams.mCurDrawBounds.equals(mapControl.getMap()
				.getViewBounds())) {
			mustDraw = true;
		}

		if (dynParams.mIsDoAnimating == true) {
			mustDraw = true;
		}

		if (mustDraw) {
			drawIfAllowed(canvas);// 直接画动态标注
		}

	}

	/**
	 * 拖屏时画缓存
	 * 
	 * @param canvas
	 * @param mandatory
	 */
	public void paintBuf(Canvas canvas, boolean mandatory) {
		dirty = true;
		int height = getHeight();
		int width = getWidth();
		setViewSize(width, height);

		boolean mustDraw = false;
		if (mandatory) {
			mustDraw = true;
		}

		// The same three triggers as paint, but this method copies the buffer instead of rendering
		// the elements.
		if (!dynParams.mCurDrawBounds.equals(mapControl.getMap()
				.getViewBounds())) {
			mustDraw = true;
		}

		if (dynParams.mIsDoAnimating == true) {
			mustDraw = true;
		}

		if (mustDraw) {
			processBuf_DrawBuf(canvas);
		}
	}

	/** 画缓存 */
	public void processBuf_DrawBuf(Canvas canvas) {
		// Needs both buffer canvases and the source bitmap before copying.
		if (dynParams.mShowingCanvasBuf == null
				|| dynParams.mShowingCanvasBuf2 == null
				|| dynParams.mShowingBmp == null) {
			return;
		}
		// Set by pauseAnimation; while it is set, nothing is copied and the recorded bounds stay
		// as they were.
		if (dynParams.isForbidPaint) {
			return;
		}

		drawBuf(canvas);
		// Records the drawn view bounds so later paint and paintBuf calls skip until the view
		// moves, and reports the paint bounds set by updateViewBounds to the map.
		dynParams.mCurDrawBounds = mapControl.getMap().getViewBounds();
		InternalMap.setDynPaintBounds(this.map,
				dynParams.mCurPaintBounds);
	}

	private void drawIfAllowed(Canvas canvas) {
		// Draws straight into the caller's canvas only when the buffers exist, the layer is
		// visible and painting is not paused.
		if (dynParams.mShowingCanvasBuf == null
				|| dynParams.mShowingCanvasBuf2 == null
				|| dynParams.mShowingBmp == null) {
			return;
		}
		
		if (!visible)// 标注层可见性
			return;
		if (!dynParams.isForbidPaint)// 刷屏时不绘制标注图
			drawElements(canvas);
	}

	// 线程任务
	class RenderManger {
		private int cacheSize = 1000;
		private final double threshold = 35.0;
		private double lastScale = 0.0;
		/**
		 * Last queried map bounds. updateViewBounds writes it; drawRecordset only compares against
		 * it.
		 */
		private Rectangle2D lastBounds = new Rectangle2D();

		/**
		 * Elements for the current frame: replaced by storage query results in updateViewBounds,
		 * or by the clustered output when clustering.
		 */
		private List<DynamicElement> renderList = new ArrayList<DynamicElement>();
		private int renderCount = 0;
		private boolean visibleOnly = true;
		private boolean cacheValid = true;
		private boolean hasAnimation = false;

		private RenderManger() {
		}

		/**
		 * Called from dispose. Afterwards the render list and bounds are null.
		 */
		private void release() {
			if (renderList != null) {
				renderList.clear();
				renderList = null;
			}
			if (lastBounds != null) {
				lastBounds = null;
			}
		}

		// 更新显示剪裁
		private void updateViewBounds(double scale) {
			// Converts all four screen corners and unions them, so the query box covers the whole
			// view even when the two diagonal corners alone would not span it.
			Point2D leftbottomPoint = map
					.pixelToMap(new Point(0, viewHeight));
			Point2D rightTopPoint = map.pixelToMap(new Point(viewWidth, 0));
			Point2D rightBottomPoint = map.pixelToMap(new Point(viewWidth,
					viewHeight));
			Point2D leftTopPoint = map.pixelToMap(new Point(0, 0));

			Rectangle2D bounds = new Rectangle2D(leftbottomPoint, rightTopPoint);
			bounds.union(new Rectangle2D(leftbottomPoint, leftbottomPoint));
			bounds.union(new Rectangle2D(rightTopPoint, rightTopPoint));
			bounds.union(new Rectangle2D(rightBottomPoint, rightBottomPoint));
			bounds.union(new Rectangle2D(leftTopPoint, leftTopPoint));

			// Queries again on a view change or a dirty flag; elementsChanged tells renderElements
			// to cluster again.
			if (!lastBounds.equals(bounds) || dirty) {
				lastBounds = bounds;
				// A copy, so processBuf_DrawBuf later reports these bounds to the map.
				dynParams.mCurPaintBounds = new Rectangle2D(lastBounds);

				renderList.clear();
				renderList = storage.queryByScale(bounds, scale);
				elementsChanged = true;
			}
		}

		private List<DynamicElement> queryElements(Rectangle2D bounds,
				double scale) {
			List<DynamicElement> elements = new ArrayList<DynamicElement>();
			
			elements = storage.queryByScale(bounds, scale);
			return elements;
		}

		// 刷新显示点
		private void updateElementPoints(DynamicElement element) {
			int l = 0;
			Point2D point;
			Point2Ds geoPS = new Point2Ds();
			// Point, text and the chart types are drawn at a single anchor, so only their first
			// geo point is converted; other types convert every vertex in order, and pixel point k
			// is set from converted point k.
			switch (element.getType()) {
			case POINT:
			case TEXT:
			case LineChar:
			case BarChart:
			case PieChart:
				l = 1;
				point = element.getGeoPoints().getItem(0);
				geoPS.add(point);
				break;
			default:
				l = element.getGeoPoints().getCount();
				for (int k = 0; k < l; ++k) {
					point = element.getGeoPoints().getItem(k);
					geoPS.add(point);
				}
			}

			ArrayList<Point> points = map.convertToPiexl(geoPS);
			int pi = 0;
			for (int k = 0; k < l; ++k) {
				Point p = points.get(pi++);
				element.getPixelPoints().setPoint(k, p);
			}
		}

		// 绘制数据集中当前范围内的标注
		private boolean drawRecordset(Canvas canvas) {
			// Uses only two corners, unlike updateViewBounds, to build the box for the dataset
			// query.
			Point2D leftbottomPoint = map
					.pixelToMap(new Point(0, viewHeight));
			Point2D rightTopPoint = map.pixelToMap(new Point(viewWidth, 0));
			Rectangle2D bounds = new Rectangle2D(leftbottomPoint, rightTopPoint);

			// Skips the dataset query when the bounds equal lastBounds and the view is not dirty;
			// a finished pass clears dirty.
			if (!lastBounds.equals(bounds) || dirty) {

				Recordset recordset = dataset.query(bounds,
						CursorType.STATIC);
				if (recordset.getRecordCount() >= 1) {
					List<DynamicElement> elements = new ArrayList<DynamicElement>();

					for (int i = 0; i < recordset.getRecordCount(); i++) {
						// Reads the current record, builds an element with its stored style, draws
						// it, then disposes the geometry and advances the cursor.
						Geometry geo = recordset.getGeometry();

						DynamicElement element = toElement(geo);
						loadStyleFromRecordset(recordset, element);

						updateElementPoints(element);

						drawing.drawElement(canvas, element);

						geo.dispose();
						geo = null;
						recordset.moveNext();
						elements.add(element);
					}

					drawing.drawNames(canvas, elements, allNamesVisible);
				}

				recordset.close();
				recordset.dispose();
				dirty = false;
			}// if (!lastBounds.equals(bounds) ||dirty)
			return true;
		}

		public void renderElements(Canvas canvas) {
			// With an empty store the frame stays as drawFrame cleared it.
			if (storage.getCount() < 1)
				return;

			hasAnimation = false;

			double scale = map.getScale();
			updateViewBounds(scale);

			// 拾取聚合 处理聚合动态标注
			if ((isPolymerize() && elementsChanged)
					&& !dynParams.isForbidPaint) {

				// Clustering runs only when it is enabled, the visible set changed and painting is
				// not paused.
				polymerAdapter.prepare(scale);

				// When elements have spilled, the dataset records inside the view are also fed to
				// the adapter.
				if (storage.getCount() > maxCachedElements) {
					Point2D leftBottomPoint = map.pixelToMap(new Point(0,
							viewHeight));
					Point2D rightTopPoint = map.pixelToMap(new Point(viewWidth,
							0));
					Rectangle2D bounds = new Rectangle2D(leftBottomPoint,
							rightTopPoint);
					polymerizeDataset(dataset, bounds, polymerAdapter);
				}

				for (DynamicElement element : renderList) {
					polymerAdapter.addElement(element);
				}

				// The render list is replaced by the clustered result for this scale.
				renderList = polymerAdapter.getPolymerizedElements(scale);

				elementsChanged = false;

				// For each voxel returned by the adapter, the first point element found inside it
				// is appended, giving at most one extra point per voxel.
				List<Rectangle2D> voxels = polymerAdapter.getVoxels(scale);
				for (int i = 0; i < voxels.size(); ++i) {
					List<DynamicElement> mayBeAdds = queryElements(
							voxels.get(i), scale);
					for (DynamicElement element : mayBeAdds) {
						if (element.mType == ElementType.POINT) {
							renderList.add(element);
							break;
						}
					}
				}

			}

			// While painting is paused during clustering, point elements are dropped. The backward
			// loop keeps the other types in reverse order before sorting.
			if ((isPolymerize() && dynParams.isForbidPaint)) {
				List<DynamicElement> results = new ArrayList<DynamicElement>();
				for (int i = renderList.size() - 1; i >= 0; --i) {
					if (renderList.get(i).getType() != ElementType.POINT)
						results.add(renderList.get(i));
				}
				renderList.clear();
				renderList = results;
			}

			// Taken before sorting; both sorts rearrange the same list in place without changing
			// its size.
			int count = renderList.size();
			// 根据Id排序
			sortById(renderList);
			// 根据类型排序
			sortByType(renderList);
			// Converts every geo point to pixels before any element is drawn.
			drawing.updatePixelPoints(renderList);

			for (int i = 0; i < count; ++i) {
				DynamicElement element = renderList.get(i);

				drawing.drawElement(canvas, element);

				// Any animating element marks the frame, which keeps mIsDoAnimating set for paint
				// and paintBuf.
				if (element.isAnimating() == true) {
					hasAnimation = true;
					dynParams.mIsDoAnimating = true;
				}
			}

			// Spilled records are drawn straight from the dataset only when not clustering,
			// because clustering already took them in.
			if (storage.getCount() > maxCachedElements && !polymerize)
				drawRecordset(canvas);

			// An animating frame schedules the next one, so frames repeat until no element
			// animates, and the flag is then cleared.
			if (hasAnimation)
				scheduleRender();
			else
				dynParams.mIsDoAnimating = false;

			// Names are drawn after all elements so they sit on top.
			drawing.drawNames(canvas, renderList, allNamesVisible);

		}

		private void sortByType(List<DynamicElement> elements) {
			// Runs only when autoSort is on, and sortById only when it is off, so exactly one
			// ordering applies each frame.
			if (!autoSort)
				return;

			int n = elements.size();
			List<DynamicElement> points = new ArrayList<DynamicElement>();
			List<DynamicElement> lines = new ArrayList<DynamicElement>();
			List<DynamicElement> regions = new ArrayList<DynamicElement>();
			List<DynamicElement> texts = new ArrayList<DynamicElement>();
			List<DynamicElement> others = new ArrayList<DynamicElement>();

			DynamicElement dynamicElement;
			for (int i = 0; i < n; ++i) {
				dynamicElement = elements.get(i);
				if (dynamicElement.getType() == ElementType.POINT) {
					points.add(dynamicElement);
				} else if (dynamicElement.getType() == ElementType.LINE) {
					lines.add(dynamicElement);
				} else if (dynamicElement.getType() == ElementType.POLYGON) {
					regions.add(dynamicElement);
				} else if (dynamicElement.getType() == ElementType.TEXT) {
					texts.add(dynamicElement);
				} else {
					others.add(dynamicElement);
				}
			}

			DynamicElement dynamicElementA;
			DynamicElement dynamicElementB;

			Rectangle2D bounds;
			Rectangle2D bounds2;
			int maxI = 0;
			int maxJ = 0;
			double max1 = 0.0;
			double max2 = 0.0;

			// 面按外接矩形面积从大到小排序
			int m = regions.size();
			// Bubble sort by bounding-box area, largest first, so bigger polygons are drawn
			// beneath smaller ones; areas 4 and 9 in that order are swapped to 9, 4.
			for (int i = 0; i < m - 1; ++i) {
				for (int j = 0; j < m - 1; ++j) {
					dynamicElementA = regions.get(j);
					dynamicElementB = regions.get(j + 1);

					bounds = dynamicElementA.getBounds();
					bounds2 = dynamicElementB.getBounds();
					max1 = bounds.getWidth() * bounds.getHeight();
					max2 = bounds2.getWidth() * bounds2.getHeight();
					if (max1 < max2) {
						regions.set(j, dynamicElementB);
						regions.set(j + 1, dynamicElementA);
					}
				}
			}

			// Refills the caller's list in draw order: regions, other types, lines, points, then
			// texts on top.
			elements.clear();
			m = regions.size();
			for (int i = 0; i < m; ++i) {
				elements.add(regions.get(i));
			}

			m = others.size();
			for (int i = 0; i < m; ++i) {
				elements.add(others.get(i));
			}

			m = lines.size();
			for (int i = 0; i < m; ++i) {
				elements.add(lines.get(i));
			}

			m = points.size();
			for (int i = 0; i < m; ++i) {
				elements.add(points.get(i));
			}

			m = texts.size();
			for (int i = 0; i < m; ++i) {
				elements.add(texts.get(i));
			}
		}

		private void sortById(List<DynamicElement> elements) {
			// Ascending bubble sort by ID. Equal IDs are never swapped, so their order is kept;
			// for example, 5,3,4 becomes 3,5,4 after the first pass and 3,4,5 after the second.
			if (autoSort)
				return;
			int n = elements.size();
			DynamicElement dynamicElementA;
			DynamicElement dynamicElementB;
			int IdA = 0;
			int IdB = 0;
			for (int i = 0; i < n - 1; ++i) {
				for (int j = 0; j < n - 1; ++j) {
					dynamicElementA = elements.get(j);
					dynamicElementB = elements.get(j + 1);
					IdA = dynamicElementA.getID();
					IdB = dynamicElementB.getID();
					if (IdB >= IdA)
						continue;
					elements.set(j, dynamicElementB);
					elements.set(j + 1, dynamicElementA);
				}
			}
		}
	}

	// 定义手势检测
	private void initGestureDetector() {
		this.gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {

					private DynamicChart findChart(MotionEvent event) {
						// A 100-pixel half-width square around the touch; y plus the offset is the
						// lower screen corner, which pairs with the left x.
						float offset = 100;
						float x = event.getX();
						float y = event.getY();

						Point pt1 = new Point((int) (x - offset),
								(int) (y + offset));
						Point pt2 = new Point((int) (x + offset),
								(int) (y - offset));
						Point2D mpt1 = map.pixelToMap(pt1);
						Point2D mpt2 = map.pixelToMap(pt2);
						
						// 构造动态标注查询区域
						Rectangle2D validbound = new Rectangle2D(mpt1, mpt2);
						
						// 取得相交区域对应的动态标注对象
						List<DynamicElement> elements = query(validbound);
						if (elements == null)
							return null;
						
						// Returns the first chart in query order, even if others also lie in the
						// square.
						for (DynamicElement element:elements) {
							if(element instanceof DynamicChart) 
							{
								return (DynamicChart)element;
							}
						}
						return null;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						// 找到图表并执行Click
						DynamicChart chart = findChart(e);
						// Charts take the tap first; otherwise the tap goes to text and then to
						// the geometry hit test as a click (type 1).
						if (chart != null) {
							chart.onClick(e.getX(), e.getY());
							return true;
						}

						dispatchTouchAction(e, 1);
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						// Long presses skip the chart check and go to the element hit test as type
						// 2.
						dispatchTouchAction(e, 2);

						super.onLongPress(e);
					}
				});
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		configChanged = true;
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 设置数据集
	 * 
	 * @param datasetLine
	 */
	public void setDatasetVector(DatasetVector datasetLine) {
		// A null dataset is ignored. The cached recordset is not reset, so appends keep using any
		// cursor already open.
		if (datasetLine == null)
			return;
		this.dataset = datasetLine;
	}

	/**
	 * Appends the element's geometry through the shared dynamic cursor, then writes its style
	 * fields into that same current record.
	 */
	private boolean addToDataset(DatasetVector dataset,
			DynamicElement dynamicElement) {
		if (dataset == null)
			return false;
		if (dynamicElement == null)
			return false;

		if (this.recordset == null) {
			this.recordset = dataset
					.getRecordset(false, CursorType.DYNAMIC);
		}
		if (this.recordset == null)
			return false;

		// Charts have no geometry here; addElement keeps DynamicChart instances in memory instead
		// of spilling them.
		Geometry geo = toGeometry(dynamicElement);
		boolean b = this.recordset.addNew(geo);
		this.recordset.update();
		geo.dispose();
		geo = null;

		saveStyleToRecordset(dynamicElement, this.recordset);

		// 重绘
		dynParams.bReDraw = true;

		// The store count is increased only when the append succeeds, so it also counts spilled
		// records.
		if (b) {
			storage.increaseCount();
			return true;
		} else
			return false;
	}

	private boolean removeFromDataset(DatasetVector dataset,
			DynamicElement dynamicElement) {
		if (dataset == null)
			return false;
		if (dynamicElement == null)
			return false;

		// Derives the record's SmID from the element ID: with maxCachedElements 100000, ID 100004
		// gives index 4 and SmID 5.
		int index = dynamicElement.getID() - maxCachedElements;
		int index1 = index + 1;

		QueryParameter parameter = new QueryParameter();
		// The filter selects the one record whose SmID matches.
		parameter.setAttributeFilter("SmID=" + String.valueOf(index1));
		parameter.setCursorType(CursorType.DYNAMIC);
		Recordset recordset = dataset.query(parameter);
		if (recordset != null) {
			recordset.edit();
			boolean deleted = recordset.delete();
			recordset.close();
			recordset.dispose();
			if (deleted) {
				storage.decreaseCount();
				return true;
			}
		}

		dynParams.bReDraw = true;
		return false;
	}

	/**
	 * Builds new element instances from the records in bounds, each with its stored style; empty
	 * bounds or no hits give an empty list.
	 */
	private List<DynamicElement> queryDatasetElements(
			DatasetVector dataset, Rectangle2D bounds) {
		List<DynamicElement> elements = new ArrayList<DynamicElement>();
		if (bounds.isEmpty()) {
			return elements;
		}

		Recordset recordset = dataset.query(bounds, CursorType.STATIC);
		if (recordset.getRecordCount() < 1) {
			recordset.close();
			recordset.dispose();
			return elements;
		}

		// Each pass converts the current record, then disposes its geometry and advances the
		// cursor.
		for (int i = 0; i < recordset.getRecordCount(); i++) {
			Geometry geo = recordset.getGeometry();

			DynamicElement dynamicElement = null;

			dynamicElement = toElement(geo);

			loadStyleFromRecordset(recordset, dynamicElement);

			elements.add(dynamicElement);
			geo.dispose();
			geo = null;
			recordset.moveNext();
		}

		recordset.close();
		recordset.dispose();

		return elements;
	}

	/**
	 * 查询范围内的数据集对象并加入聚合
	 */
	private boolean polymerizeDataset(DatasetVector dataset,
			Rectangle2D queryBounds, PolymerAdapter pAdapter) {
		// Feeds the dataset records inside the bounds to the clustering adapter, returning false
		// for empty bounds or no records.
		if (queryBounds.isEmpty())
			return false;

		Recordset recordset = dataset
				.query(queryBounds, CursorType.STATIC);
		if (recordset.getRecordCount() < 1) {
			recordset.close();
			recordset.dispose();
			return false;
		}

		for (int i = 0; i < recordset.getRecordCount(); i++) {
			Geometry geo = recordset.getGeometry();

			DynamicElement dynamicElement = null;

			dynamicElement = toElement(geo);
			loadStyleFromRecordset(recordset, dynamicElement);
			polymerAdapter.addElement(dynamicElement);

			geo.dispose();
			geo = null;
			recordset.moveNext();
		}

		recordset.close();
		recordset.dispose();
		return true;
	}

	/**
	 * Points map to GeoPoint, lines and polygons copy every vertex, texts become a GeoText
	 * anchored at the first point; the chart types return null.
	 */
	private Geometry toGeometry(DynamicElement dynamicElement) {
		Geometry geo = null;
		ElementType eleType = dynamicElement.getType();
		if (eleType == ElementType.POINT) {
			DynamicPoint dynamicPoint = (DynamicPoint) dynamicElement;
			Point2D p2d = dynamicPoint.getGeoPoints().getItem(0);
			geo = new GeoPoint(p2d);
		} else if (eleType == ElementType.LINE) {
			DynamicLine dynamicLine = (DynamicLine) dynamicElement;

			Point2Ds geoPoints = new Point2Ds();
			for (int i = 0; i < dynamicLine.getGeoPoints().getCount(); i++) {
				Point2D p2d = dynamicLine.getGeoPoints().getItem(i);
				geoPoints.add(p2d);
			}
			geo = new GeoLine(geoPoints);
		} else if (eleType == ElementType.POLYGON) {
			DynamicPolygon dynamicPolygon = (DynamicPolygon) dynamicElement;

			Point2Ds geoPoints = new Point2Ds();
			for (int i = 0; i < dynamicPolygon.getGeoPoints().getCount(); i++) {
				Point2D p2d = dynamicPolygon.getGeoPoints().getItem(i);
				geoPoints.add(p2d);
			}

			// Repeats the first vertex at the end to close the ring; a triangle becomes four
			// points.
			geoPoints.add(dynamicPolygon.getGeoPoints().getItem(0));

			geo = new GeoRegion(geoPoints);
		} else if (eleType == ElementType.TEXT) {
			DynamicText dynamicText = (DynamicText) dynamicElement;

			Point2D p2d = dynamicText.getGeoPoints().getItem(0);
			String text = dynamicText.getText();

			TextPart textPart = new TextPart();
			textPart.setText(text);
			// Stored text is unrotated and anchored at the element's first geo point.
			textPart.setRotation(0);
			textPart.setAnchorPoint(p2d);
			geo = new GeoText(textPart);

			textPart.dispose();
			textPart = null;

		} else if (eleType == ElementType.LineChar) {
			DynLineChart dynamicLineChart = (DynLineChart) dynamicElement;
		} else if (eleType == ElementType.BarChart) {
			DynBarChart dynamicBarChart = (DynBarChart) dynamicElement;
		} else if (eleType == ElementType.PieChart) {
			DynPieChart dynamicPieChart = (DynPieChart) dynamicElement;
		}
		return geo;
	}

	/**
	 * Only point, line, region and text geometries give an element; any other type returns null,
	 * and loadStyleFromRecordset then does nothing.
	 */
	private DynamicElement toElement(Geometry geometry) {
		DynamicElement dynamicElement = null;
		GeometryType type = geometry.getType();
		if (type == GeometryType.GEOPOINT) {
			GeoPoint geoPoint = (GeoPoint) geometry;
			DynamicPoint dynamicPoint = new DynamicPoint();
			dynamicPoint.fromGeometry(geoPoint);
			dynamicElement = dynamicPoint;
		} else if (type == GeometryType.GEOLINE) {
			GeoLine geoLine = (GeoLine) geometry;
			DynamicLine dynamicLine = new DynamicLine();
			dynamicLine.fromGeometry(geoLine);
			dynamicElement = dynamicLine;
		} else if (type == GeometryType.GEOREGION) {
			GeoRegion geoRegion = (GeoRegion) geometry;

			DynamicPolygon dynamicPolygon = new DynamicPolygon();
			dynamicPolygon.fromGeometry(geoRegion);
			dynamicElement = dynamicPolygon;
		} else if (type == GeometryType.GEOTEXT) {
			GeoText geoText = (GeoText) geometry;

			DynamicText dynamicText = new DynamicText();
			dynamicText.fromGeometry(geoText);
			dynamicElement = dynamicText;
		}

		return dynamicElement;
	}

	// 将标注风格及关联对象写入记录集
	private void saveStyleToRecordset(DynamicElement dynamicElement,
			Recordset recordset) {
		// Each style property is written only when non-zero, matching the load side, where the
		// field default 0 means unset; a colour value of 0 therefore loads back as the style's
		// default.
		if (dynamicElement == null)
			return;
		if (recordset == null)
			return;

		DynamicStyle style = dynamicElement.getStyle();
		if (style == null)
			return;

		Bitmap background = style.getBackground();
		if (background != null) {
			// The object's hashCode goes into the record and the object into the map under that
			// value widened to long, so loading can return the same object.
			setInt64Value(recordset, "BitmapPtrValue", background.hashCode());
			if (!bitmapMap.containsKey(background.hashCode())) {
				bitmapMap.put((long) background.hashCode(), background);
			}
		}

		Object userData = dynamicElement.getUserData();
		if (userData != null) {
			setInt64Value(recordset, "UserDataPtrValue", userData.hashCode());
			if (!userDataMap.containsKey(userData.hashCode())) {
				userDataMap.put((long) userData.hashCode(), userData);
			}
		}

		DynamicElement.OnClickListener listener = dynamicElement
				.getOnClickListenner();
		if (listener != null) {
			int hashCode = listener.hashCode();
			setInt64Value(recordset, "ListenerValue", hashCode);
			if (!listenerMap.containsKey(hashCode)) {
				listenerMap.put((long) hashCode, listener);
			}
		}

		float size = style.getSize();
		// Each write goes through setInt64Value or setDoubleValue, which edit and update the
		// record once per field.
		if (Math.abs(size) > EPSILON) {
			setDoubleValue(recordset, "LineWidth", size);
		}

		float angle = style.getAngle();
		if (Math.abs(angle) > EPSILON) {
			setDoubleValue(recordset, "Angle", angle);
		}

		float scale = style.getScale();
		if (Math.abs(scale) > EPSILON) {
			setDoubleValue(recordset, "Scale", scale);
		}

		int lineColor = style.getLineColor();
		if (lineColor != 0) {
			setInt64Value(recordset, "LineColor", lineColor);
		}

		int backColor = style.getBackColor();
		if (backColor != 0) {
			setInt64Value(recordset, "BackColor", backColor);
		}

		int textColor = style.getTextColor();
		if (textColor != 0) {
			setInt64Value(recordset, "TextColor", textColor);
		}

		int alpha = style.getAlpha();
		if (alpha != 0) {
			setInt64Value(recordset, "Alpha", alpha);
		}
	}

	// 从记录集读取标注风格及关联对象
	private void loadStyleFromRecordset(Recordset recordset,
			DynamicElement dynamicElement) {
		// Reads every style column of the current record into a fresh style and always replaces
		// the element's style with it.
		if (recordset == null)
			return;
		if (dynamicElement == null)
			return;

		DynamicStyle style = new DynamicStyle();

		long bitmapKey = recordset.getInt64("BitmapPtrValue");
		long userDataKey = recordset.getInt64("UserDataPtrValue");
		long listenerKey = recordset.getInt64("ListenerValue");
		long lineColor = recordset.getInt64("LineColor");
		long backColor = recordset.getInt64("BackColor");
		long textColor = recordset.getInt64("TextColor");
		long alpha = recordset.getInt64("Alpha");
		double lineWidth = recordset.getDouble("LineWidth");
		double angle = recordset.getDouble("Angle");
		double scale = recordset.getDouble("Scale");

		// A zero key means nothing was stored; a key missing from the map leaves the property
		// unset.
		if (bitmapKey != 0L && bitmapMap.containsKey(bitmapKey)) {
			style.setBackground(bitmapMap.get(bitmapKey));
		}
		if (userDataKey != 0L && userDataMap.containsKey(userDataKey)) {
			dynamicElement.setUserData(userDataMap.get(userDataKey));
		}
		if (listenerKey != 0L && listenerMap.containsKey(listenerKey)) {
			dynamicElement.setOnClickListenner(listenerMap.get(listenerKey));
		}
		if (lineColor != 0L) {
			style.setLineColor((int) lineColor);
		}
		if (backColor != 0L) {
			style.setBackColor((int) backColor);
		}
		if (textColor != 0L) {
			style.setTextColor((int) textColor);
		}
		if (alpha != 0L) {
			style.setAlpha((int) alpha);
		}
		if (Math.abs(lineWidth) > EPSILON) {
			style.setSize((float) lineWidth);
		}
		if (Math.abs(angle) > EPSILON) {
			style.setAngle((float) angle);
		}
		if (Math.abs(scale) > EPSILON) {
			style.setScale((float) scale);
		}

		dynamicElement.setStyle(style);
	}

	/**
	 * Adds a required INT64 column defaulting to 0, so records appended without a value read back
	 * 0, which the load treats as unset.
	 */
	private boolean addInt64Field(DatasetVector dataset, String fieldName) {
		if (dataset == null)
			return false;

		FieldInfos fieldInfos = dataset.getFieldInfos();
		FieldInfo fi = new FieldInfo();
		fi.setCaption("INT64");
		fi.setName(fieldName);
		// Returns true only when the field list accepted the new field, that is, when add returned
		// an index other than -1.
		fi.setDefaultValue("0");
		fi.setRequired(true);
		fi.setType(FieldType.INT64);

		int index = fieldInfos.add(fi);
		fi.dispose();
		fi = null;

		if (index != -1) {
			return true;
		} else
			return false;
	}

	private boolean addDoubleField(DatasetVector dataset, String fieldName) {
		if (dataset == null)
			return false;

		FieldInfos fieldInfos = dataset.getFieldInfos();
		FieldInfo fi = new FieldInfo();
		fi.setCaption("Double");
		fi.setName(fieldName);
		fi.setDefaultValue("0");
		fi.setRequired(true);
		fi.setType(FieldType.DOUBLE);

		int index = fieldInfos.add(fi);
		fi.dispose();
		fi = null;

		if (index != -1) {
			return true;
		} else
			return false;
	}

	/**
	 * Edits, sets and updates the cursor's current record; the result reflects only the set, not
	 * the update.
	 */
	private boolean setInt64Value(Recordset recordset, String fieldName,
			long value) {
		if (recordset == null)
			return false;

		// The record must be in edit mode before setFieldValue.
		recordset.edit();

		boolean b = recordset.setFieldValue(fieldName, value);
		recordset.update();

		if (b) {
			return true;
		} else
			return false;
	}

	private boolean setDoubleValue(Recordset recordset, String fieldName,
			double value) {
		if (recordset == null)
			return false;

		recordset.edit();
		boolean b = recordset.setFieldValue(fieldName, value);
		recordset.update();

		if (b) {
			return true;
		} else
			return false;
	}

	/**
	 * Creates a fresh spill database and dataset, adds the style columns and opens the reused
	 * dynamic cursor; it returns false when the datasource, dataset or cursor cannot be created.
	 */
	private boolean createDataset() {
		Workspace workspace = new Workspace();
		Datasources datasources = workspace.getDatasources();

		DatasourceConnectionInfo datasourceConnectionInfo = new DatasourceConnectionInfo();
		datasourceConnectionInfo.setEngineType(EngineType.UDB);
		datasourceConnectionInfo.setServer(databasePath);

		// Any existing database is deleted first, so each spill starts from an empty file.
		File file = new File(databasePath);
		if (file.exists()) {
			file.delete();

			// The companion path is the text before the first dot plus ".udd":
			// "sdcard/SuperMap/DynamicLyn.udb" gives "sdcard/SuperMap/DynamicLyn.udd".
			String[] pathParts = databasePath.split("\\.");

			pathParts[0] += ".udd";

			File uddFile = new File(pathParts[0]);
			if (uddFile.exists()) {
				uddFile.delete();
			}
		}

		Datasource datasource = datasources.create(datasourceConnectionInfo);
		if (datasource == null) {
			return false;
		}
		// create CAD dataset

		{
			DatasetVectorInfo dtvi = new DatasetVectorInfo();
			dtvi.setName("DynamicLyn");
			// A CAD dataset holds mixed geometry, so the points, lines, regions and texts from
			// toGeometry all fit in one dataset.
			dtvi.setType(DatasetType.CAD);

			if (datasource.getDatasets().get("DynamicLyn") != null) {
				datasource.getDatasets().delete("DynamicLyn");
			}

			DatasetVector dataset = datasource.getDatasets().create(dtvi);
			if (dataset == null) {
				return false;
			}

			this.dataset = dataset;

			addInt64Field(this.dataset, "BitmapPtrValue");
			addInt64Field(this.dataset, "UserDataPtrValue");
			addInt64Field(this.dataset, "ListenerValue");

			addInt64Field(this.dataset, "LineColor");
			addInt64Field(this.dataset, "BackColor");
			addInt64Field(this.dataset, "TextColor");
			addInt64Field(this.dataset, "Alpha");

			addDoubleField(this.dataset, "LineWidth");
			addDoubleField(this.dataset, "Angle");
			addDoubleField(this.dataset, "Scale");

			// Opened here so addToDataset reuses this cursor for all later appends.
			this.recordset = this.dataset
					.getRecordset(false, CursorType.DYNAMIC);
			if (this.recordset == null)
				return false;

		}

		return true;
	}

	int dynamicLynCount = 0;
	boolean enabled = true;
	boolean ready = true;
	/**
	 * Chooses between type-and-area ordering (true) and ID ordering (false) in renderElements.
	 */
	private boolean autoSort = false;
	/**
	 * Passed to drawNames on every frame, both for the render list and for records drawn from the
	 * dataset.
	 */
	private boolean allNamesVisible = false;

	/**
	 * Hands the element straight to the store, bypassing the threshold check and attach.
	 */
	void storeElement(DynamicElement element) {
		storage.store(element);
	}

	/**
	 * 添加一个元素
	 * 
	 * @param element
	 */
	public void addElement(DynamicElement element) {
		// Elements without geo points are ignored, and no redraw is requested.
		if (element.getGeoPoints().getCount() < 1) {
			return;
		}

		// Example: with the threshold at 100000 and 100000 stored, an animated element raises the
		// count to 100001 and the threshold to 100001. The next plain element goes to the dataset,
		// making the count 100002, which is above the threshold, so queries then include dataset
		// records.
		if (storage.getCount() >= maxCachedElements) {
			// 是否采用缓存策略
			if (dynParams.mCacheEnabled) {
				// Past the threshold with caching on, the element is dropped without a redraw
				// request.
				return;
			}

			// 所有动画都放内存; so do circles and charts, which have no geometry to store
			if (element.haveAnimator() == true || element.getType() == ElementType.GEOCIRCLE
					|| element instanceof DynamicChart) {
				// 加入标注层
				if (storage.add(element)) {
					element.attach(this);// 建立依附
					// The threshold grows by one for each element kept in memory here. This
					// keeps storage.getCount() > maxCachedElements meaning "some elements live in
					// the dataset" rather than "animated elements were added".
					maxCachedElements += 1;
				}
			} else {
				// The spill dataset is created on the first element that needs it.
				if (dataset == null) {
					createDataset();
				}

				// The element is attached only if the record was appended.
				if (addToDataset(dataset, element)) {
					// 建立依附
					element.attach(this);
				}
			}

		} else {

			// 加入标注层
			if (storage.add(element)) {
				// 建立依附
				element.attach(this);
			}

		}

		// Every add that reaches this point requests a buffer redraw and stops the shared params'
		// timer.
		dynParams.bReDraw = true;
		dynParams.stopTimer();
	}

	/**
	 * 修改动态标注索引
	 * 
	 * @param index
	 */
	void updateStorageIndex(int index) {
		// Each index change or removal marks bReDraw for the buffered path.
		storage.updateIndex(index);
		dynParams.bReDraw = true;
	}

	/**
	 * 删除动态标注对象
	 * 
	 * @param index
	 */
	void removeStorageAt(int index) {
		storage.removeAt(index);
		dynParams.bReDraw = true;
	}

	/**
	 * Hit-tests text elements by their measured pixel box. The last text whose padded box contains
	 * the touch gets onClick, or onLongPress for type 2.
	 */
	private boolean handleTextClick(MotionEvent event, int touchType) {
		float w = dpToPx(800);
		float h = dpToPx(10);
		float tolerence = dpToPx(100);
		float _x = event.getX();
		float _y = event.getY();

		Point pt1local = new Point((int) (_x),
				(int) (_y));

		// The query box is lopsided: 800 dp to the left, 100 dp below, and 10 dp right and up of
		// the touch, so texts whose anchor lies left of or below the touch are found.
		Point ptlt1 = new Point((int) (_x - w),
				(int) (_y + tolerence));
		Point ptrb1 = new Point((int) (_x + h),
				(int) (_y - h));
		
		Point2D pt21 = map.pixelToMap(ptlt1);
		Point2D pt22 = map.pixelToMap(ptrb1);

		List<DynamicElement> elements = query(new Rectangle2D(pt21, pt22));

		if (elements.isEmpty()) {
			return false;
		}

		int index = -1;

		int size = elements.size();

		for (int i = 0; i < size; i++) {
			DynamicElement dynamicElement = elements.get(i);
			switch (dynamicElement.getType()) {
			case POINT:
				break;
			case LINE:
				break;
			case POLYGON:
				break;
			case TEXT: {
				Point2Ds geoPoints = dynamicElement.getGeoPoints();
				DynamicStyle style = dynamicElement.getStyle();

				DynamicText dynamicText = (DynamicText) dynamicElement;
				String text = dynamicText.getText();
				if (text == null || text.length() == 0||style==null) {
					break;
				}

				TextPaint textPaint = new TextPaint();

				// Style sizes under 5 are measured as 20 px; the measurement uses a fresh
				// TextPaint with only that size set.
				float textsize = style.getSize() < 5 ? 20 : style.getSize();
				textPaint.setTextSize(textsize);

				Rect bounds = new Rect();

				textPaint.getTextBounds(text, 0, text.length(), bounds);

				int width = bounds.width();
				int height = bounds.height();

				// Example: text measuring 30×15 with its anchor at pixel (100,200) gives a box
				// from x 90 to 140 and y 175 to 210, so a touch at (120,190) hits it.
				int l = geoPoints.getCount();
				if (l < 1) {
					break;
				}
				Point2D point;
				point = geoPoints.getItem(0);

				Point p = map.mapToPixel(point);
				int middleheight = p.getY();
				int middlewidth = p.getX();

				// 文字外扩10像素的矩形范围
				Point pt1 = new Point(middlewidth - 10,
						middleheight + 10);
				Point pt2 = new Point(middlewidth + 10 + width,
						middleheight + 10);
				Point pt3 = new Point(middlewidth + 10 + width,
						middleheight - 10 - height);
				Point pt4 = new Point(middlewidth - 10, middleheight - 10
						- height);

				java.util.List<Point> list = new ArrayList<Point>();
				list.add(pt1);
				list.add(pt2);
				list.add(pt3);
				list.add(pt4);
				boolean b = GeoCalculator.isInside(list, pt1local);
				if (b) {
					index = i;
				}
				break;

			}
			case LineChar:
				break;
			case PieChart:
				break;
			case BarChart:
				break;
			default:
				break;
			}
		}

		// A text hit consumes the event, and dispatchTouchAction then skips the geometry test.
		if (index != -1) {
			if (touchType == 2) {
				elements.get(index).onLongPress(_x, _y);
			} else {
				elements.get(index).onClick(_x, _y);
			}
			return true;
		}
		return false;
	}

	// 分发事件给动态标注
	private void dispatchTouchAction(MotionEvent event, int touchType) {
		// Texts are tested first; only when none is hit does the geometry hit test run.
		if (handleTextClick(event, touchType)) {
			return;
		}

		// 像素容差值
		float toleranceInPixels = dpToPx(hitTestTolerance);
		// The query box spans the tolerance (dp converted to px) on each side of the touch.
		float x = event.getX();
		float y = event.getY();
		Point pt1local = new Point((int) (x), (int) (y));
		Point pt1 = new Point((int) (x - toleranceInPixels),
				(int) (y + toleranceInPixels));
		Point pt2 = new Point((int) (x + toleranceInPixels),
				(int) (y - toleranceInPixels));
		Point2D pt21 = map.pixelToMap(pt1);
		Point2D pt22 = map.pixelToMap(pt2);

		// The candidates include dataset records when elements have spilled, since query reads
		// both sources.
		List<DynamicElement> elements = query(new Rectangle2D(pt21, pt22));

		if (elements.isEmpty()) {
			return;
		}

		DynamicElement element = null;

		int idxPoint = -1;
		int idxLine = -1;
		int idxRegion = -1;

		double distanceRegion = 0.0;
		double distancePoint = -1.0;
		double distanceLine = -1.0;

		int size = elements.size();

		for (int i = 0; i < size; i++) {
			Point2Ds geoPoints = elements.get(i).getGeoPoints();
			ArrayList<Point> points = null;
			points = map.convertToPiexl(geoPoints);

			double distance = 0;

			// Tracks the nearest point, the nearest line and the last polygon containing the
			// touch, each by list index.
			switch (elements.get(i).getType()) {
			case POINT:
				distance = GeoCalculator.getDistance(points.get(0), pt1local);
				if ((distance < distancePoint) || (distancePoint < 0)) {
					distancePoint = distance;
					idxPoint = i;
				}
				break;
			case LINE:
				distance = GeoCalculator.getDistanceToLine(points, pt1local);

				if ((distance < distanceLine) || (distanceLine < 0)) {
					distanceLine = distance;
					idxLine = i;
				}

				break;

			case POLYGON:
				if (GeoCalculator.isInside(points, pt1local)) {
					idxRegion = i;
				}
				break;
			default: {
				break;
			}
			}
		}

		if ((idxPoint != -1) && (distancePoint < density * 20)) {
			element = elements.get(idxPoint);
		} else if ((idxLine != -1) && (distanceLine < 20 * density)) {
			element = elements.get(idxLine);
		} else if (idxRegion != -1) {
			element = elements.get(idxRegion);
		}

		if (element != null) {
			switch (touchType) {
			case 1:
				element.onClick(x, y);
				break;
			case 2:
				element.onLongPress(x, y);
				break;
			}

		}
	}

	/**
	 * Negative sizes throw; otherwise the size used for the corner conversions is updated.
	 */
	private void setViewSize(int width, int height) {
		
		if (height < 0 || width < 0) {
			throw new IllegalStateException(
					"height or width can not be negative");
		}

		if (height != viewHeight || width != viewWidth) {
			this.viewHeight = height;
			this.viewWidth = width;
		}

	}

	/**
	 * 清空所有动态标注
	 */
	public void clear() {
		// Empties the store and forgets the spill dataset and cursor; the next spill starts a new
		// database.
		if (storage != null)
			storage.clear();
		// The spilled elements go with the dataset; the next spill starts a new one.
		dataset = null;
		recordset = null;

		// After dispose the futures list is null, and clear stops here.
		if (futures == null) {
			return;
		}

		synchronized (futures) {
			if (futures.size() != 0) {
				for (int i = 0; i < futures.size(); i++) {
					// cancel(false) lets a frame already running finish; purge then drops the
					// cancelled tasks from the executor queue.
					futures.get(i).cancel(false);
				}
				executor.purge();

				futures.clear();
			}
		}

		// With caching on, the emptied state is rendered into the shared buffer.
		if (dynParams.mCacheEnabled) {
			redrawToBuffer();
		}
	}

	/**
	 * When elements have spilled, dataset hits come first and in-memory hits are appended; the
	 * combined list is then filtered against the rectangle.
	 */
	public List<DynamicElement> query(Rectangle2D bounds) {
		List<DynamicElement> elements = null;

		if (storage.getCount() > maxCachedElements) {
			elements = queryDatasetElements(dataset, bounds);

			if (elements.size() < 1) {
				elements = storage.query(bounds);
			} else {
				List<DynamicElement> dynamicElements = storage
						.query(bounds);
				for (int i = 0; i < dynamicElements.size(); i++)
				{
					elements.add(dynamicElements.get(i));
				}

			}
		} else {
			elements = storage.query(bounds);
		}

		// Only lines and polygons get an exact intersection test; other types are kept as the
		// queries returned them.
		filterByRect(elements, bounds);
		return elements;
	}

	/**
	 * Removes lines and polygons that do not intersect the bounds, testing each against a region
	 * built from the rectangle's corners.
	 */
	private void filterByRect(List<DynamicElement> elements, Rectangle2D bounds) {
		if (elements == null)
			return;

		Geometry geo = null;

		if (elements.isEmpty()) {
			return;
		}

		Point2Ds pts = new Point2Ds();
		pts.add(new Point2D(bounds.getLeft(), bounds.getTop()));
		pts.add(new Point2D(bounds.getRight(), bounds.getTop()));
		pts.add(new Point2D(bounds.getRight(), bounds.getBottom()));
		pts.add(new Point2D(bounds.getLeft(), bounds.getBottom()));

		Geometry geoR = new GeoRegion(pts);

		boolean bintersection = true;

		int size = elements.size();
		// Walks backwards so each removal does not shift entries still to be visited.
		for (int i = size - 1; i >= 0; i--) {
			bintersection = true;
			Point2Ds ps = elements.get(i).getGeoPoints();

			switch (elements.get(i).getType()) {
			case LINE: {
				geo = new GeoLine(ps);
				bintersection = Geometrist.hasIntersection(geoR, geo);
			}
				break;
			case POLYGON:
				geo = new GeoRegion(ps);
				bintersection = Geometrist.hasIntersection(geoR, geo);
				break;
			default:
				break;
			}

			if (!bintersection) {
				elements.remove(i);
			}

			if (geo != null) {
				geo.dispose();
				geo = null;
			}
		}

		if (geoR != null) {
			geoR.dispose();
			geoR = null;
		}

	}

	/**
	 * Removes from the store, and also from the dataset when elements have spilled; bReDraw is set
	 * whatever the outcome.
	 */
	public boolean removeElement(DynamicElement element) {
		dynParams.bReDraw = true;

		if (storage.getCount() > maxCachedElements) {
			// The in-memory store is tried first, so an element kept in memory past the threshold
			// does not delete a record.
			return (storage.remove(element) || removeFromDataset(dataset,
					element));
		}
		return storage.remove(element);

	}

	/**
	 * Removes by ID from the in-memory store only.
	 */
	public boolean removeElement(int id) {
		dynParams.bReDraw = true;

		return storage.removeById(id);
	}

	/**
	 * ID lookups read the in-memory store only, not the dataset.
	 */
	public List<DynamicElement> query(int[] ids) {
		return storage.queryByIds(ids);
	}

	public DynamicElement query(int id) {
		return storage.queryById(id);
	}

	/**
	 * An event is treated as a repeat when its event time, action index and pointer count match
	 * the previous one; this filters the same event arriving through both onMultiTouch and
	 * onTouchEvent.
	 */
	private boolean isDuplicateEvent(MotionEvent event) {
		if (lastEvent == null) {
			lastEvent = MotionEvent.obtain(event);
			return false;
		}
		// The stored copy is replaced in both branches, so each event is compared with the one
		// just before it.
		if (lastEvent.getEventTime() == event.getEventTime()
				&& lastEvent.getActionIndex() == event.getActionIndex()
				&& lastEvent.getPointerCount() == event.getPointerCount()) {
			lastEvent.recycle();
			lastEvent = MotionEvent.obtain(event);
			return true;
		}

		lastEvent.recycle();
		lastEvent = MotionEvent.obtain(event);
		return false;
	}

	/**
	 * Passes the event to the internal detector and then to any detector set with
	 * setGestureDetector; the result is always false, so the event is not consumed here.
	 */
	private boolean dispatchTouch(MotionEvent event) {
		if (isDuplicateEvent(event))
			return false;
		gestureDetector.onTouchEvent(event);
		if (userGestureDetector != null) {
			userGestureDetector.onTouchEvent(event);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return dispatchTouch(event);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		if (gestureDetector != null)
			userGestureDetector = gestureDetector;
	}

	/**
	 * Marks the view dirty so the next frame queries again, then schedules that frame.
	 */
	public void refresh() {
		this.dirty = true;
		scheduleRender();
	}

	/*
	 * 开始动画
	 */
	public void startAnimation() {
		// Only in-memory elements animate; records in the dataset are not affected.
		List<DynamicElement> dynamicElements = storage.getAll();
		int n = dynamicElements.size();
		for (int i = 0; i < n; i++) {
			dynamicElements.get(i).startAnimation();
		}
		refresh();
	}

	// 暂停动画
	public void pauseAnimation() {

		List<DynamicElement> dynamicElements = storage.getAll();
		int n = dynamicElements.size();
		for (int i = 0; i < n; i++) {
			dynamicElements.get(i).pauseAnimation();
		}

		// Pausing also forbids painting, which stops drawIfAllowed and processBuf_DrawBuf and
		// drops points from clustered frames; continuAnimation clears it.
		dynParams.isForbidPaint = true;// 禁止绘制动态标注
		pausePanAnimation();// 禁止开启线程

		refresh();
	}

	public void continuAnimation() {
		List<DynamicElement> dynamicElements = storage.getAll();
		int n = dynamicElements.size();
		for (int i = 0; i < n; i++) {
			dynamicElements.get(i).continueAnimation();
		}

		dynParams.isForbidPaint = false;
		resumePanAnimation();// 允许开启线程
		refresh();

	}

	public void stopAnimation() {
		List<DynamicElement> dynamicElements = storage.getAll();
		int n = dynamicElements.size();
		for (int i = 0; i < n; i++) {
			dynamicElements.get(i).stopAnimation();
		}
		refresh();
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 plus 0.5, which gives 5.
	 */
	private int dpToPx(float dp) {
		return (int) (dp
				* context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 是否执行聚合动态标注
	 * 
	 * @return
	 */
	public boolean isPolymerize() {
		return polymerize;
	}

	/**
	 * 设置是否执行聚合动态标注
	 * 
	 * @param polymerize
	 */
	public void setPolymerize(boolean polymerize) {
		// In cache mode the buffered path is also told to redraw.
		this.polymerize = polymerize;

		if (dynParams.mCacheEnabled) {
			dynParams.bReDraw = true;
		}
	}

	protected void onTimerStart(final int timerId)
	{
		// An existing timer for the id is reused, so at most one timer per id is created here.
		Timer timer = this.timers.get(Integer.valueOf(timerId));
		if (timer == null) {
			timer = new Timer();
			TimerTask tt = new TimerTask() {
				public void run() {
					// Pan inertia: below 1 px on both axes the timer ends with a final frame;
					// otherwise each component shrinks by 15% per tick. A 20 px pan decays below 1
					// px after 19 ticks, about one second at 50 ms.
					if ((Math.abs(dynParams.m_MapPanBuffer.x) < 1.0F)
							&& (Math.abs(dynParams.m_MapPanBuffer.y) < 1.0F)) {
						onTimerEnd(timerId);

						scheduleRender();
					} else {
						dynParams.m_MapPanBuffer.x = (float) (dynParams.m_MapPanBuffer.x * 0.85D);
						dynParams.m_MapPanBuffer.y = (float) (dynParams.m_MapPanBuffer.y * 0.85D);
						scheduleRender();
					}
				}
			};
			// Runs at once and then every 50 ms on the timer's own thread, which is why
			// scheduleRender guards futures.
			timer.schedule(tt, 0L, 50L);
		}

		this.timers.put(Integer.valueOf(timerId), timer);
	}

	/**
	 * Cancels the timer, which may also be called from its own task, and leaves a null entry so
	 * the next start creates a new timer.
	 */
	protected void onTimerEnd(int timerId) {
		Timer timer = (Timer) this.timers.get(Integer.valueOf(timerId));
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		this.timers.put(Integer.valueOf(timerId), null);
	}

	public void setAutoSort(boolean flag) {
		autoSort = flag;
	}

	public boolean isAutoSort() {
		return this.autoSort;
	}

	/**
	 * Binds a MapView and replaces dynParams with that view's shared parameters; the move and
	 * index methods need it.
	 */
	public static void addMapView(DynamicView view, MapView mapView) {
		view.bindMapView(mapView);
	}

	private void bindMapView(MapView mapView) {
		this.mapView = mapView;
		this.dynParams = mapView.getDynParams();
	}

	/**
	 * 上移一层
	 * @return
	 */
	public boolean moveUp() {
		// The reorder methods return false without a bound MapView; otherwise they mark bReDraw
		// and delegate to the map view.
		if (this.mapView == null) {
			return false;
		}

		dynParams.bReDraw = true;
		return InternalMapView.moveUp(this.mapView, this);
	}

	/**
	 * 下移一层
	 * @return
	 */
	public boolean moveDown() {
		if (this.mapView == null) {
			return false;
		}

		dynParams.bReDraw = true;
		return InternalMapView.moveDown(this.mapView, this);
	}

	/**
	 * 移至顶部
	 * @return
	 */
	public boolean moveTop() {
		if (this.mapView == null) {
			return false;
		}

		dynParams.bReDraw = true;
		return InternalMapView.moveTop(this.mapView, this);
	}

	/**
	 * 移至底部
	 * @return
	 */
	public boolean moveBottom() {
		if (this.mapView == null) {
			return false;
		}

		dynParams.bReDraw = true;
		return InternalMapView.moveBottom(this.mapView, this);
	}

	/**
	 * 通过标签名查询动态标注
	 * 
	 * @param tag
	 */
	public List<DynamicElement> queryByTag(String tag) {
		// Tag lookups and removals act on the in-memory store only.
		return this.storage.queryByTag(tag);
	}

	/**
	 * 删除带有指定标签名动态标注
	 * 
	 * @param tag
	 * @return
	 */
	public int removeByTag(String tag) {
		dynParams.bReDraw = true;
		return this.storage.removeByTag(tag);
	}

	/**
	 * 移至指定位置
	 * 
	 * @param index
	 * @return
	 */
	public boolean moveTo(int index) {
		if (this.mapView == null) {
			return false;
		}

		dynParams.bReDraw = true;
		return InternalMapView.moveTo(this.mapView, this,
				index);
	}

	/**
	 * 获得DynamicView在MapView中的索引
	 * 
	 * @return
	 */
	public int getIndex() {
		// Returns -1 when no MapView is bound.
		if (this.mapView == null) {
			return -1;
		}
		return InternalMapView.getIndex(this.mapView, this);
	}

	/**
	 * 设置是否强制显示所有标签名
	 * 
	 * @param value
	 */
	public void setAllNamesVisible(boolean value) {
		this.allNamesVisible = value;
	}

	/**
	 * 是否强制显示所有标签名
	 * 
	 * @return
	 */
	public boolean isAllNamesVisible() {
		return this.allNamesVisible;
	}

	// 释放资源
	public void dispose() {
		// The pan inertia timers stop first, before what their ticks use is released.
		if (timers != null) {
			// Cancelled timers stay in the map until it is cleared further down.
			for (Timer timer : timers.values()) {
				if (timer != null)
					timer.cancel();
			}
		}
		if (storage != null) {

			// clear() runs early, while futures and dynParams still exist, because it cancels
			// pending renders and may redraw the buffer.
			clear();
		}

		// Runs after clear, which has already cancelled and purged the pending renders.
		if (futures != null) {
			futures.clear();
			futures = null;
		}

		if (dynParams != null) {
			dynParams.removeAllTask();
			dynParams = null;
		}

		if (storage != null) {
			storage.dispose();
			storage = null;
		}

		// These maps are nulled here, so the repeated checks further down find null and do
		// nothing.
		if (bitmapMap != null) {
			bitmapMap.clear();
			bitmapMap = null;
		}

		if (userDataMap != null) {
			userDataMap.clear();
			userDataMap = null;
		}

		if (listenerMap != null) {
			listenerMap.clear();
			listenerMap = null;
		}

		if (polymerAdapter != null) {
			polymerAdapter.dispose();
			polymerAdapter = null;
		}

		if (renderManager != null) {
			renderManager.release();
			renderManager = null;
		}

		if (drawing != null) {
			drawing.releaseResources();
			drawing = null;
		}

		if (highlightPaint != null) {
			highlightPaint.reset();
			highlightPaint = null;
		}

		if (bitmapMap != null) {
			bitmapMap.clear();
			bitmapMap = null;
		}

		if (userDataMap != null) {
			userDataMap.clear();
			userDataMap = null;
		}

		if (listenerMap != null) {
			listenerMap.clear();
			listenerMap = null;
		}

		if (futures != null) {
			futures.clear();
			futures = null;
		}

		if (timers != null) {
			timers.clear();
			timers = null;
		}

		if (lastEvent != null) {
			lastEvent.recycle();
			lastEvent = null;
		}

		map = null;
		gestureDetector = null;
		mapView = null;
		dynParams = null;
		context = null;
		holder = null;

		userGestureDetector = null;
		dataset = null;
		recordset = null;
		// shutdown stops new submissions; frames submitted earlier were cancelled by clear above.
		if (executor != null)
			executor.shutdown();
		executor = null;
		mapControl = null;
		matrix = null;
	}

}
