/*
 * Wraps a native map touch window in an Android SurfaceView. The native side paints into a Java
 * bitmap, and redraw copies that bitmap onto the surface, adds up to five overlay bitmaps and any
 * navigation guide drawings, then posts the frame. Touch events are filtered, turned into numeric
 * down/move/up codes and forwarded to chart views and the native control, while map parameter
 * listeners hear about center, scale and size changes. Native code reports selection, editing,
 * measuring, undo and refresh through static callbacks. These look up Java layers by native handle
 * and fan out to listener vectors, some by way of a Handler. The guarded operations need the
 * handle created during construction and throw IllegalStateException once dispose has set it to 0.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.collector.Collector;
import com.torrerio.mapping.imChart.ChartView;
import com.torrerio.navi.Navigation;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 基于 SurfaceView 的地图控件实现，负责地图的绘制、触摸事件的分发，以及编辑、量算、导航等相关回调。
 */
class MapControl1 extends AbstractMapControl {
	/**
	 * Surface holder of this view, taken in initialize; redraw locks its canvas, draws and posts
	 * the frame, and the lifecycle callback registered on it switches isSurfaceCreated.
	 */
	SurfaceHolder surfaceHolder;
	// 按定时器编号保存的定时器
	private HashMap<Integer, Timer> timers = new HashMap<Integer, Timer>();

	/** 地图的大小 */
	private int mapWidth = 0;
	/** 地图的大小 */
	private int mapHeight = 0;

	/** 地图位图变量 mapBitmap */
	private Bitmap mapBitmap = null;
	/** 动态位图 */
	private Bitmap dynBitmap = null;
	/** 动态位图集合的变量声明 */
	private Vector<Bitmap> dynBitmaps = new Vector<Bitmap>();
	/* 动态位图的偏移、缩放与缩放中心点 */
	private float dynDeltaX = 0.0f, dynDeltaY = 0.0f, dynScale = 0.0f,
			dynDownX = 0.0f, dynDownY = 0.0f;
	private Matrix matrix = new Matrix();
	/**
	 * Counter behind getDynCount; it starts at 0, so the first call returns 0.
	 */
	private int dynCount = 0;

	/**
	 * Static, so one lock is shared by every instance; redraw holds it for the whole
	 * lock-draw-post sequence, so two redraws never interleave, even on different controls.
	 */
	private static Integer syncLock = new Integer(0);

	private Geometry currentGeometry = null;

	/** 变量 configurationChangedListeners */
	private Vector<ConfigurationChangedListener> configurationChangedListeners = new Vector<ConfigurationChangedListener>();
	/** 变量 actionChangedListeners */
	private Vector<ActionChangedListener> actionChangedListeners = new Vector<ActionChangedListener>();
	/**
	 * Notified by measureChangedCallback with length, area or angle results; addMeasureListener
	 * ignores null and listeners already present.
	 */
	private Vector<MeasureListener> measureListeners = new Vector<MeasureListener>();
	/** 变量 undoStateChangeListeners */
	private Vector<UndoStateChangeListener> undoStateChangeListeners = new Vector<UndoStateChangeListener>();
	/** 变量 editStatusListeners */
	private Vector<EditStatusListener> editStatusListeners = new Vector<EditStatusListener>();
	/**
	 * Told by onTimerStart and onTimerEnd when timer 1 starts and stops; the add method ignores
	 * null and duplicates.
	 */
	private Vector<MapInertiaListener> mapInertiaListeners = new Vector<MapInertiaListener>();
	/**
	 * Each of these seven listener vectors stays null until its add method first runs, so the fire
	 * and remove methods check for null before using it; they are raw Vectors, and each element is
	 * cast to the matching listener type when an event fires.
	 */
	transient Vector geometrySelectedListeners;
	transient Vector geometryDeletingListeners;
	transient Vector geometryDeletedListeners;
	transient Vector geometryAddedListeners;
	transient Vector geometryModifyingListeners;
	transient Vector geometryModifiedListeners;
	/**
	 * Unlike the other vectors, new entries go in at index 0 and fireGeometryIsSelected walks from
	 * the end, which keeps notification in registration order.
	 */
	transient Vector geometryIsSelectedListeners;
	/** 最后一次触屏摸事件 */
	private MotionEvent lastMotionEvent;
	/**
	 * Run by notifyRefresh when the handler receives message 65281. Entries are added without a
	 * duplicate check.
	 */
	private Vector<RefreshListener> refreshListeners = new Vector<RefreshListener>();

	/** 手势检测器 */
	private GestureDetector gestureDetector = null;

	/** 变量 navigation */
	private Navigation navigation = null;

	/**
	 * Created on the first call to getNavigation2; while it is non-null, redraw draws its guide
	 * over the map on every frame.
	 */
	private Navigation2 navigation2 = null;

	/** 变量 navigation3 */
	private Navigation3 navigation3 = null;
	/** 变量 collector */
	private Collector collector = null;

	/** 变量 map */
	private Map map;

	/** 变量 workspace */
	private Workspace workspace;

	/// <summary>
	/// 当前的用户行为。
	/// </summary>
	private Action userAction = Action.PAN;

	/// <summary>
	/// 一组捕捉到的地图要素。
	/// </summary>
	private SnappedElement[] snappedElements = null;

	/**
	 * Created on the first call to getSnapSetting and returned unchanged on later calls.
	 */
	private SnapSetting snapSetting = null;
	private boolean needsLayout = true;

	private Rectangle2D bounds = null;

	/**
	 * External storage root followed by a slash; the media listener appends the layer dataset's
	 * description and the record's MediaFileName value to it to build the file path.
	 */
	private String mediaPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/";

	/**
	 * 使用新的工作空间构造地图控件
	 * 
	 * @param c
	 *            地图控件上下文
	 */
	public MapControl1(Context c) {
		// Delegates with a freshly made Workspace, so the workspace passed to initialize is never
		// null on this path.
		this(c, new Workspace());
	}

	/**
	 * MapControl1构造函数
	 * 
	 * @param c
	 *            地图控件上下文
	 * @param workspace
	 *            地图所在工作空间
	 */
	public MapControl1(Context c, Workspace workspace) {
		super(c);
		// The native handle is created inside initialize, so none of the guarded methods may be
		// called on this object before this line has run.
		initialize(c, workspace);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            mapcontrol的上下文
	 * @param workspace
	 */
	private void initialize(Context context, Workspace workspace) {
		// The null workspace is rejected before jni_New runs, so a failed construction never
		// creates a native handle.
		if (workspace == null) {
			String msgId = "Global_ArgumentNull";
			String resName = "workspace";
			String bundlePath = "ui_mapping_resources";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalArgumentException(message);
		}
		this.workspace = workspace;
		this.context = context;
		// The handle returned here is the mTouchWnd that every guard compares with 0. It must be
		// set before setMapSize and setAction below, because both throw while it is 0. The control
		// itself is passed to the native side.
		this.mTouchWnd = MapControlNative.jni_New(this);
		// 设置地图控件初始大小
		setMapSize(255, 255);
		// 设置默认操作方式
		setAction(Action.PAN);
		// 添加打开多媒体文件的选中监听
		this.addGeometrySelectedListener(this.mediaOpenListener);
		// The holder must be taken before redraw can run, since redraw locks its canvas.
		this.surfaceHolder = getHolder();
		// redraw returns early while isSurfaceCreated is false. Creation therefore sets the flag
		// before drawing, and destruction clears it so later redraws skip lockCanvas entirely.
		this.surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				// redraw runs first and resizes the bitmap and native size to the new view size
				// through setMapSize; the native refresh is requested only after that.
				redraw();
				MapControlNative.jni_Refresh(mTouchWnd);
			}

			public void surfaceCreated(SurfaceHolder holder) {
				// Must be set before redraw, otherwise the first frame would be skipped by the
				// guard in redraw.
				isSurfaceCreated = true;
				redraw();
				// Runs after the first frame, so initial map status is applied to a surface that
				// already exists.
				initMapStatus();
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				isSurfaceCreated = false;
			}
		});
		// 将位图容器的长度设为5，用于保存若干张位图
		this.dynBitmaps.setSize(5);
	}

	/**
	 * 重绘制
	 */
	@Override
	void redraw() {
		// The whole frame is built under the static lock. The method returns without drawing or
		// posting when the control is disposed, when the surface does not exist yet, or when
		// lockCanvas yields null, so callers do not need to check these states first.
		synchronized (syncLock) {
			if (mTouchWnd == 0) {
				return;
			}
			if (!isSurfaceCreated) {
				return;
			}
			Canvas canvas = surfaceHolder.lockCanvas();
			if (canvas == null) {
				return;
			}
			int viewHeight = getHeight();
			int viewWidth = getWidth();
			// The view size is compared with the last size given to setMapSize on every frame. For
			// example, rotating from 1080x1920 to 1920x1080 differs in both values, so the bitmap
			// is recreated before painting.
			boolean sizeChanged = (viewHeight != mapHeight || viewWidth != mapWidth);
			if (sizeChanged) {
				setMapSize(viewWidth, viewHeight);
				if (navigation != null) {
					// After setMapSize, mapHeight already equals viewHeight, so navigation
					// receives the new view size.
					navigation.setViewSize(viewWidth, mapHeight);
				}
			}

			// 绘制地图图片
			int layerCount = this.getMap().getLayers().getCount();
			// With no layers the native paint is skipped and the frame is plain white; mapBitmap
			// is then left untouched, so outputMap keeps returning the last painted content.
			if (layerCount > 0) {
				// paintMap fills mapBitmap through the native control. The bitmap matches the view
				// size because of the size check above, so drawing it at the origin covers the
				// whole view.
				paintMap();
				canvas.drawBitmap(mapBitmap, 0, 0, null);
			} else {
				canvas.drawColor(Color.WHITE);
			}
			// 显示动态图片
			if (dynBitmap != null) {
				// 保存画布当前的变换矩阵，在方法结束时恢复矩阵，不影响下次绘制
				canvas.save();
				// Walks all five slots set up in initialize; empty slots stay null and are
				// skipped.
				for (int i = 0; i < dynBitmaps.size(); i++) {
					try {
						Bitmap bitmap = dynBitmaps.get(i);
						if (bitmap != null) {
							// 获得最新的可视范围
							Rectangle2D viewBounds = map.getViewBounds();
							// 获得刷新前的可视范围
							Rectangle2D cacheViewBounds = map
									.getCachedViewBounds();
							// The current view bounds serve both as the region cut from the cached
							// overlay and as the region it is placed into; an empty bounds skips
							// the slot.
							Rectangle2D b = viewBounds;
							if (!b.isEmpty()) {
								// 按 cacheViewBounds 计算在位图中截取的源区域
								double cacheScaleX = (getWidth()) / cacheViewBounds.getWidth();
								double cacheScaleY = (getHeight()) / cacheViewBounds.getHeight();
								// 计算当前可视范围的在cacheViewBounds中的位置
								float srcx = (float) (cacheScaleX * (b.getLeft() - cacheViewBounds
										.getLeft()));
								// Map y grows upward while bitmap rows grow downward, so the
								// source row comes from the cached top minus the view top, not the
								// other way round.
								float srcy = (float) (cacheScaleY * (cacheViewBounds
										.getTop() - b.getTop()));
								// Source size in cached pixels. Example: a view 100 units wide at
								// 2 px per unit takes a 200-pixel-wide strip of the overlay.
								int width = (int) (b.getWidth() * cacheScaleX);
								int height = (int) (b.getHeight() * cacheScaleY);
								// 以最新的视图范围计算图片在画布上面的绘图位置
								// viewScaleX 与 viewScaleY 是X,Y坐标方向的变化因子
								double viewScaleX = (getWidth()) / viewBounds.getWidth();
								double viewScaleY = (getHeight()) / viewBounds.getHeight();

								float left = (float) (viewScaleX * (b.getLeft() - viewBounds
										.getLeft()));
								float top = (float) (viewScaleY * (viewBounds.getTop() - b.getTop()));
								int swidth = (int) (b.getWidth() * viewScaleX);
								int sheight = (int) (b.getHeight() * viewScaleY);
								// drawBitmap stretches the source rectangle onto the destination.
								// Continuing the example, a 200-pixel strip drawn into 400 pixels
								// appears at twice its size, which shows a zoom-in on the cached
								// overlay before it is repainted.
								canvas.drawBitmap(bitmap, new Rect((int) srcx, (int) srcy,
										(int) srcx + width, (int) srcy + height),
										new RectF(left, top, left + swidth, top + sheight), null);
							}
						}
					} catch (Exception e) {
						// A failure on one slot, such as drawing a recycled bitmap (which Android
						// reports with a runtime exception), is caught here. The remaining slots
						// and the guide drawings are still drawn.
						System.out.println("tring to use a recycled bitmap");
					}
				}
				// 恢复原来的矩阵，将实际的绘图位置恢复。
				canvas.restore();
			}

			// 绘制导航指南图片
			if (navigation2 != null) {
				// The cached angle is read from native code under the same guard that redraw
				// already passed, so it comes from the live handle.
				double dCacheAngle = getCacheMapAngle();
				Navigation2Helper.drawNavigation2(this.getNavigation2(), canvas,
						dCacheAngle);
			}
			// 绘制三维导航指南图片

			if (navigation3 != null) {
				double dCacheAngle = getCacheMapAngle();
				Navigation3Helper.drawNavigation3(this.getNavigation3(),
						canvas, dCacheAngle);
			}

			// The canvas is valid only between lockCanvas and this call; posting hands the
			// finished frame to the display.
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * 返回地图所要用的 GestureDetector
	 * 
	 * @return 地图对象的 GestureDetector
	 */
	@Override
	public GestureDetector getGestureDetector() {

		// Throws once disposed; otherwise returns whatever setGestureDetector stored, which is
		// null before the first set or after deleteGestureDetector.
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getGestureDetector()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		return gestureDetector;
	}

	/**
	 * 将地图的显示内容输出到指定的Android 位图画布中。
	 * 
	 * @param bitmap
	 *            Bitmap画布 输出结果将承载于该画布。 若传入的Bitmap为Null，则不输出并返回 false。
	 * @return boolean 是否成功输出到位图中
	 */
	@Override
	public boolean outputMap(Bitmap bitmap) {
		// The target is cleared to transparent and mapBitmap is drawn at its origin, so a smaller
		// target receives the top-left part and a larger one keeps transparent margins. No repaint
		// happens here, so the output is whatever the last paintMap produced.
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(mapBitmap, 0, 0, null);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取当前地图的导航对象。
	 * 在第一次调用该函数时，内部将自动创建 Navigation 对象。
	 * 
	 * @return Navigation 对象
	 */
	@Override
	public Navigation getNavigation() {
		// Returns the cached object after the first successful creation. If the factory class
		// cannot be loaded, null is returned without caching, so the next call tries again.
		if (this.navigation != null) {
			return this.navigation;
		}

		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getGestureDetector()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}

		// The native handle is fetched before the class check, so it is requested even on calls
		// that end up returning null.
		long navigationHandle = MapControlNative
				.jni_GetNavigation(this.mTouchWnd);
		try {
			// Class.forName loads and initializes the factory class; any Exception it throws is
			// printed and turns into a null result instead of propagating.
			Class.forName("com.torrerio.mapping.NavigationFactory");
		} catch (Exception e) {
			System.out.println(e.toString());
			return null;
		}
		navigation = NavigationFactory.createNavigation(navigationHandle,context);
		return this.navigation;
	}

	/**
	 * 获取 2D 导航对象
	 * 
	 * @return Navigation2 对象，2D 导航对象
	 */
	@Override
	public Navigation2 getNavigation2() {
		// Same lazy pattern as getNavigation: the cached object is returned when present, a
		// disposed control throws, and a failed class load returns null uncached.
		if (this.navigation2 != null) {
			return this.navigation2;
		}
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getGestureDetector()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		long navigationExHandle = MapControlNative
				.jni_GetNavigationEx(this.mTouchWnd);
		try {
			Class.forName("com.torrerio.mapping.Navigation2Helper");
		} catch (Exception e) {
			System.out.println(e.toString());
			return null;
		}
		// The factory also receives the control handle in addition to the navigation handle and
		// context.
		this.navigation2 = Navigation2Helper.createNavigation2(navigationExHandle,context,this.mTouchWnd);
		return navigation2;
	}

	/**
	 * 获取三维导航对象。
	 * 
	 * @return Navigation3 对象，三维导航对象
	 */
	@Override
	public Navigation3 getNavigation3() {
		// Same lazy pattern for the three-dimensional navigation; once created, redraw draws its
		// guide on every frame.
		if (this.navigation3 != null) {
			return this.navigation3;
		}
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getGestureDetector()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		long navigationExHandle = MapControlNative
				.jni_GetNavigation3(this.mTouchWnd);
		try {
			Class.forName("com.torrerio.mapping.Navigation3Helper");
		} catch (Exception e) {
			System.out.println(e.toString());
			return null;
		}
		this.navigation3 = Navigation3Helper.createNavigation3(navigationExHandle,context,this.mTouchWnd);
		return navigation3;
	}

	/**
	 * 添加地图惯性监听器
	 * 
	 * @param l
	 *            地图惯性事件
	 */
	@Override
	public void setMapInertiaListener(MapInertiaListener l) {
		// Despite the name, listeners accumulate: each distinct non-null listener is appended, and
		// null or an already present listener is ignored.
		if (l != null && !this.mapInertiaListeners.contains(l)) {
			this.mapInertiaListeners.add(l);
		}
	}

	/**
	 * 移除地图惯性监听器
	 * 
	 * @param l
	 *            地图惯性事件
	 * @return boolean true 移除地图惯性事件成功，false，移除失败，参数不存在
	 */
	@Override
	public boolean removeMapInertiaListener(MapInertiaListener l) {
		// Lookup uses equals through indexOf; null or an absent listener gives false and leaves
		// the vector unchanged.
		if (l != null) {
			int index = mapInertiaListeners.indexOf(l);
			if (index != -1) {
				mapInertiaListeners.remove(index);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 设置编辑事件监听器，编辑动作产生事件时，
	 * 将调用EditStatusListener 中的 finishGeometryEdited 或者 beforeFinishGeometryEdited 事件。
	 * 
	 * @param l
	 *            编辑状态事件监听器
	 */
	@Override
	public void setEditStatusListener(EditStatusListener l) {
		// Adds to the vector that fireBeforeFinishGeometryEdited and fireFinishGeometryEdited
		// walk; null and duplicates are ignored.
		if (l != null && !editStatusListeners.contains(l)) {
			editStatusListeners.add(l);
		}
	}

	/**
	 * 移除编辑状态事件监听器。
	 * 
	 * @param l
	 *            编辑状态事件监听器
	 * @return boolean true 移除编辑事件成功，false，移除编辑事件失败，编辑事件不存在
	 */
	@Override
	public boolean removeEditStatusListener(EditStatusListener l) {
		if (l != null) {
			int index = editStatusListeners.indexOf(l);
			if (index != -1) {
				editStatusListeners.remove(index);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 增加动作状态改变的监听器，在 Action 改变的时候触发。
	 * 
	 * @param l 动作状态改变监听器
	 */
	@Override
	public void addActionChangedListener(ActionChangedListener l) {
		// actionChangedCallback notifies these listeners only when the old and new action values
		// differ.
		if (l != null && !actionChangedListeners.contains(l)) {
			actionChangedListeners.add(l);
		}
	}

	/**
	 * 移除动作状态改变的监听器。
	 * 
	 * @param l 动作状态改变监听器
	 * @return true 移除动作状态改变监听器成功，false，移除动作状态改变监听器失败，参数不存在
	 */
	@Override
	public boolean removeActionChangedListener(ActionChangedListener l) {
		if (l != null) {
			int index = actionChangedListeners.indexOf(l);
			if (index != -1) {
				actionChangedListeners.remove(index);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 增加量算结果监听器
	 * 
	 * @param l 量算结果监听器
	 */
	@Override
	public void addMeasureListener(MeasureListener l) {
		// Null and duplicates are ignored, so each listener receives a measure result at most once
		// per callback.
		if (l != null && !measureListeners.contains(l)) {
			measureListeners.add(l);
		}
	}

	/**
	 * 移除量算结果监听器
	 * 
	 * @param l 量算结果监听器
	 * @return boolean true 移除量算监听器成功，false，移除量算监听器失败，参数不存在
	 */
	@Override
	public boolean removeMeasureListener(MeasureListener l) {
		if (l != null) {
			int index = measureListeners.indexOf(l);
			if (index != -1) {
				measureListeners.remove(index);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 添加撤销/重做状态改变监听器
	 * 
	 * @param listener 撤销重做状态事件监听器
	 */
	@Override
	public void addUndoStateChangeListener(UndoStateChangeListener listener) {
		// Run by undoStateChangeCallback in the order they were added.
		if (listener != null && !undoStateChangeListeners.contains(listener)) {
			undoStateChangeListeners.add(listener);
		}
	}

	/**
	 * 移除撤销/重做状态改变监听器
	 * 
	 * @param listener 撤销重做状态事件监听器
	 * @return boolean true移除成功，false移除失败
	 */
	@Override
	public boolean removeUndoStateChangeListener(UndoStateChangeListener listener) {
		if (listener != null) {
			int index = undoStateChangeListeners.indexOf(listener);
			if (index != -1) {
				// The index lookup above already found the listener, so removing by object here
				// removes that same first match.
				undoStateChangeListeners.remove(listener);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 设置地图参数改变事件监听器，参数包括：大小，地图比例尺，中心点等。
	 * 
	 * @param l
	 *            地图参数变化事件监听器
	 */
	@Override
	public void setMapParamChangedListener(MapParameterChangedListener l) {
		// These listeners live on the Map object, not on the control, so getMap may create the map
		// here on first use.
		if (l != null && !this.getMap().parameterChangedListeners.contains(l)) {
			getMap().parameterChangedListeners.add(l);
		}
	}

	/**
	 * 移除地图改变事件监听器
	 * 
	 * @param l
	 *            地图参数变化事件监听器
	 * @return boolean true 移除地图参数变化事件监听器
	 */
	@Override
	public boolean removeMapParamChangedListener(MapParameterChangedListener l) {
		if (l != null) {
			int index = getMap().parameterChangedListeners.indexOf(l);
			if (index != -1) {
				getMap().parameterChangedListeners.remove(index);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 地图方向改变事件监听器
	 * 
	 * @param listener
	 *            地图方向改变监听器接口，用于监听手机屏幕旋转（方向变化）事件。
	 */
	@Override
	public void setConfigurationChangedListener(ConfigurationChangedListener listener) {
		// Run from onConfigurationChanged; null and duplicates are ignored.
		if (listener != null && !configurationChangedListeners.contains(listener)) {
			configurationChangedListeners.add(listener);
		}
	}

	/**
	 * 根据地图屏幕坐标（相对于地图显示控件的左上角）选择该坐标处的地图要素。
	 * 
	 * @param x
	 *            屏幕 x 坐标
	 * @param y
	 *            屏幕 y 坐标
	 * @return boolean 一个布尔值
	 */
	@Override
	public boolean onSelect(int x, int y) {
		// Screen coordinates go straight to the native control, which does the hit testing; the
		// result is its return value.
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getGestureDetector()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_OnSelect(mTouchWnd, x, y);
	}

	/**
	 * 指定编辑几何要素
	 * 
	 * @param geometryID
	 *            几何要素 ID
	 * @param layer
	 *            指定的图层对象
	 * @return 指定要素编辑是否成功
	 */
	@Override
	public boolean appointEditGeometry(int geometryID, Layer layer) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getGestureDetector()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// The layer is passed to the native side as its native handle rather than as a Java
		// object.
		return MapControlNative.jni_AppointEditGeometry(mTouchWnd, geometryID,
				InternalHandleHelper.getHandle(layer));
	}

	/**
	 * 移除地图方向改变事件监听器
	 * 
	 * @param listener
	 *            地图方向改变监听器接口，用于监听手机屏幕旋转（方向变化）事件。
	 */
	@Override
	public boolean removeConfigurationChangedListener(
			ConfigurationChangedListener listener) {
		if (listener != null) {
			int index = configurationChangedListeners.indexOf(listener);
			if (index != -1) {
				configurationChangedListeners.remove(index);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 绑定地图刷新监听器。
	 * 
	 * @param listener
	 *            地图刷新监听器
	 * @return boolean true 添加地图刷新监听器成功，false 添加地图刷新监听器失败，参数为空
	 */
	@Override
	public boolean setRefreshListener(RefreshListener listener) {
		// Unlike the other add methods, there is no duplicate check: adding the same listener
		// twice makes it run twice on every refresh.
		if (listener != null) {
			refreshListeners.add(listener);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置地图控件的 GestureDetector，在地图上附加自定义的触屏事件行为。
	 * 
	 * @param gsDetector
	 *            手势检测器
	 */
	@Override
	public void setGestureDetector(GestureDetector gsDetector) {
		// A disposed control throws IllegalStateException, and a null detector throws
		// NullPointerException, so this method never stores null.
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "setGestureDetector(GestureDetector gsDetector)";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		if (gsDetector != null) {
			this.gestureDetector = gsDetector;
		} else {
			String bundlePath = "ui_mapping_resources";
			String resName = "setGestureDetector(GestureDetector gsDetector)";
			String msgId = "Global_ArgumentNull";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new NullPointerException(message);
		}
	}

	/**
	 * 移除地图控件的 GestureDetector
	 */
	@Override
	public void deleteGestureDetector() {
		// Needs no native handle, so it also works after dispose.
		if (gestureDetector != null) {
			gestureDetector = null;
		}
	}

	/**
	 * 返回地图控件的当前用户行为。 对应 setAction。
	 * 
	 * @return 一个枚举值 Action
	 */
	@Override
	public Action getAction() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getAction()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// The action is read from the native control, not from userAction. A native value of -1
		// maps to Action.NULL; any other value v becomes new Action(v, v).
		int type = MapControlNative.jni_GetUserAction(mTouchWnd);
		Action action = Action.NULL;
		if (type != -1) {
			action = new Action(type, type);
		}
		return action;
	}

	/**
	 * 返回最近一次通过 setAction 设置的用户行为
	 * @return 一个枚举值 Action
	 */
	@Override
	public Action getUserAction() {
		// Cached value from the last setAction; it is not read back from native code, so it can
		// differ from getAction if the native side changes the action on its own.
		return userAction;
	}

	/**
	 * 提交当前行为
	 */
	@Override
	public boolean submit() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getAction()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// Passes the native result through unchanged; resetAction and addPlotObject both call this
		// method.
		return MapControlNative.jni_Submit(mTouchWnd);
	}

	/**
	 * 取消当前行为的状态（以进行中的编辑行为为例：取消已经绘制的点、线、面）
	 * 
	 */
	@Override
	public boolean cancel() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getAction()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// Discards the state of the current action on the native side and reports the native
		// result.
		return MapControlNative.jni_Cancel(mTouchWnd);
	}

	/**
	 * 手机横竖屏切换时所触发的事件
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Only landscape goes to toHorizontalScreen; portrait and every other orientation value go
		// to toVerticalScreen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (this.configurationChangedListeners != null) {
				for (ConfigurationChangedListener l : configurationChangedListeners) {
					l.toHorizontalScreen();
				}
			}
		} else {
			if (this.configurationChangedListeners != null) {
				for (ConfigurationChangedListener l : configurationChangedListeners) {
					l.toVerticalScreen();
				}
			}
		}
		this.needsLayout = true;
		// The listeners run before the superclass handles the new configuration.
		super.onConfigurationChanged(newConfig);
	};

	/**
	 * @inheritDoc
	 */
	@Override
	public void setAction(Action value) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "setAction(Action action)";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// The same value is passed for both native arguments, matching how getAction and
		// actionChangedCallback build Action objects from a single integer.
		int action = value.actionValue();
		MapControlNative.jni_SetAction(mTouchWnd, action, action);
		// Updated only after the native call returns, so if that call throws, getUserAction keeps
		// the previous action.
		this.userAction = value;
	}

	/**
	 * 刷新地图显示
	 */
	@Override
	void refreshMap() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getSelectionTolerance()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// The native refresh runs first; listeners are then notified through the handler's queue,
		// while the repaint below happens at once on the calling thread.
		MapControlNative.jni_Refresh(mTouchWnd);
		// 通知刷新监听器
		handler.obtainMessage(65281).sendToTarget();
		// Redraw follows the native refresh, so the frame shows the refreshed content.
		redraw();
	}

	/**
	 * 获取地图的工作空间
	 * 
	 * @return Workspace
	 */
	Workspace getWorkspace() {
		return this.workspace;
	}

	/**
	 * 地图绘制完成之后的回调。
	 */
	@Override
	protected void refreshCallback() {
		// Same notify-then-redraw sequence as refreshMap, without asking the native side to
		// refresh again.
		handler.obtainMessage(65281).sendToTarget();
		redraw();
	}

	/**
	 * 当可执行的撤销/恢复状态改变事件所触发的回调函数
	 * @param canUndo 表示是否可执行撤销状态
	 * @param canRedo 表示是否可执行恢复状态
	 */
	protected void undoStateChangeCallback(boolean canUndo, boolean canRedo) {
		// Each registered listener receives both flags in the order the listeners were added.
		for (UndoStateChangeListener l : this.undoStateChangeListeners) {
			l.undoStateChange(canUndo, canRedo);
		}
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public double getSelectionTolerance() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getSelectionTolerance()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// Reads the tolerance directly from the native control; nothing is cached on the Java
		// side.
		return MapControlNative.jni_GetSelectionTolerance(mTouchWnd);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setSelectionTolerance(double value) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "setSelectionTolerance(int value)";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// The value is passed to native code unchanged, with no range check on the Java side.
		MapControlNative.jni_SetSelectionTolerance(mTouchWnd, value);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public SelectionMode getSelectionMode() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getSelectionMode()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		int mode = MapControlNative.jni_GetSelectMode(mTouchWnd);
		// The native integer is mapped back to a SelectionMode constant through EnumHelper, the
		// reverse of setSelectionMode.
		return (SelectionMode) EnumHelper.fromUgcValue(SelectionMode.class, mode);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setSelectionMode(SelectionMode value) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "setSelectionMode(SelectionMode value)";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// Null is rejected with IllegalArgumentException, but only after the handle check, so a
		// disposed control throws IllegalStateException instead.
		if (value == null) {
			String bundlePath = "ui_mapping_resources";
			String resName = "selectionMode";
			String msgId = "Global_ArgumentNull";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalArgumentException(message);
		}
		int mode = EnumHelper.toUgcValue(value);
		MapControlNative.jni_SetSlectMode(mTouchWnd, mode);
	}

	/**
	 * 返回控件所显示的地图对象，第一次调用时创建。
	 */
	@Override
	public Map getMap() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getMap()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// The map is built on first call. A native handle of 0 returns null without caching, so
		// later calls ask the native side again.
		if (map == null) {
			long nativeHandle = MapControlNative.jni_GetMap(mTouchWnd);
			if (nativeHandle == 0) {
				return null;
			}
			map = Map.createInstance(nativeHandle, this);

			// Links the new map to this control's workspace so its layers can resolve datasets.
			if (map != null && workspace != null) {
				map.setWorkspace(workspace);
			}
		}
		return map;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getMapHeight() {
		return mapHeight;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getMapWidth() {
		return mapWidth;
	}

	/**
	 * 
	 * 设置组件大小
	 */
	private void setMapSize(int width, int height) {
		// Called from initialize with 255x255 before the surface exists, and from redraw whenever
		// the view size changes.
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "setSize()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// Zero is allowed and only negative sizes are rejected; both checks come before any state
		// changes.
		if (height < 0 || width < 0) {
			throw new IllegalStateException(
					"height or width can not be nagetive");
		}
		// Equal sizes return before anything happens, so redraw's per-frame check costs nothing
		// while the view size is stable.
		if (height == mapHeight && width == mapWidth) {
			return;
		}
		mapHeight = height;
		mapWidth = width;
		// The old bitmap is recycled before the new one is made, so two full-size bitmaps are
		// never held at once.
		if (mapBitmap != null) {
			mapBitmap.recycle();
			mapBitmap = null;
		}
		// Listeners hear the new size before the bitmap and native size are updated.
		Iterator<MapParameterChangedListener> iterator = getMap().parameterChangedListeners
				.iterator();
		while (iterator.hasNext()) {
			MapParameterChangedListener listener = iterator.next();
			listener.sizeChanged(width, height);
		}
		// ARGB_8888 uses 4 bytes per pixel; a 1080x1920 view needs 1080*1920*4 = 8,294,400 bytes.
		mapBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The native control and the map both learn the same size as the bitmap that paintMap
		// passes to native code.
		MapControlNative.jni_SetSize(mTouchWnd, width, height);
		if (getMap() != null) {
			map.setImageSize(width, height);
		}
	}

	/**
	 * 绘图
	 */
	private synchronized void paintMap() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "reset()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// Synchronized on this control, on top of the static lock held by redraw, its caller; the
		// native paint writes into mapBitmap, passing height before width.
		MapControlNative.jni_Paint(mTouchWnd, mapBitmap, mapHeight, mapWidth);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Always reports the event as handled, so the view keeps receiving the rest of the
		// gesture.
		onMultiTouch(e);
		return true;
	}
	
	/**
	 * 释放地图控件的本地资源
	 */
	@Override
	public void dispose() {
		// The native teardown runs only while a handle exists, so repeated calls do no more than
		// reset the fields below.
		if (mTouchWnd != 0) {
			// Timers are cancelled before the native handle is deleted; entries left null by
			// onTimerEnd are skipped.
			for (Timer timer : timers.values()) {
				if (timer != null) {
					timer.cancel();
				}
			}
			timers.clear();
			MapControlNative.jni_Delete(mTouchWnd);
			// From here on the guarded methods throw IllegalStateException, and redraw returns
			// without drawing.
			mTouchWnd = 0;

			if (mapBitmap != null) {
				mapBitmap.recycle();
				mapBitmap = null;
			}
		}
		// Cleared even when the handle was already 0; cached navigation objects are dropped, so a
		// later getter would throw instead of returning them.
		workspace = null;
		navigation = null;
		navigation2 = null;
		navigation3 = null;
	}

	/**
	 * 地图刷新事件的回调函数
	 */
	private void notifyRefresh() {
		if (refreshListeners != null) {
			// The size is read once before the loop, and each listener's mapRefresh runs in
			// insertion order.
			int size = refreshListeners.size();
			for (int i = 0; i < size; i++) {
				refreshListeners.elementAt(i).mapRefresh();
			}
		}
	}

	/**
	 * 判断是否与上一次触摸事件重复
	 */
	private boolean isDuplicateTouch(MotionEvent e) {
		// The first event is only remembered. A copy is stored through MotionEvent.obtain because
		// the framework may reuse the event object it passes in.
		if (this.lastMotionEvent == null) {
			this.lastMotionEvent = MotionEvent.obtain(e);
			return false;
		}
		// An event counts as a repeat when its event time, action index and pointer count all
		// equal the previous one; for example, the same two-finger move delivered twice at the
		// same time matches. Every call replaces the stored copy.
		if (lastMotionEvent.getEventTime() == e.getEventTime()
				&& lastMotionEvent.getActionIndex() == e.getActionIndex()
				&& lastMotionEvent.getPointerCount() == e.getPointerCount()) {
			this.lastMotionEvent = MotionEvent.obtain(e);
			return true;
		} else {
			this.lastMotionEvent = MotionEvent.obtain(e);
			return false;
		}
	}

	long pendingTouchId = 0;

	private Context context = null;

	/**
	 * 处理单点及两点触摸事件
	 */
	@Override
	public boolean onMultiTouch(MotionEvent e) {
		// A repeated event is swallowed before it reaches the gesture detector, the chart views or
		// the native control.
		if (isDuplicateTouch(e)) {
			return true;
		}
		// 当前的用户行为为“null”或触点多于两个的时候不执行。
		if (this.userAction.actionValue() == Action.NULL.actionValue()
				|| e.getPointerCount() > 2) {
			return true;
		}

		// The custom detector sees each accepted event before the chart views and the native
		// control.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(e);
		}

		int action = 0;
		int touchId = 0;
		int count = e.getPointerCount();
		// Two slots are enough because events with more than two pointers were returned above.
		int[] xlist = new int[2];
		int[] ylist = new int[2];

		// This is the pointer index from getActionIndex, not a pointer id, and it is passed on
		// unchanged.
		int activatedPointerId = e.getActionIndex();
		// Reading the scale also calls getMap, which makes sure the map field used directly
		// further down is set before this event is forwarded.
		lastScale = this.getMap().getScale();
		// Masking drops the pointer index bits. A second finger going down arrives as
		// ACTION_POINTER_DOWN and becomes code 1 with an activatedPointerId of 1; any up becomes
		// 3, a move becomes 2, and other actions stay 0.
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			action = 0x01;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			action = 0x03;
			break;
		case MotionEvent.ACTION_MOVE:
			action = 0x02;
			// With one finger, listeners get the center read before the native control handles
			// this move, so it is the center from the previous step.
			if (e.getPointerCount() == 1) {
				// 地图中心移动事件监听器
				Iterator<MapParameterChangedListener> iterator = this.getMap().parameterChangedListeners
						.iterator();
				while (iterator.hasNext()) {
					MapParameterChangedListener listener = iterator.next();
					listener.boundsChanged(this.getMap().getViewBounds()
							.getCenter());
				}
			}
			break;
		default:
			break;
		}
		// Coordinates are truncated to whole pixels; only the first count slots are filled.
		for (int i = 0; i < count; i++) {
			xlist[i] = (int) e.getX(i);
			ylist[i] = (int) e.getY(i);
		}

		// The field map is used directly here and was set by the getMap call at the start of this
		// method.
		if (map.getMapView() != null) {
			for (int i = 0; i < getMap().getMapView().chartViews.size(); i++) {
				ChartView chartView = getMap().getMapView().chartViews.get(i);
				// Every chart view receives the same code, pointer count and coordinates that the
				// native control receives below.
				chartView.chartViewTouch(action, count, activatedPointerId, xlist,
						ylist);
			}
		}

		// The native control gets the event after the chart views.
		MapControlNative.jni_OnTouchEvent(mTouchWnd, action, count,
				activatedPointerId, xlist, ylist);
		// Lifting one finger of a two-finger gesture triggers a full refresh through refreshMap,
		// which notifies refresh listeners and redraws.
		if (action == 0x03 && e.getPointerCount() == 2) {
			this.refreshMap();
		}
		// 当地图比例尺变化的时候都需要触发该事件。
		if (lastScale != this.getMap().getScale()) {
			// 地图缩放监听器
			Iterator<MapParameterChangedListener> iterator = this.getMap().parameterChangedListeners
					.iterator();
			while (iterator.hasNext()) {
				MapParameterChangedListener listener = iterator.next();
				listener.boundsChanged(this.getMap().getViewBounds().getCenter());
				listener.scaleChanged(this.getMap().getScale());
			}
		}
		return true;
	}

	/**
	 * 得到上一次的比例尺
	 */
	private static double lastScale = 0;

	static {
		// Runs once when the class is initialized, so the native library is loaded before any
		// constructor can call jni_New.
		NativeLoader.load();
	};

	/**
	 * @inheritDoc
	 */
	@Override
	public void setMapOverlay(boolean bOverlay) {
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public boolean getMapOverlay() {
		// Always false; setMapOverlay stores nothing that this method could return.
		return false;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public boolean undo() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "onPointerTouchMove()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// Passes the native result through; undo state changes reach listeners through
		// undoStateChangeCallback.
		return MapControlNative.jni_Undo(mTouchWnd);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public boolean redo() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "onPointerTouchMove()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// Same guard as undo; redo availability is reported through undoStateChangeCallback.
		return MapControlNative.jni_Redo(mTouchWnd);
	}

	/**
	 * 以动画方式移动到指定点
	 */
	@Override
	public boolean panTo(Point2D center, int duration) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "onPointerTouchMove()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// The center is passed as separate x and y coordinates; the duration goes to native code
		// unchanged.
		return MapControlNative.jni_PanTo(mTouchWnd, center.getX(),
				center.getY(), duration);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public boolean zoomTo(double scale, int duration) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "onPointerTouchMove()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// The target scale and duration are handed to native code, which performs the zoom; the
		// boolean is its result.
		return MapControlNative.jni_ZoomTo(mTouchWnd, scale, duration);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public boolean cancelAnimation() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "onPointerTouchMove()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// Reports the native result.
		return MapControlNative.jni_CancelAnimation(mTouchWnd);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setPaintProfileListener(PaintProfileListener l) {
	}

	/**
	 * 启动指定编号的定时器，每 50 毫秒调用一次 onTimer
	 */
	@Override
	protected void onTimerStart(int timerID) {
		// While timerEnabled is false, no timer is started; a running one still stops.
		if (!timerEnabled) {
			return;
		}
		// 标记地图控件处于定时器运行状态
		if (getMap().getMapView() != null
				&& getMap().getMapView().getMapControl() != null) {
			// The flag is set on the control held by the map's view, which need not be this
			// object; it is cleared again in onTimerEnd.
			getMap().getMapView().getMapControl().mapInertia = true;
		}
		Timer timer = timers.get(timerID);
		// An existing timer for this ID is reused, so a second start neither schedules twice nor
		// raises inertiaStart again.
		if (timer == null) {
			timer = new Timer();
			// The first run is immediate (delay 0) and later runs follow every 50 ms on the
			// Timer's own thread, not on the UI thread.
			timer.schedule(new TimerTask() {
				public void run() {
					// Each tick forwards the timer ID to native code through onTimer.
					onTimer(timerID);
				}

			}, 0, 50);

			// Only timer 1 raises inertia events, and only when its timer is newly created here.
			if (timerID == 1) {
				// 地图惯性事件
				Iterator<MapInertiaListener> iterator = mapInertiaListeners
						.iterator();
				while (iterator.hasNext()) {
					MapInertiaListener listener = iterator.next();
					listener.inertiaStart();
				}
			}
		}
		// Stores the timer under its ID, so onTimerEnd and dispose can find it later.
		timers.put(timerID, timer);
	}

	/**
	 * 停止指定编号的定时器
	 */
	@Override
	protected void onTimerEnd(int timerID) {
		// 取消地图控件的定时器运行状态
		if (getMap().getMapView() != null
				&& getMap().getMapView().getMapControl() != null) {
			// Cleared even when no timer with this ID was running.
			getMap().getMapView().getMapControl().mapInertia = false;
		}
		Timer timer = timers.get(timerID);
		// inertiaFinish fires only when a timer was actually running, so ending a timer that never
		// started raises nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;

			if (timerID == 1) {
				// 地图惯性事件
				Iterator<MapInertiaListener> iterator = mapInertiaListeners
						.iterator();
				while (iterator.hasNext()) {
					MapInertiaListener listener = iterator.next();
					listener.inertiaFinish();
				}
			}

		}
		// The ID keeps a null entry rather than being removed, which is why dispose skips null
		// values.
		timers.put(timerID, null);
	}

	/**
	 * 定时器触发时通知本地控件
	 */
	protected void onTimer(int timerID) {
		// Runs on the Timer thread; after dispose the handle is 0 and this throws there.
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_OnTimer(mTouchWnd, timerID);
	}

	/**
	 * 发送消息事件集
	 */
	private Handler handler = new Handler() {
		// Created with the no-argument constructor, so messages run on the looper of the thread
		// that built the control. Unknown message codes are ignored.
		public void handleMessage(Message message) {
			// 65281：地图刷新完成；65282：几何对象被选中
			switch (message.what) {

			case 65282:
				// The event was built in geometrySelectedCallBack and travels as the message
				// object.
				GeometrySelectedEvent event = (GeometrySelectedEvent) message.obj;
				fireGeometrySelected(event);
				break;
			case 65281:
				notifyRefresh();
				break;
			}
		}
	};

	/**
	 * @inheritDoc
	 */
	@Override
	public Layer getEditLayer() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// The native side names the edit layer by handle; the Java layer is found by comparing
		// handles.
		long nativeHandle = MapControlNative.jni_GetEditLayer(mTouchWnd);
		Layers layers = this.getMap().getLayers();
		// Only top-level layers are searched, from the last index down, and null is returned when
		// none matches.
		for (int i = layers.getCount() - 1; i >= 0; i--) {
			if (InternalHandleHelper.getHandle(layers.get(i)) == nativeHandle) {
				return layers.get(i);
			}
		}
		return null;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public boolean deleteCurrentGeometry() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_DeleteCurrentGeometry(mTouchWnd);
	}

	/**
	 * 返回当前正在编辑的几何对象，没有时返回 null
	 */
	@Override
	public Geometry getCurrentGeometry() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		long geometryHandle = MapControlNative.jni_GetCurrentGeometry(mTouchWnd);
		// A handle of 0 means no geometry is being edited, and null is returned; otherwise a Java
		// geometry is built around the handle with this control's workspace.
		if (geometryHandle != 0) {
			return GeometryFactory.createGeometry(geometryHandle, getWorkspace());
		}
		return null;
	}

	/**
	 * 还原为 Pan
	 */
	@Override
	void resetAction() {
		// The current action is submitted before switching to pan, so work in progress is
		// committed; navigation is cleaned up only if it was ever created.
		submit();
		setAction(Action.PAN);
		if (navigation != null) {
			navigation.cleanPath();
			navigation.stopGuide();
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void addGeometrySelectedListener(
			GeometrySelectedListener l) {
		// The vector is created on first add; a listener already present is not added again.
		if (geometrySelectedListeners == null) {
			geometrySelectedListeners = new Vector();
		}
		if (!geometrySelectedListeners.contains(l)) {
			geometrySelectedListeners.add(l);
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void removeGeometrySelectedListener(
			GeometrySelectedListener l) {
		// Removes only when present, so removing an unknown listener does nothing.
		if (geometrySelectedListeners != null
				&& geometrySelectedListeners.contains(l)) {
			geometrySelectedListeners.remove(l);
		}
	}

	/**
	 * 返回选中对象的回调函数
	 * 
	 * @param e
	 */
	protected void fireGeometrySelected(GeometrySelectedEvent e) {
		// Runs on the handler thread for events posted by geometrySelectedCallBack;
		// mediaOpenListener, added in initialize, is among the listeners.
		if (geometrySelectedListeners != null) {
			Vector listeners = geometrySelectedListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((GeometrySelectedListener) listeners.elementAt(i))
						.geometrySelected(e);
			}
		}
	}

	/**
	 * 结束编辑几何对象之前所触发的回调函数
	 * 
	 * @param mapControl
	 *            触发事件的地图控件
	 * @param e
	 *            结束编辑事件的参数
	 */
	protected static void fireBeforeFinishGeometryEdited(
			MapControl1 mapControl, FinishEditedEvent e) {
		// Static so native-side callbacks can reach a control's listeners; every listener runs in
		// insertion order.
		if (mapControl.editStatusListeners != null) {
			Vector listeners = mapControl.editStatusListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((EditStatusListener) listeners.elementAt(i))
						.beforeFinishGeometryEdited(e);
			}
		}
	}

	/**
	 * 结束编辑对象所触发的回调函数
	 * 
	 * @param mapControl
	 *            触发事件的地图控件
	 * @param e
	 *            结束编辑事件的参数
	 */
	protected static void fireFinishGeometryEdited(MapControl1 mapControl,
			FinishEditedEvent e) {
		if (mapControl.editStatusListeners != null) {
			Vector listeners = mapControl.editStatusListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((EditStatusListener) listeners.elementAt(i))
						.finishGeometryEdited(e);
			}
		}
	}

	/**
	 * 多选操作的回调函数
	 * 
	 * @param mapControl
	 *            触发事件的地图控件
	 * @param e
	 *            ArrayList<GeometrySelectedEvent>选中事件的参数集合
	 */
	protected static void fireGeometryMultiSelected(MapControl1 mapControl,
			ArrayList<GeometrySelectedEvent> e) {
		if (mapControl.geometrySelectedListeners != null) {
			Vector listeners = mapControl.geometrySelectedListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((GeometrySelectedListener) listeners.elementAt(i))
						.geometryMultiSelected(e);
			}
		}
	}

	/**
	 * action改变所触发的回调事件
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 * @param oldAction
	 *            旧地图操作选项
	 * @param newAction
	 *            新地图操作选项
	 */
	static void actionChangedCallback(MapControl1 mapControl, int oldAction,
			int newAction) {
		// An action change to the same value notifies no one; each listener receives newly built
		// Action objects for both the old and the new value.
		if (mapControl != null && mapControl.actionChangedListeners != null
				&& oldAction != newAction) {
			for (ActionChangedListener listener : mapControl.actionChangedListeners) {
				listener.actionChanged(
						new Action(oldAction, oldAction),
						new Action(newAction, newAction));
			}
		}
	}

	/**
	 * 量算过程中是否出现相交所触发事件
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 */
	static void measureStateCallback(MapControl1 mapControl) {
		// Each listener is told that the measured shape crosses itself; no values are passed.
		if (mapControl != null && mapControl.mMeasureStateListeners != null) {
			for (MeasureStateListener listener : mapControl.mMeasureStateListeners) {
				listener.isSelfIntersect();
			}
		}
	}

	/**
	 * 量算过程所触发的事件
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 * @param value
	 *            量算结果（长度、面积或角度）
	 * @param x
	 *            所经过点的x坐标
	 * @param y
	 *            所经过点的y坐标
	 * @param actType
	 *            量算类型（长度、面积或角度量算）
	 */
	static void measureChangedCallback(MapControl1 mapControl, double value,
			int x, int y, int actType) {
		if (mapControl != null && mapControl.measureListeners != null) {
			for (MeasureListener listener : mapControl.measureListeners) {
				// The type decides the single method called for each listener; a type that is none
				// of the three measure actions notifies nothing.
				if (actType == Action.MEASURELENGTH.actionValue()) {
					listener.lengthMeasured(value, new Point(x, y));
				} else if (actType == Action.MEASUREAREA.actionValue()) {
					listener.areaMeasured(value, new Point(x, y));
				} else if (actType == Action.MEASUREANGLE.actionValue()) {
					listener.angleMeasured(value, new Point(x, y));
				}
			}
		}
	}

	/**
	 * 结束编辑几何对象之前所触发事件的回调函数
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 * @param geometryIds
	 *            编辑的几何对象的 ID
	 * @param layerHandle
	 *            图层的句柄
	 */
	static void beforefinishGeometryEditedCallBack(MapControl1 mapControl,
			int[] geometryIds, long layerHandle, int count) {
		// Events fire only for a count above 0.
		if (mapControl != null && count > 0) {
			// The layer is searched recursively through groups, and the event still fires if no
			// layer matches, with a null layer.
			Layers layers = mapControl.getMap().getLayers();
			Layer layer = checkLayerSelected(layers, layerHandle);
			fireBeforeFinishGeometryEdited(mapControl,
					new FinishEditedEvent(mapControl, layer, geometryIds, count));
		}
	}

	/**
	 * 结束编辑几何对象时所触发事件的回调函数
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 * @param geometryIds
	 *            编辑的几何对象的 ID
	 * @param layerHandle
	 *            图层的句柄
	 */
	static void finishGeometryEditedCallBack(MapControl1 mapControl,
			int[] geometryIds, long layerHandle, int count) {
		if (mapControl != null && count > 0) {
			// Same lookup as the before-finish callback; the count must be positive for the event
			// to fire.
			Layers layers = mapControl.getMap().getLayers();
			Layer layer = checkLayerSelected(layers, layerHandle);
			fireFinishGeometryEdited(mapControl,
					new FinishEditedEvent(mapControl, layer, geometryIds, count));
		}
	}

	/**
	 * 多选操作回调函数
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 * @param layer
	 *            选中的图层
	 * @param gids
	 *            选中的几何对象id集合
	 */
	static void geometryMultiSelectedCallBack2(MapControl1 mapControl,
			Layer layer, ArrayList<Integer> gids) {
		// Each id gets its own event with the same layer, and the list keeps the order of gids.
		ArrayList<GeometrySelectedEvent> list = new ArrayList<GeometrySelectedEvent>();
		for (int id : gids) {
			list.add(new GeometrySelectedEvent(mapControl, layer, id));
		}
		fireGeometryMultiSelected(mapControl, list);
	}

	/**
	 * 多个几何对象被选中所触发事件的回调函数
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 * @param count
	 *            选中对象的个数
	 */
	static void geometryMultiSelectedCallBack(MapControl1 mapControl,
			int count) {
		// A count of 0 notifies no one; otherwise the selected objects are read back from native
		// code.
		if (mapControl != null && count != 0) {
			mapControl.notifyMultiSelected(mapControl, count);
		}
	}

	/**
	 * 几何要素选中时所触发事件的回调函数
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 * @param layerHandle
	 *            图层的句柄
	 * @param geoId
	 *            当前几何对象的id
	 */
	static void geometrySelectedCallBack(MapControl1 mapControl,
			long layerHandle, int geoId) {
		// A zero layer handle or a negative id is ignored, as is a handle that matches no layer.
		if (mapControl != null && layerHandle != 0 && geoId >= 0) {
			Layers layers = mapControl.getMap().getLayers();
			Layer layer = checkLayerSelected(layers, layerHandle);
			if (layer == null) {
				return;
			}

			GeometrySelectedEvent event = new GeometrySelectedEvent(
					mapControl, layer, geoId);
			// Registered listeners run later, when the handler processes message 65282.
			mapControl.handler.obtainMessage(65282, event).sendToTarget();
			// The global listener runs at once on the calling thread, so it normally sees the
			// event before the queued listeners do.
			if (globalGeometrySelectedListener != null) {
				globalGeometrySelectedListener.geometrySelected(event);
			}
		}
	}

	/**
	 * 检测所选中的图层
	 * 
	 * @param layers
	 *            图层集
	 * @param layerHandle
	 *            图层句柄
	 * @return Layer 选中的图层
	 */
	static Layer checkLayerSelected(Layers layers, long layerHandle) {
		// Depth-first search in index order; the first non-group layer whose handle matches wins,
		// and null is returned when none does.
		Layer layer = null;
		int count = layers.getCount();
		for (int i = 0; i < count; i++) {
			Layer child = layers.get(i);
			// Groups themselves are never compared with the handle; only the layers inside them
			// are checked.
			if (child instanceof LayerGroup) {
				LayerGroup group = (LayerGroup) child;
				layer = checkLayerSelected(group, layerHandle);
				if (layer != null) {
					return layer;
				}
			} else if (InternalHandleHelper.getHandle(child) == layerHandle) {
				return layers.get(i);
			}
		}
		return layer;
	}

	/**
	 * 检测所选图层
	 * 
	 * @param group
	 *            图层组
	 * @param layerHandle
	 *            图层句柄
	 * @return Layer 选中的图层
	 */
	static Layer checkLayerSelected(LayerGroup group, long layerHandle) {
		// Same depth-first search inside a group, so layers nested at any depth are found.
		Layer layer = null;
		int count = group.getCount();
		for (int i = 0; i < count; i++) {
			Layer child = group.get(i);
			if (child instanceof LayerGroup) {
				LayerGroup childGroup = (LayerGroup) child;
				layer = checkLayerSelected(childGroup, layerHandle);
				if (layer != null) {
					return layer;
				}
			} else if (InternalHandleHelper.getHandle(child) == layerHandle) {
				return group.get(i);
			}
		}
		return layer;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void addGeometryIsSelectedListener(
			GeometryIsSelectedListener l) {
		if (geometryIsSelectedListeners == null) {
			geometryIsSelectedListeners = new Vector();
		}
		if (!geometryIsSelectedListeners.contains(l)) {
			// Inserting at the front and firing from the back keeps registration order: adding A
			// then B stores [B, A], and the reverse walk calls A and then B.
			geometryIsSelectedListeners.insertElementAt(l, 0);
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void removeGeometryIsSelectedListener(
			GeometryIsSelectedListener l) {
		if (geometryIsSelectedListeners != null
				&& geometryIsSelectedListeners.contains(l)) {
			geometryIsSelectedListeners.remove(l);
		}
	}

	/**
	 * 通知是否有几何对象被选中
	 * 
	 * @param isSelected
	 *            判断是否有几何对象被选中
	 */
	protected void fireGeometryIsSelected(boolean isSelected) {
		if (geometryIsSelectedListeners != null) {
			Vector listeners = geometryIsSelectedListeners;
			for (int i = listeners.size() - 1; i >= 0; i--) {
				((GeometryIsSelectedListener) listeners.elementAt(i))
						.geometryIsSelected(isSelected);
			}
		}
	}

	/**
	 * 几何对象被选中所触发事件的回调函数
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 * @param flagHandle
	 *            标志的句柄，其值表示是否有对象被选中
	 */
	static void geometryIsSelectedCallBack(MapControl1 mapControl,
			long flagHandle) {
		if (mapControl != null) {
			// The flag handle is read into a boolean here, and listeners receive only that value.
			mapControl.fireGeometryIsSelected(CancelFlagBridge
					.getFlag(flagHandle));
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void addGeometryDeletingListener(
			GeometryDeletingListener l) {
		if (geometryDeletingListeners == null) {
			geometryDeletingListeners = new Vector();
		}
		if (!geometryDeletingListeners.contains(l)) {
			geometryDeletingListeners.add(l);
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void removeGeometryDeletingListener(
			GeometryDeletingListener l) {
		if (geometryDeletingListeners != null
				&& geometryDeletingListeners.contains(l)) {
			geometryDeletingListeners.remove(l);
		}
	}

	/**
	 * 删除对象事件触发的回调函数
	 * 
	 * @param e
	 *            GeometryEvent 操作事件所包含的参数
	 */
	protected void fireGeometryDeleting(GeometryEvent e) {
		if (geometryDeletingListeners != null) {
			Vector listeners = geometryDeletingListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((GeometryDeletingListener) listeners.elementAt(i))
						.geometryDeleting(e);
			}
		}
	}

	/**
	 * 删除对象事件触发的回调函数
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 * @param flagHandle
	 *            取消标志的句柄
	 * @param layerHandle
	 *            图层句柄
	 * @param geoId
	 *            几何对象的id
	 */
	static void geometryDeletingCallBack(MapControl1 mapControl,
			long flagHandle, int geoId, long layerHandle) {
		if (mapControl != null) {
			// Only top-level layers are compared, and the event carries a null layer when none
			// matches.
			Layer currentlayer = null;
			int count = mapControl.getMap().getLayers().getCount();
			for (int i = 0; i < count; i++) {
				Layer temp = mapControl.getMap().getLayers().get(i);
				if (InternalHandleHelper.getHandle(temp) == layerHandle) {
					currentlayer = temp;
					break;
				}
			}
			// The native cancel flag is read into the event, and the listeners may change it.
			boolean isCancel = CancelFlagBridge.getFlag(flagHandle);
			GeometryEvent event = new GeometryEvent(mapControl, geoId,
					isCancel, currentlayer);
			mapControl.fireGeometryDeleting(event);
			// The possibly changed cancel value is written back through the flag handle, which
			// lets a listener's choice reach the native side.
			CancelFlagBridge.setFlag(flagHandle, event.getCancel());
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void addGeometryDeletedListener(
			GeometryDeletedListener l) {
		if (geometryDeletedListeners == null) {
			geometryDeletedListeners = new Vector();
		}
		if (!geometryDeletedListeners.contains(l)) {
			geometryDeletedListeners.add(l);
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void removeGeometryDeletedListener(
			GeometryDeletedListener l) {
		if (geometryDeletedListeners != null
				&& geometryDeletedListeners.contains(l)) {
			geometryDeletedListeners.remove(l);
		}
	}

	/**
	 * 删除对象事件触发时的回调函数
	 * 
	 * @param e
	 *            GeometryEvent 操作事件所包含的参数
	 */
	protected void fireGeometryDeleted(GeometryEvent e) {
		if (geometryDeletedListeners != null) {
			Vector listeners = geometryDeletedListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((GeometryDeletedListener) listeners.elementAt(i))
						.geometryDeleted(e);
			}
		}
	}

	/**
	 * 删除几何对象事件触发时的回调函数
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 * @param flagHandle
	 *            取消标志的句柄
	 * @param layerHandle
	 *            删除对象所在图层的句柄
	 * @param geoId
	 *            删除几何对象的id
	 */
	static void geometryDeletedCallBack(MapControl1 mapControl,
			long flagHandle, int geoId, long layerHandle) {
		if (mapControl != null) {
			Layer currentlayer = null;
			int count = mapControl.getMap().getLayers().getCount();
			for (int i = 0; i < count; i++) {
				Layer temp = mapControl.getMap().getLayers().get(i);
				if (InternalHandleHelper.getHandle(temp) == layerHandle) {
					currentlayer = temp;
					break;
				}
			}
			// Same read, fire and write-back sequence as the deleting callback, here for the
			// deleted event.
			boolean isCancel = CancelFlagBridge.getFlag(flagHandle);
			GeometryEvent event = new GeometryEvent(mapControl, geoId,
					isCancel, currentlayer);
			mapControl.fireGeometryDeleted(event);
			CancelFlagBridge.setFlag(flagHandle, event.getCancel());
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void addGeometryAddedListener(GeometryAddedListener l) {
		if (geometryAddedListeners == null) {
			geometryAddedListeners = new Vector();
		}
		if (!geometryAddedListeners.contains(l)) {
			geometryAddedListeners.add(l);
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void removeGeometryAddedListener(GeometryAddedListener l) {
		if (geometryAddedListeners != null
				&& geometryAddedListeners.contains(l)) {
			geometryAddedListeners.remove(l);
		}
	}

	/**
	 * 添加几何对象事件的通知
	 * 
	 * @param e
	 *            GeometryEvent 操作事件所包含的参数
	 */
	protected void fireGeometryAdded(GeometryEvent e) {
		if (geometryAddedListeners != null) {
			Vector listeners = geometryAddedListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((GeometryAddedListener) listeners.elementAt(i))
						.geometryAdded(e);
			}
		}
	}

	/**
	 * 添加几何对象的回调函数
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 * @param geoId
	 *            添加几何对象的id
	 * @param layerHandle
	 *            图层句柄
	 */
	static void geometryAddedCallBack(MapControl1 mapControl, int geoId,
			long layerHandle) {
		if (mapControl != null) {
			Layer currentlayer = null;
			int count = mapControl.getMap().getLayers().getCount();
			for (int i = 0; i < count; i++) {
				Layer temp = mapControl.getMap().getLayers().get(i);
				if (InternalHandleHelper.getHandle(temp) == layerHandle) {
					currentlayer = temp;
					break;
				}
			}
			// Added events are built with cancel set to false, and nothing is written back to
			// native code.
			GeometryEvent event = new GeometryEvent(mapControl, geoId, false,
					currentlayer);
			mapControl.fireGeometryAdded(event);
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void addGeometryModifyingListener(
			GeometryModifyingListener l) {
		if (geometryModifyingListeners == null) {
			geometryModifyingListeners = new Vector();
		}
		if (!geometryModifyingListeners.contains(l)) {
			geometryModifyingListeners.add(l);
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setStrokeWidth(double value) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// The width goes to native code unchanged; getStrokeWidth reads it back from there.
		MapControlNative.jni_SetStrokeWidth(mTouchWnd, value);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public double getStrokeWidth() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetStrokeWidth(mTouchWnd);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setStrokeColor(int color) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetStrokeColor(mTouchWnd, color);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getStrokeColor() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetStrokeColor(mTouchWnd);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setStrokeFillColor(int color) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetStrokeFillColor(mTouchWnd, color);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getStrokeFillColor() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetStrokeFillColor(mTouchWnd);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setNodeColor(int color) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetNodeColor(mTouchWnd, color);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getNodeColor() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetNodeColor(mTouchWnd);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setNodeSize(double value) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetNodeSize(mTouchWnd, value);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public double getNodeSize() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetNodeSize(mTouchWnd);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setNodeStyle(GeoStyle style) {
		// Null clears the node style by passing handle 0; a style whose handle is already 0 is
		// ignored without change.
		if (style == null) {
			MapControlNative.jni_SetNodeStyle(mTouchWnd, 0);
		} else {
			if (InternalHandleHelper.getHandle(style) == 0) {
				return;
			}
			// A clone is passed to native code and disposed as soon as the call returns, so the
			// caller's style object is never handed over.
			GeoStyle clonedStyle = style.clone();
			long styleHandle = InternalHandleHelper.getHandle(clonedStyle);
			MapControlNative.jni_SetNodeStyle(mTouchWnd, styleHandle);
			clonedStyle.dispose();
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setObjectColor(int color) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetObjectColor(mTouchWnd, color);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getObjectColor() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetObjectColor(mTouchWnd);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setObjectWidth(double value) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetObjectWidth(mTouchWnd, value);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public double getObjectWidth() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getEditGeometry()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetObjectWidth(mTouchWnd);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void removeGeometryModifyingListener(
			GeometryModifyingListener l) {
		if (geometryModifyingListeners != null
				&& geometryModifyingListeners.contains(l)) {
			geometryModifyingListeners.remove(l);
		}
	}

	/**
	 * 修改几何对象时触发的回调函数
	 * 
	 * @param e
	 *            Geometry事件
	 */
	protected void fireGeometryModifying(GeometryEvent e) {
		if (geometryModifyingListeners != null) {
			Vector listeners = geometryModifyingListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((GeometryModifyingListener) listeners.elementAt(i))
						.geometryModifying(e);
			}
		}
	}

	/**
	 * 修改几何对象时所触发的回调函数
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 * @param flagHandle
	 *            取消标志的句柄
	 * @param geoId
	 *            几何对象的id
	 * @param layerHandle
	 *            图层的句柄
	 */
	static void geometryModifyingCallBack(MapControl1 mapControl,
			long flagHandle, int geoId, long layerHandle) {
		if (mapControl != null) {
			Layer currentlayer = null;
			int count = mapControl.getMap().getLayers().getCount();
			for (int i = 0; i < count; i++) {
				Layer temp = mapControl.getMap().getLayers().get(i);
				if (InternalHandleHelper.getHandle(temp) == layerHandle) {
					currentlayer = temp;
					break;
				}
				// If the last top-level layer does not match either, the method returns without
				// firing. With no layers at all the loop never runs, and the event fires with a
				// null layer.
				if (i == count - 1) {
					return;
				}
			}
			// Same cancel flag round trip as the deleting callback: the value is read, offered to
			// the listeners and written back.
			boolean isCancel = CancelFlagBridge.getFlag(flagHandle);
			GeometryEvent event = new GeometryEvent(mapControl, geoId,
					isCancel, currentlayer);
			mapControl.fireGeometryModifying(event);
			
			CancelFlagBridge.setFlag(flagHandle, event.getCancel());
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void addGeometryModifiedListener(
			GeometryModifiedListener l) {
		if (geometryModifiedListeners == null) {
			geometryModifiedListeners = new Vector();
		}
		if (!geometryModifiedListeners.contains(l)) {
			geometryModifiedListeners.add(l);
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public synchronized void removeGeometryModifiedListener(
			GeometryModifiedListener l) {
		if (geometryModifiedListeners != null
				&& geometryModifiedListeners.contains(l)) {
			geometryModifiedListeners.remove(l);
		}
	}

	/**
	 * 修改几何对象事件所触发的回调函数
	 * 
	 * @param e
	 */
	protected void fireGeometryModified(GeometryEvent e) {
		if (geometryModifiedListeners != null) {
			Vector listeners = geometryModifiedListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((GeometryModifiedListener) listeners.elementAt(i))
						.geometryModified(e);
			}
		}
	}

	/**
	 * 修改几何对象后所发生事件的回调函数
	 * 
	 * @param mapControl
	 *            触发事件所在的地图控件
	 * @param geoId
	 *            几何对象的id
	 * @param layerHandle
	 *            图层句柄
	 */
	static void geometryModifiedCallBack(MapControl1 mapControl, int geoId,
			long layerHandle) {
		if (mapControl != null) {
			Layer currentlayer = null;
			int count = mapControl.getMap().getLayers().getCount();
			for (int i = 0; i < count; i++) {
				Layer temp = mapControl.getMap().getLayers().get(i);
				if (InternalHandleHelper.getHandle(temp) == layerHandle) {
					currentlayer = temp;
					break;
				}
				// Same early return as the modifying callback when no top-level layer matches; the
				// modified event always has cancel false.
				if (i == count - 1) {
					return;
				}
			}
			GeometryEvent event = new GeometryEvent(mapControl, geoId, false,
					currentlayer);
			mapControl.fireGeometryModified(event);
		}
	}

	/**
	 * 设置是否启用放大镜
	 */
	@Override
	public void setMagnifierEnabled(boolean value) {
		// The flag is passed straight to native code.
		MapControlNative.jni_SetMagnifierEnabled(mTouchWnd, value);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public boolean isMagnifierEnabled() {

		return MapControlNative.jni_IsMagnifierEnabled(mTouchWnd);
	}

	/**
	 * 地图放大镜的半径(单位：像素)
	 */
	@Override
	public void setMagnifierRadius(int value) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "setMagnifierRadius(int radius)";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// The radius is in pixels and is passed unchanged, with no range check here.
		MapControlNative.jni_SetMagnifierRadius(mTouchWnd, value);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getMagnifierRadius() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getMagnifierRadius()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetMagnifierRadius(mTouchWnd);
	}

	/**
	 * 返回放大镜十字线颜色
	 */
	@Override
	public int getMagnifierCrossColor() {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getMagnifierCrossColor()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetMagnifierCrossColor(mTouchWnd);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setMagnifierCrossColor(int value) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "setMagnifierCrossColor(int color)";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetMagnifierCrossColor(mTouchWnd, value);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setPlotSymbol(long symbolId, long scene) {
		MapControlNative.jni_SetPlotSymbol(mTouchWnd, 0, symbolId, scene, 0);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public long addPlotLibrary(String libraryPath) {
		// Static native call that takes only the path; the returned id is what removePlotLibrary
		// expects.
		return MapControlNative.jni_AddPlotLibrary(libraryPath);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void removePlotLibrary(long id) {
		MapControlNative.jni_RemovePlotLibrary(id);
	}

	/**
	 * 重绘指定的地图控件
	 * 
	 * @param mapControl
	 *            当前使用的地图控件
	 */
	protected static void draw(MapControl1 mapControl) {
		// Static entry point that lets code holding only the control reference trigger redraw.
		mapControl.redraw();
	}

	/**
	 * 在指定位置填充 Bitmap 对象
	 * 
	 * @param mapControl
	 *            图像所填充到的地图控件。
	 * @param bitmap
	 *            Android 的Bitmap 对象
	 * @param index
	 */
	protected static void setDynBitmap(MapControl1 mapControl, Bitmap bitmap,
			int index) {
		// Static wrapper around the instance method below, which fills one of the five overlay
		// slots.
		mapControl.setDynBitmap(bitmap, index);
	}

	/**
	 * 在指定位置填充 Bitmap 对象
	 * 
	 * @param bitmap
	 *            Android 的Bitmap 对象
	 * @param index
	 *            位图在集合中的位置
	 */
	@Override
	protected void setDynBitmap(Bitmap bitmap, int index) {
		this.dynBitmap = bitmap;
		if (dynBitmaps != null && bitmap != null && index >= 0
				&& index < dynBitmaps.size()) {
			// Every iteration writes the same slot index. Valid indexes are 0 to 4 because the vector
			// size is fixed at 5 in initialize. An out-of-range index or a null bitmap still
			// replaces dynBitmap.
			for (int j = 0; j < dynBitmaps.size(); j++) {
				dynBitmaps.set(index, bitmap);
			}
		}
	}

	/**
	 * 设定位图在画布上的偏移量
	 * 
	 * @param mapControl
	 *            图像所填充到的地图控件。
	 * @param deltaX
	 *            x 轴的像素偏移量
	 * @param deltaY
	 *            y 轴的像素偏移量
	 */
	protected static void setDeltaXY(MapControl1 mapControl, float deltaX,
			float deltaY) {
		mapControl.setDeltaXY(deltaX, deltaY);
	}

	/**
	 * 设定位图在画布上的偏移量
	 * 
	 * @param deltaX
	 *            x 轴的像素偏移量
	 * @param deltaY
	 *            y 轴的像素偏移量
	 */
	@Override
	protected void setDeltaXY(float deltaX, float deltaY) {
		this.dynDeltaX = deltaX;
		this.dynDeltaY = deltaY;
	}

	/**
	 * 设置位图在画布上的缩放量
	 * 
	 * @param mapControl
	 *            图像所填充到的地图控件。
	 * @param scale
	 *            缩放比例
	 */
	protected static void setDynScale(MapControl1 mapControl, float scale) {
		mapControl.setDynScale(scale);
	}

	/**
	 * 设置位图在画布上的缩放量
	 * 
	 * @param scale
	 *            缩放比例
	 */
	@Override
	protected void setDynScale(float scale) {
		this.dynScale = scale;
	}

	/**
	 * 设置位图在画布上放大和缩小的中心点位置
	 * 
	 * @param mapControl
	 *            图像所填充到的地图控件。
	 * @param downX
	 *            DynDownX
	 * @param downY
	 *            DynDownY
	 */
	protected static void setDynDownXY(MapControl1 mapControl, float downX,
			float downY) {
		mapControl.setDynDownXY(downX, downY);
	}

	/**
	 * 设置位图在画布上放大和缩小的中心点位置
	 * 
	 * @param downX
	 *            DynDownX
	 * @param downY
	 *            DynDownY
	 */
	@Override
	protected void setDynDownXY(float downX, float downY) {
		this.dynDownX = downX;
		this.dynDownY = downY;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getDynCount() {
		// Post-increment: successive calls return 0, 1, 2 and so on, each value once.
		dynCount++;
		return dynCount - 1;
	}
	
	/**
	 * 返回缓存的地图角度，控件已释放时返回 0
	 */
	@Override
	double getCacheMapAngle() {
		// Returns 0 instead of throwing once disposed, since redraw also calls this for the guide
		// drawings.
		if (mTouchWnd == 0) {
			return 0;
		} else {
			return MapControlNative.jni_GetCacheMapAngle(mTouchWnd);
		}
	}

	/**
	 * 返回一组捕捉到的地图要素。
	 * @return SnappedElement数组 所有捕捉到的要素
	 */
    public SnappedElement[] getSnappedElements()
    {
        if (mTouchWnd == 0)
        {
        	String bundlePath = "ui_mapping_resources";
			String resName = "getSnappedElements()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
        }
        // The field is reset on every call, so a count of 0 or less returns null instead of the
        // previous result.
        int elementCount = MapControlNative.jni_GetSnappedElementCount(mTouchWnd);
        snappedElements = null;
        if (elementCount > 0)
        {
        	snappedElements = new SnappedElement[elementCount];
            int[] layerIndexs = new int[elementCount];
            int[] geometryIds = new int[elementCount];
            int[] snapModes = new int[elementCount];
            // Each element gets three x and three y slots: element i uses indices 3i to 3i+2, so
            // for i = 2 they are 6, 7 and 8.
            double[] pointXs = new double[3* elementCount];
            double[] pointYs = new double[3* elementCount];

            MapControlNative.jni_GetSnappedElements(mTouchWnd, layerIndexs, geometryIds, snapModes, pointXs, pointYs);

            Layers layers = this.getMap().getLayers();
			Layer layer = null;
            for (int i = 0; i < layerIndexs.length; i++)
            {
            	// The native side reports each element's layer as an index into the top-level
            	// layers.
            	layer = layers.get(layerIndexs[i]);
                Point2D[] points = null;
                SnapMode snapMode = (SnapMode) EnumHelper.fromUgcValue(SnapMode.class, snapModes[i]);
                // The snap mode value decides how many of the three slots hold points: these codes
                // read one point, the next group three, and the group after two.
                switch (snapMode.value())
                {
                    case 1:
                    case 2:
                    case 32:
                    case 256:
                    case 512:
                    case 4096:
                    case 8192:
                        points = new Point2D[1];
                        points[0] = new Point2D();
                        points[0].setX(pointXs[3 * i]);
                        points[0].setY(pointYs[3 * i]);
                        break;
                    case 4:
                    case 8:
                    case 16:
                        //有三个点
                        points = new Point2D[3];
                        points[0] = new Point2D();
                        points[1] = new Point2D();
                        points[2] = new Point2D();
                        points[0].setX(pointXs[3 * i]);
                        points[0].setY(pointYs[3 * i]);
                        points[1].setX(pointXs[3 * i + 1]);
                        points[1].setY(pointYs[3 * i + 1]);
                        points[2].setX(pointXs[3 * i + 2]);
                        points[2].setY(pointYs[3 * i + 2]);
                        break;
                    case 64:
                    case 128:
                    case 1024:
                    case 2048:
                        // 有两个点
                        points = new Point2D[2];
                        points[0] = new Point2D();
                        points[1] = new Point2D();
                        points[0].setX(pointXs[3 * i]);
                        points[0].setY(pointYs[3 * i]);
                        points[1].setX(pointXs[3 * i + 1]);
                        points[1].setY(pointYs[3 * i + 1]);
                        break;
                    // Any other mode leaves points null, and the element is still created with
                    // that null array.
                    default:
                        break;
                }
                snappedElements[i] = new SnappedElement(layer, geometryIds[i], snapMode, points);
            }
        }
        return snappedElements;
    }
	/**
	 * 返回当前的捕捉设置。
	 * @return SnapSetting 捕捉设置
	 */
    @Override
    public SnapSetting getSnapSetting()
    {
        if (mTouchWnd == 0)
        {
        	String bundlePath = "ui_mapping_resources";
			String resName = "getSnapSetting()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
        }
        if (snapSetting == null)
        {
        	// The native handle is wrapped once and kept, so later calls return the same object.
        	snapSetting = SnapSettingFactory.createSnapSetting(MapControlNative.jni_GetSnapSetting(mTouchWnd));
        }
        return snapSetting;
    }
    /**
     * 设置捕捉设置。
     * @param setting 捕捉设置
     */
    @Override
    public void setSnapSetting(SnapSetting  setting)
    {
        if (mTouchWnd == 0)
        {
        	String bundlePath = "ui_mapping_resources";
			String resName = "setSnapSetting(SnapSetting  value)";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
        }
        // Null throws NullPointerException, while a setting whose native handle is 0 throws
        // IllegalArgumentException.
        if (setting == null)
        {
        	String bundlePath = "ui_mapping_resources";
			String resName = "setSnapSetting(SnapSetting  value)";
			String msgId = "Global_ArgumentNull";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new NullPointerException(message);
        }
        long snapHandle = InternalHandleHelper.getHandle(setting);
        if (snapHandle == 0)
        {
        	String bundlePath = "ui_mapping_resources";
			String resName = "SnapSetting value";
			String msgId = "Global_ArgumentObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalArgumentException(message);
        }
        // Only the native handle is passed; the cached snapSetting field is not replaced.
        MapControlNative.jni_SetSnapSetting(mTouchWnd, snapHandle);
    }

	/**
	 * 取得多选的对象并通知多选监听器
	 * @param count  所选对象的数量
	 */
	private void notifyMultiSelected(MapControl1 mapControl, int count) {
		long[] layerHandles = new long[count];
		int[] ids = new int[count];
		// The native side fills both arrays, entry i giving the layer handle and geometry id of
		// one selected object.
		MapControlNative.jni_GetMultiSelected(mTouchWnd, layerHandles, ids);

		if (count == 0) {
			return;
		}

		Layers layers = this.getMap().getLayers();
		Layer current = null;
		int index = -1;
		ArrayList<GeometrySelectedEvent> list = new ArrayList<GeometrySelectedEvent>();
		for (int i = 0; i < count; i++) {
			current = checkLayerSelected(layers, layerHandles[i]);
			index = ids[i];
			// All or nothing: if any entry's layer is not found or its id is -1, no event fires
			// for the whole selection.
			if (current == null || index == -1) {
				return;
			}
			list.add(new GeometrySelectedEvent(this, current, index));
		}
		// The events name this control as source, while the listeners are read from the mapControl
		// argument.
		fireGeometryMultiSelected(mapControl, list);
	}
	/**
	 * 添加自定义捕捉参考点
	 * @param point 自定义捕捉参考点
	 */
    @Override
    public void addTouchPoint(Point point)
	{
    	if (mTouchWnd == 0)
        {
        	String bundlePath = "ui_mapping_resources";
            String resName = "addTouchPoint()";
            String msgId = "Handle_ObjectHasBeenDisposed";
            String message = BundleMessages.getBundleMessage(resName, msgId, bundlePath);
            throw new IllegalStateException(message);
        }
    	if (point == null)
    	{
    		// This path uses a different bundle from the handle check above.
    		String bundlePath = "mapping_resources";
            String resName = "pntTouch";
            String msgId = "Global_ArgumentNull";
            String message = BundleMessages.getBundleMessage(resName, msgId, bundlePath);
            throw new IllegalArgumentException(message);
    	}
		// Only the x and y coordinates of the point are passed to native code.
		MapControlNative.jni_AddTouchPoint(mTouchWnd, point.getX(), point.getY());
	}

	/**
	 * 得到采集器对象，第一次调用时创建
	 * @return Collector 采集器对象
	 */
	@Override
	public Collector getCollector() {
		// Same lazy pattern as the navigation getters: the cached collector is returned, a failed
		// class load returns null uncached, and the factory receives the control handle as well.
		if (collector != null) {
			return collector;
		}
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "getCollector()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		long collectorHandle = MapControlNative.jni_GetCollector(this.mTouchWnd);
		try {
			Class.forName("com.torrerio.mapping.CollectorFactory");
		} catch (Exception e) {
			System.out.println(e.toString());
			return null;
		}
		collector = CollectorFactory.createCollector(collectorHandle,context,this.mTouchWnd);
		return collector;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void addPlotObject(long layerID, long plotID, Point2Ds points) {
		if (mTouchWnd == 0) {
			String bundlePath = "ui_mapping_resources";
			String resName = "addTouchPoint()";
			String msgId = "Handle_ObjectHasBeenDisposed";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalStateException(message);
		}
		// An empty point collection is rejected before anything reaches native code.
		int count = points.getCount();
		if (count <= 0) {
			String bundlePath = "mapping_resources";
			String resName = "point";
			String msgId = "Global_ArgumentNull";
			String message = BundleMessages.getBundleMessage(resName, msgId,
					bundlePath);
			throw new IllegalArgumentException(message);
		}

		double[] xlist = new double[count];
		double[] ylist = new double[count];

		// Points are split into parallel x and y arrays in collection order.
		for (int i = 0; i < count; i++) {
			xlist[i] = points.getItem(i).getX();
			ylist[i] = points.getItem(i).getY();
		}
		MapControlNative.jni_AddPlotObject(mTouchWnd, layerID, plotID, xlist,
				ylist);
		// The plot object is submitted right after it is added, which ends the current action on
		// the native side.
		this.submit();

	}
	// 选中带有多媒体文件字段的对象时，用系统程序打开对应的文件
    private GeometrySelectedListener mediaOpenListener=new GeometrySelectedListener() {
		@Override
		public void geometryMultiSelected(ArrayList<GeometrySelectedEvent> events) {
		}
		@Override
		public void geometrySelected(GeometrySelectedEvent event) {
			// Runs for single selections on the handler thread; layers whose dataset has no
			// MediaFileName field are ignored.
			Layer selectedlayer=event.getLayer();
			DatasetVector datasetVector=(DatasetVector) selectedlayer.getDataset();
			if(datasetVector!=null&&datasetVector.getFieldInfos().get("MediaFileName")!=null)
			{
				Recordset recordset= datasetVector.getRecordset(false, CursorType.DYNAMIC);
				// The cursor is moved to the selected geometry's record before its media name is
				// read.
				recordset.seekID(event.getGeometryID());
				Object mediaName=recordset.getFieldValue("MediaFileName");
				// The recordset is disposed once the field value has been read; only that value is
				// used below.
				recordset.dispose();
				// Example: a storage root of /sdcard/, a description of photos/ and a field value
				// of a.jpg give /sdcard/photos/a.jpg.
				String mediaFullFileName=mediaPath+datasetVector.getDescription()+mediaName;
			   String extensionName=getExtensionName(mediaFullFileName);
			   Intent intent=new Intent(Intent.ACTION_VIEW);
			   Uri uri=Uri.fromFile(new File(mediaFullFileName));
			   // The extension match ignores case. "jpeg" and "jpg" open as an image and "mp4" as
			   // a video, and everything else is opened as audio.
			   if(extensionName.equalsIgnoreCase("jpeg")||extensionName.equalsIgnoreCase("jpg"))
			   {
				   intent.setDataAndType(uri, "image/*");
			   }
			   else if(extensionName.equalsIgnoreCase("mp4"))
			   {
				   intent.setDataAndType(uri, "video/*");
			   }
			   else 
			   {
				intent.setDataAndType(uri, "audio/*");
			   }
			   // The viewer is started through the control's context with the chosen MIME type.
			   context.startActivity(intent);
			}
		}
	};

	/**
	 * 单击时将触摸事件传递给地图视图中的图表
	 */
	protected void onSingleTap(int x, int y) {
		// Uses the map field, which getMap sets, and gives every chart view a one-pointer event at
		// index 0 with code 4.
		if (map.getMapView() != null) {
			for (int i = 0; i < getMap().getMapView().chartViews.size(); i++) {
				ChartView chartView = getMap().getMapView().chartViews.get(i);
				int[] xlist = new int[1];
				int[] ylist = new int[1];
				xlist[0] = x;
				ylist[0] = y;
				chartView.chartViewTouch(4, 1, 0, xlist, ylist);
			}
		}
	}

	private static String getExtensionName(String mediaFullFileName) {
		// Example: "/sdcard/a.mp4" yields "mp4". A path with no dot, or one that ends in a dot, is
		// returned whole, so it matches none of the extensions and opens as audio.
		if ((mediaFullFileName != null) && (mediaFullFileName.length() > 0)) {
			int dot = mediaFullFileName.lastIndexOf('.');
			if ((dot >-1) && (dot < (mediaFullFileName.length() - 1))) {
				return mediaFullFileName.substring(dot + 1);
			}
		}
		return mediaFullFileName;
	}

}
