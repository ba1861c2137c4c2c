/*
 * A map view drawn on an Android surface, acting as a thin Java front for one native touch-window
 * object whose handle, mTouchWnd, is created in init and used by nearly every method. Touch input,
 * actions, editing, snapping, drawing and settings go through MapControl2Native, and most of those
 * methods throw IllegalStateException once dispose has zeroed the handle. Native code calls back
 * through the static and protected callbacks near the end. Those callbacks find the Java Layer
 * whose native handle matches, build an event and walk the matching listener Vector. Refresh and
 * single-selection callbacks are posted to the handler, so listeners and redraws run on the
 * handler's thread. The surface lifecycle sets isSurfaceCreated, and redraw checks that flag
 * before it paints.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torrerio.data.Color;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.collector.Collector;
import com.torrerio.mapping.imChart.ChartView;
import com.torrerio.navi.Navigation;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Listeners are kept in Vectors and read by index, with the size taken once before each loop. The
 * geometry listener Vectors are raw and created on first add, so each fire method checks for null
 * first.
 */
class MapControl2 extends AbstractMapControl {
	/**
	 * Taken from getHolder() in init; the surface callbacks are registered on it, and
	 * setMapOverlay changes its pixel format.
	 */
	SurfaceHolder surfaceHolder;
	/**
	 * Set in surfaceCreated and handed to jni_InitSurface, so it is null until the first surface
	 * exists.
	 */
	Surface surface;
	/**
	 * 定时器
	 */
	private java.util.HashMap<Integer, Timer> timers = new java.util.HashMap<Integer, Timer>();
	// 地图宽
	private int mapWidth = 0;
	// 地图高
	private int mapHeight = 0;
	private Bitmap overlayBitmap = null;
	private Vector<Bitmap> bitmapCache = new Vector<Bitmap>();
	private float rotationAngle = 0;
	private float touchStartX = 0;
	private float touchStartY = 0;
	private float pinchDistance = 0;
	private float lastPinchDistance = 0;

	private int viewFlags = 0;

	/**
	 * 配置事件监听器集合
	 */
	private Vector<ConfigurationChangedListener> configurationListeners = new Vector<ConfigurationChangedListener>();

	/**
	 * 操作状态变换事件监听器集合
	 */
	private Vector<ActionChangedListener> actionListeners = new Vector<ActionChangedListener>();

	/**
	 * 量算事件监听器集合
	 */
	private Vector<MeasureListener> measureListeners = new Vector<MeasureListener>();

	/**
	 * 前进或后退事件监听器集合
	 */
	private Vector<UndoStateChangeListener> undoListeners = new Vector<UndoStateChangeListener>();

	/**
	 * 编辑状态变换事件监听器集合
	 */
	private Vector<EditStatusListener> editStatusListeners = new Vector<EditStatusListener>();

	/**
	 * 惯性状态变换监听器事件集合
	 */
	private Vector<MapInertiaListener> inertiaListeners = new Vector<MapInertiaListener>();

	/**
	 * 绘制的耗时监听事件集合
	 */
	private Vector<PaintProfileListener> paintProfileListeners = new Vector<PaintProfileListener>();

	/**
	 * 选中对象监听器集合
	 */
	transient Vector geometrySelectedListeners; // <GeometrySelectedListener>

	/**
	 * 删除对象前监听器集合
	 */
	transient Vector geometryDeletingListeners; // <GeometryDeletingListener>

	/**
	 * 删除对象后监听器集合
	 */
	transient Vector geometryDeletedListeners; // <GeometryDeletedListener>

	/**
	 * 集合内添加对象后监听器集合
	 */
	transient Vector geometryAddedListeners; // <GeometryAddedListener>

	/**
	 * 集合内修改对象前监听器集合
	 */
	transient Vector geometryModifyingListeners; // <GeometryModifyingListener>

	/**
	 * 集合内修改对象后监听器集合
	 */
	transient Vector geometryModifiedListeners; // <GeometryModifiedListener>

	/**
	 * 判断是否选中状态监听器集合
	 */
	transient Vector geometryIsSelectedListeners; // <GeometryIsSelectedListener>

	/**
	 * 地图一次刷新的监听器集合
	 */
	private Vector<RefreshListener> refreshListeners = new Vector<RefreshListener>();
	// 手势操作类
	private GestureDetector gestureDetector = null;
	// 导航类对象
	private Navigation navigation = null;
	private Navigation2 navigation2 = null;
	private Navigation3 navigation3 = null;
	private Collector collector = null;
	/**
	 * 地图对象
	 */
	private Map map;

	/**
	 * Attached to the Map on its first creation in getMap, and passed to GeometryFactory in
	 * getCurrentGeometry; dispose clears it.
	 */
	private Workspace workspace; // 工作空间

	/**
	 * Java copy of the last action given to setAction; drawMap and onMultiTouch read it, while
	 * getAction asks native code instead.
	 */
	private Action userAction = Action.PAN; // 用户行为

	/**
	 * 捕捉到的对象数组
	 */
	private SnappedElement[] snappedElements = null;

	/**
	 * 捕捉设置对象
	 */
	private SnapSetting snapSetting = null;

	/**
	 * 多媒体文件所在的根目录
	 */
	private String mediaDirectory = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/";

	/** 选中对象监听器 */
	private GeometrySelectedListener geometrySelectedListener = new GeometrySelectedListener() {
		// Registered on itself in init. It runs only when the selected layer's dataset has a
		// MediaFileName field. It reads that field for the selected record, builds mediaDirectory
		// + dataset description + field value, and opens the file with an ACTION_VIEW intent.
		@Override
		public void geometrySelected(GeometrySelectedEvent event) {
			// 获取选中对象所在图层的数据集
			DatasetVector dataset = (DatasetVector) event.getLayer().getDataset();
			// The cast above assumes the selected layer's dataset is a DatasetVector, and the
			// field lookup is by exact name.
			if (dataset != null
					&& dataset.getFieldInfos().get("MediaFileName") != null) {
				// 通过记录集查询选中对象的记录
				Recordset recordset = dataset.getRecordset(false,
						CursorType.DYNAMIC);
				// The record is positioned on the selected geometry's ID before its field is read;
				// the value is concatenated as an Object.
				recordset.seekID(event.getGeometryID());
				// 获取到记录的字段值即MediaFileName值
				// 此字段是存储多媒体文件的文件名
				String fileName = mediaDirectory + dataset.getDescription()
						+ recordset.getFieldValue("MediaFileName");
				// The recordset is released as soon as the file name string is built, before the
				// activity is started.
				recordset.dispose();
				String fileExt = getExtensionName(fileName);
				// intent 实现跳转的动作
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Uri.fromFile gives a file: URI for the absolute path built above.
				Uri uri = Uri.fromFile(new File(fileName));
				// The extensions "jpeg" and "jpg" choose image and "mp4" video, in any case.
				// Every other extension opens as audio.
				if (fileExt.equalsIgnoreCase("jpeg") || fileExt.equalsIgnoreCase("jpg")) {
					intent.setDataAndType(uri, "image/*");
				} else if (fileExt.equalsIgnoreCase("mp4")) {
					intent.setDataAndType(uri, "video/*");
				} else {
					intent.setDataAndType(uri, "audio/*");
				}
				context.startActivity(intent);
			}
		}

		@Override
		public void geometryMultiSelected(
				ArrayList<GeometrySelectedEvent> events) {
		}
	};

	/**
	 * 返回文件扩展名
	 */
	private static String getExtensionName(String fileName) {
		// Returns the text after the last dot, so "a.b.jpg" gives "jpg". With no dot, or a dot as
		// the last character ("notes."), the whole name comes back unchanged, and the media
		// listener then treats it as audio. A null or empty name is returned as is.
		if ((fileName != null) && (fileName.length() > 0)) {
			int dot = fileName.lastIndexOf('.');
			// dot < length - 1 rejects a trailing dot, so the substring is never empty.
			if (dot > -1 && dot < (fileName.length() - 1)) {
				return fileName.substring(dot + 1);
			}
		}
		return fileName;
	}

	/**
	 * Used to open assets, to start the media viewer, and to build the navigation and collector
	 * objects.
	 */
	private Context context = null;

	// 用于监听地图是否发生变化的变量
	private static double lastScale = 0;

	// 在主线程中处理刷新和选中消息
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by refreshCallback; refresh listeners hear about it before the surface is
			// repainted.
			case 65281:
				notifyRefreshListeners();
				redraw();
				break;
			// Posted by geometrySelectedCallBack with the GeometrySelectedEvent as msg.obj, so
			// selection listeners, including the media listener, run on this thread.
			case 65282: {
				GeometrySelectedEvent event = (GeometrySelectedEvent) msg.obj;
				fireGeometrySelected(event);
				break;
			}
			case 65285:
				// Requests posted by refreshMap end here, so native refreshes always run on
				// the handler's thread even when requested elsewhere.
				MapControl2Native.jni_Refresh(mTouchWnd);
				break;
			default:
				break;
			}
		}
	};

	static {
		// The native library must be loaded before any jni_ method is called, and that includes
		// jni_New in init.
		NativeLoader.load();
	}

	public MapControl2(Context context) {
		// Gives the control its own new Workspace when the caller supplies none.
		this(context, new Workspace());
	}

	public MapControl2(Context context, Workspace workspace) {
		super(context);
		init(context, workspace);
	}

	/**
	 * Order matters. jni_New must run before setAction, because setAction throws while the handle
	 * is still zero. The native object gets this so it can call back. The surface callbacks are
	 * added last, and they only drive native surface setup once Android creates the surface.
	 */
	private void init(final Context context, Workspace workspace) {
		if (workspace == null) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage(
					"workspace", "Global_ArgumentNull", "ui_mapping_resources"));
		}

		this.workspace = workspace;
		this.context = context;
		// Every guarded method checks this handle; it stays non-zero until dispose.
		mTouchWnd = MapControl2Native.jni_New(this);
		// Sets both the native action and the Java copy in userAction.
		setAction(Action.PAN);

		this.addGeometrySelectedListener(geometrySelectedListener);

		surfaceHolder = this.getHolder();
		// mapOverlayEnabled is read here only at construction; setMapOverlay can turn the overlay
		// on later.
		if (mapOverlayEnabled) {
			surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
			this.setZOrderOnTop(true);
			this.setZOrderMediaOverlay(true);
		}
		this.surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			// On each size change the size is pushed first and a native refresh is then posted
			// through the handler.
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				updateSize(width, height);
				refreshMap();
			}

			public void surfaceCreated(SurfaceHolder holder) {
				// The flag gates redraw, so nothing is drawn until the surface exists or after it
				// is destroyed.
				isSurfaceCreated = true;
				surface = holder.getSurface();
				// Map status is set up before the native surface is attached and before
				// jni_OnCreate.
				initMapStatus();
				MapControl2Native.jni_InitSurface(surface, mTouchWnd);
				MapControl2Native.jni_OnCreate(mTouchWnd);
			}

			// The flag is cleared before native teardown, so a redraw posted later does nothing.
			public void surfaceDestroyed(SurfaceHolder holder) {
				isSurfaceCreated = false;
				MapControl2Native.jni_OnDestroy(mTouchWnd);
			}
		});

	}

	/**
	 * 表面已创建时绘制地图
	 */
	@Override
	void redraw() {
		// Called from the handler's 65281 case; without a surface there is nothing to paint on.
		if (!isSurfaceCreated)
			return;
		drawMap();
	}

	/**
	 * 手势类属性
	 */
	@Override
	public GestureDetector getGestureDetector() {
		// Returns whatever setGestureDetector stored, or null; onMultiTouch feeds it every
		// accepted event.
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
		return this.gestureDetector;
	}

	/**
	 * 将地图输出到bitmap中
	 */
	@Override
	public boolean outputMap(Bitmap bitmap) {
		// The bitmap's own width and height are passed as the output size. The result is true
		// whenever a bitmap is given, because the native call returns nothing that is checked; a
		// null bitmap gives false with no native call.
		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			MapControl2Native.jni_OutputMap(this.mTouchWnd, bitmap, w, h);
			return true;
		} else {
			return false;
		}
	}

		/**
		 * 获取导航操作相关类。
		 */
	@Override
	public Navigation getNavigation() {
		// The first successful call builds and caches the Navigation, and later calls return the
		// cache even after dispose. It returns null without caching when NavigationFactory cannot
		// be loaded, so the next call tries again.
		if (this.navigation != null) {
			return navigation;
		}
		
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}

		long currentHandle = MapControl2Native.jni_GetNavigation(mTouchWnd);
		// 确认实现类存在
        try {
            // Class.forName with the exact class name; any failure is printed to standard output
            // and the method gives null.
            Class.forName("com.torrerio.mapping.NavigationFactory");
        }catch (final Exception e){
            System.out.println(e.toString());
            return null;
        }
        // The native navigation handle fetched above is wrapped here together with the context.
        navigation = NavigationFactory.createNavigation(currentHandle, context);

		// 设置路径风格
		GeoStyle geoStyle = new GeoStyle();
		// Routes are styled 1.5 wide in RGB (82, 198, 223); the same style is applied in
		// getNavigation2.
		geoStyle.setLineWidth(1.5);
		Color color = new Color(82, 198, 223);
		geoStyle.setLineColor(color);
		navigation.setRouteStyle(geoStyle);
		return navigation;
	}

	@Override
	public Navigation2 getNavigation2() {
		if (this.navigation2 != null) {
			return navigation2;
		}

		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}

		// Same caching and class check as getNavigation, but with the Ex native handle; the
		// factory also gets the touch-window handle.
		long currentHandle = MapControl2Native.jni_GetNavigationEx(mTouchWnd);
        // 确认实现类存在
        try {
            Class.forName("com.torrerio.mapping.Navigation2Helper");
        }catch (final Exception e){
            System.out.println(e.toString());
            return null;
        }
        navigation2 = Navigation2Helper.createNavigation2(currentHandle, context,mTouchWnd);

		// 设置路径风格
		GeoStyle geoStyle = new GeoStyle();
		geoStyle.setLineWidth(1.5);
		Color color = new Color(82, 198, 223);
		geoStyle.setLineColor(color);
		navigation2.setRouteStyle(geoStyle);
		return navigation2;
	}

	/**
	 * 获取Navigation3对象
     */
	@Override
	public Navigation3 getNavigation3(){
		if (this.navigation3 != null) {
			return navigation3;
		}
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}

		// The handle comes through MapControlNative, not MapControl2Native, and no route style is
		// set on this object.
		long currentHandle = MapControlNative.jni_GetNavigation3(mTouchWnd);
        // 确认实现类存在
        try {
            Class.forName("com.torrerio.mapping.Navigation3Helper");
        }catch (final Exception e){
            System.out.println(e.toString());
            return null;
        }
		navigation3 = Navigation3Helper
				.createNavigation3(currentHandle, context,mTouchWnd);
		return navigation3;
	}
	
	/**
	 * 设置地图惯性状态变换监听器
	 */
	@Override
	public void setMapInertiaListener(MapInertiaListener listener) {
		// Adds to the list rather than replacing it; null and duplicates are ignored. onTimerStart
		// and onTimerEnd notify these listeners for timer id 1 only.
		if (listener != null && !inertiaListeners.contains(listener)) {
			inertiaListeners.add(listener);
		}

	}

	/**
	 * 移除地图惯性状态变换监听器
	 */
	@Override
	public boolean removeMapInertiaListener(MapInertiaListener listener) {
		// True only when the listener was present and removed; a null argument gives false.
		boolean result = false;
		if (listener != null) {
			int index = inertiaListeners.indexOf(listener);
			if (index != -1) {
				inertiaListeners.remove(index);
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 设置地图绘制的耗时监听器。
	 */
	@Override
	public void setPaintProfileListener(PaintProfileListener listener) {
		// No duplicate check here, so adding a listener twice makes it hear each paint cost twice.
		// Every non-null call also registers this control with native code as the target of
		// paint-cost callbacks, which arrive at mapPaintCostCallBack.
		if (listener != null) {
			paintProfileListeners.add(listener);
			
			if (mTouchWnd == 0) {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"setAction(Action action)", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));

			}
			MapControl2Native.jni_SetPaintCostFunc(mTouchWnd, this);
		}
	}
		/**
		 * 设置编辑状态变换监听器
		 */
	@Override
	public void setEditStatusListener(EditStatusListener listener) {
		// Adds without replacing; fireBeforeFinishGeometryEdited and fireFinishGeometryEdited walk
		// this list.
		if (listener != null && !editStatusListeners.contains(listener)) {
			editStatusListeners.add(listener);
		}

	}

	/**
	 * 移除编辑状态变换监听器
	 */
	@Override
	public boolean removeEditStatusListener(EditStatusListener listener) {
		boolean result = false;
		if (listener != null) {
			int index = editStatusListeners.indexOf(listener);
			if (index != -1) {
				editStatusListeners.remove(index);
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 添加操作状态变换监听器
	 *
	 * @param listener
	 *            要添加的ActionChangedListener
	 */

	@Override
	public void addActionChangedListener(ActionChangedListener listener) {
		// Notified by actionChangedCallback, and only when the old and new native action values
		// differ.
		if (listener != null && !actionListeners.contains(listener)) {
			actionListeners.add(listener);
		}
	}

	/**
	 * 移除操作状态变换监听器
	 *
	 * @param listener
	 *            要移除的ActionChangedListener
	 */
	@Override
	public boolean removeActionChangedListener(ActionChangedListener listener) {
		boolean result = false;
		if (listener != null) {
			int index = actionListeners.indexOf(listener);
			if (index != -1) {
				actionListeners.remove(index);
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 添加量算监听器
	 */
	@Override
	public void addMeasureListener(MeasureListener listener) {
		// measureChangedCallback decides by action value which of the three measure methods each
		// listener gets.
		if (listener != null && !measureListeners.contains(listener)) {
			measureListeners.add(listener);
		}
	}

	/**
	 * 移除量算监听器
	 */
	@Override
	public boolean removeMeasureListener(MeasureListener listener) {
		boolean flag = false;
		if (listener != null) {
			int index = measureListeners.indexOf(listener);
			if (index != -1) {
				measureListeners.remove(index);
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 地图前进或后退监听事件
	 */
	@Override
	public void addUndoStateChangeListener(
			UndoStateChangeListener undoStateChangeListener) {
		// Notified by undoStateChangeCallback with the native undo and redo flags.
		if (undoStateChangeListener != null
				&& !undoListeners.contains(undoStateChangeListener)) {
			undoListeners.add(undoStateChangeListener);
		}
	}

	@Override
	public boolean removeUndoStateChangeListener(
			UndoStateChangeListener undoStateChangeListener) {
		boolean flag = false;
		if (undoStateChangeListener != null) {
			int index = undoListeners.indexOf(undoStateChangeListener);
			if (index != -1) {
				// Removes by object, not by index; for a Vector this drops the first equal
				// element, which has the same effect here.
				undoListeners.remove(undoStateChangeListener);
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 添加地图参数变化监听器
	 */

	@Override
	public void setMapParamChangedListener(
			MapParameterChangedListener mapParameterChangedListener) {
		// The listener is stored on the Map's own parameterChangedListeners, which updateSize and
		// onMultiTouch walk; getMap throws once the control is disposed.
		if (mapParameterChangedListener != null
				&& !getMap().parameterChangedListeners
						.contains(mapParameterChangedListener)) {
			getMap().parameterChangedListeners.add(mapParameterChangedListener);
		}
	}

	/**
	 * 移除地图参数变化监听器
	 */
	@Override
	public boolean removeMapParamChangedListener(
			MapParameterChangedListener mapParameterChangedListener) {
		boolean flag = false;
		if (mapParameterChangedListener != null) {
			int index = getMap().parameterChangedListeners
					.indexOf(mapParameterChangedListener);
			if (index != -1) {
				getMap().parameterChangedListeners.remove(index);
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 设置配置状态监听器
	 *
	 * @param configurationListener
	 *            要添加的ConfigurationListener
	 */
	@Override
	public void setConfigurationChangedListener(
			ConfigurationChangedListener configurationListener) {
		// onConfigurationChanged calls either toHorizontalScreen or toVerticalScreen on each
		// listener.
		if (configurationListener != null
				&& !configurationListeners.contains(configurationListener)) {
			configurationListeners.add(configurationListener);
		}
	}

	/**
	 * 在指定位置选择对象
	 */
	@Override
	public boolean onSelect(int x, int y) {
		// x and y are screen pixels; the result is whatever native selection reports.
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
		return MapControl2Native.jni_OnSelect(mTouchWnd, x, y);
	}

	/**
	 * 指定要编辑的对象
	 */
	@Override
	public boolean appointEditGeometry(int index, Layer layer) {
		// The Java layer is turned into its native handle, and index is passed through unchanged.
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
		return MapControl2Native.jni_AppointEditGeometry(mTouchWnd, index,
				InternalHandleHelper.getHandle(layer));
	}

	/**
	 * 移除ConfigurationChanged事件的监听器
	 *
	 * @param configurationListener
	 *            要移除的ConfigurationListener
	 */
	@Override
	public boolean removeConfigurationChangedListener(
			ConfigurationChangedListener configurationListener) {
		boolean result = false;

		if (configurationListener != null) {
			int index = configurationListeners.indexOf(configurationListener);
			if (index != -1) {
				configurationListeners.remove(index);
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 地图一次刷新的监听器
	 */
	@Override
	public boolean setRefreshListener(RefreshListener refreshListener) {
		// Unlike the other add methods, no duplicate check; true just means a non-null listener
		// was stored.
		boolean flag = false;

		if (refreshListener != null) {
			refreshListeners.add(refreshListener);
			flag = true;
		}
		return flag;
	}

	/**
	 * 设置手势类
	 * @param gsDetector
	 *             要设置的GestureDetector
	 */
	@Override
	public void setGestureDetector(GestureDetector gsDetector) {
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setGestureDetector(GestureDetector gsDetector)",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources"));// 句柄已释放
		}

		if (gsDetector == null) {
			throw new NullPointerException(BundleMessages.getBundleMessage(
					"setGestureDetector(GestureDetector gsDetector)",
					"Global_ArgumentNull", "ui_mapping_resources"));
		}
		this.gestureDetector = gsDetector;
	}

	@Override
	public void deleteGestureDetector() {
		// After this, onMultiTouch skips the detector step.
		if (gestureDetector != null) {
			this.gestureDetector = null;
		}
	}

	/**
	 * 获取当前默认状态
	 */
	@Override
	public Action getAction() {
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getAction()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}

		// A native value of -1 maps to Action.NULL. Any other value is wrapped in a new Action, so
		// its identity differs from the Action constants, and it should be compared by actionValue().
		int action = MapControl2Native.jni_GetUserAction(mTouchWnd);
		Action result = Action.NULL;
		if (action != -1) {
			result = new Action(action, action);
		}
		return result;
	}

	@Override
	public Action getUserAction() {
		// Returns the cached action with no handle check, so it still works after dispose, unlike
		// getAction.
		return this.userAction;
	}

	/**
	 * 提交操作
	 */
	@Override
	public boolean submit() {
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getAction()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
		return (MapControl2Native.jni_Submit(mTouchWnd));
	}

	/**
	 * 取消操作
	 */
	@Override
	public boolean cancel() {
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getAction()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
		return (MapControl2Native.jni_Cancel(mTouchWnd));
	}

	/**
	 * 手机屏幕切换事件处理
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Only ORIENTATION_LANDSCAPE maps to toHorizontalScreen; portrait, square and undefined
		// all go to toVerticalScreen. Listeners run before super.onConfigurationChanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (configurationListeners != null) {
				for (ConfigurationChangedListener listener : configurationListeners) {
					listener.toHorizontalScreen();
				}
			}
		} else {
			if (configurationListeners != null) {
				for (ConfigurationChangedListener listener : configurationListeners) {
					listener.toVerticalScreen();
				}
			}
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 设置状态
	 *
	 */
	@Override
	public void setAction(Action value) {
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setAction(Action action)", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));

		} else {
			// value must be non-null, because its actionValue is read; the same int is passed
			// twice to native code, the same pairing getAction uses for the Action it builds.
			int action = value.actionValue();
			MapControl2Native.jni_SetAction(mTouchWnd, action, action);
			// userAction is updated only after the native call, so a throw for a disposed handle
			// leaves it unchanged.
			this.userAction = value;
		}

	}

		/**
		 * 刷新控件
		 */
	@Override
	void refreshMap() {
		// Only the disposal check happens now; the native refresh runs later when the handler
		// reaches message 65285.
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getSelectionTolerance()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));// 句柄已释放
		}
		Message msg = handler.obtainMessage(65285);
		msg.sendToTarget();

	}

	/**
	 * 返回工作空间
	 */
	Workspace getWorkspace() {
		return workspace;
	}

	/**
	 * 刷新地图回调函数
	 */
	@Override
	protected void refreshCallback() {
		// Native code calls this, possibly off the handler thread; the message moves listener
		// notification and redraw onto the handler's thread.
		Message msg = handler.obtainMessage(65281);
		msg.sendToTarget();
	}

	/**
	 * 可后退状态回调函数
	 */
	protected void undoStateChangeCallback(boolean canUndo, boolean canRedo) {
		// Runs on whatever thread native code calls from, with no posting to the handler.
		for (UndoStateChangeListener l : undoListeners) {
			l.undoStateChange(canUndo, canRedo);
		}
	}

	/**
	 * 选中容差。即鼠标点与可选择对象之间的最小容许值，以像素为单位。
	 */
	@Override
	public double getSelectionTolerance() {
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getSelectionTolerance()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));// 句柄已释放
		}
		return MapControl2Native.jni_GetSelectionTolerance(mTouchWnd);
	}

	@Override
	public void setSelectionTolerance(double value) {
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setSelectionTolerance(int value)",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources"));// 句柄已释放
		}
		MapControl2Native.jni_SetSelectionTolerance(mTouchWnd, value);
	}

	/**
	 * 选中模式
	 */
	@Override
	public SelectionMode getSelectionMode() {
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getSelectionMode()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
		// The native int is turned into the SelectionMode constant by EnumHelper; setSelectionMode
		// converts the other way.
		int selectionMode = MapControl2Native.jni_GetSelectMode(mTouchWnd);
		return (SelectionMode) EnumHelper.fromUgcValue(SelectionMode.class, selectionMode);
	}

	@Override
	public void setSelectionMode(SelectionMode value) {
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setSelectionMode(SelectionMode value)",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources"));
		}
		if (value == null) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage(
					"selectionMode", "Global_ArgumentNull", "ui_mapping_resources"));
		}
		// A null mode is rejected above, before this conversion.
		int ugcValue = EnumHelper.toUgcValue(value);
		MapControl2Native.jni_SetSlectMode(mTouchWnd, ugcValue);
	}

	/**
	 * 返回地图对象
	 */
	@Override
	public Map getMap() {
		// Lazily wraps the native map once and attaches the workspace to it. If the native handle
		// is 0, null comes back and nothing is cached, so a later call tries again.
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getMap()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
		if (map == null) {
			long handle = MapControl2Native.jni_GetMap(mTouchWnd);
			// Zero means native code has no map yet.
			if (handle != 0) {
				map = Map.createInstance(handle, this);
				if (map != null && workspace != null) {
					map.setWorkspace(workspace);
				}
			} else {
				return null;
			}
		}
		return map;
	}

	/**
	 * map的窗口高度
	 */
	@Override
	public int getMapHeight() {
		return mapHeight;
	}

	/**
	 * map的窗口宽度
	 */
	@Override
	public int getMapWidth() {
		return mapWidth;
	}

	/**
	 * 更新地图尺寸
	 */
	private void updateSize(int wid, int hgt) {
		// Negative sizes throw. An unchanged size does nothing, so a surfaceChanged with the same
		// dimensions only triggers the refresh. For example, going from 1080x1920 to 1920x1080
		// stores the new values, calls sizeChanged(1920, 1080), and then updates the native size
		// and the map's image size.
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setSize()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}

		if (hgt < 0 || wid < 0) {
			throw new IllegalStateException(
					"height or width can not be nagetive");// 高宽不能为负
		}

		// A change in either dimension is enough to run the update.
		if (hgt != this.mapHeight || wid != this.mapWidth) {
			this.mapHeight = hgt;
			this.mapWidth = wid;
			if (getMap() != null) {
				// Parameter listeners hear the new size before native code is resized.
				for (MapParameterChangedListener l : getMap().parameterChangedListeners) {
					l.sizeChanged(wid, hgt);
				}
			}
			MapControl2Native.jni_SetSize(mTouchWnd, wid, hgt);
			if (getMap() != null) {
				// Uses the map field, which the getMap() check just above has filled in.
				map.setImageSize(wid, hgt);
			}

		}
	}

	// 保存上次绘制请求的时间
	long lastPaintRequestTime = 0;
	// 上次绘制的时间
	long lastPaintTime = 0;

	/**
	 * Synchronized, so paints from different threads do not overlap. A request in the same
	 * millisecond that the last paint ended is dropped: if the last paint finished at t=5000 ms, a
	 * request at 5000 gives a lag of 0 and is skipped, while one at 5001 paints.
	 */
	private synchronized void drawMap() {
		this.lastPaintRequestTime = System.currentTimeMillis();
		// Math.abs keeps the lag non-negative if the wall clock moves backwards.
		long timeLag = Math.abs(this.lastPaintRequestTime - this.lastPaintTime);
		// 当相邻两次绘制时间间隔小于1ms时不再绘制
		if (timeLag < 1) {
			return;
		}
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"reset()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
		// In swipe mode, jni_CreateTexture is first tried with null. Only if that fails is
		// res/swipe.png loaded from assets and passed in.
		if (this.userAction == Action.SWIPE) {
			if (!MapControl2Native.jni_CreateTexture(mTouchWnd, null)) {
				Bitmap bitmap = loadAssetBitmap("res/swipe.png");
				MapControl2Native.jni_CreateTexture(mTouchWnd, bitmap);
			}
		}

		// Height is passed before width here, the reverse of jni_SetSize.
		MapControl2Native.jni_Paint(mTouchWnd, this.mapHeight, this.mapWidth);
		// The time is taken after painting, so the 1 ms window starts when the last paint ended.
		this.lastPaintTime = System.currentTimeMillis();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed, even the ones onMultiTouch ignores.
		onMultiTouch(event);
		return true;
	}

	/**
	 * 释放该对象所使用的本地对象
	 */
	@Override
	public void dispose() {
		// The native object is deleted once, and the handle is then zeroed so guarded methods
		// throw instead of using a freed handle; running timers stop first.
		if (mTouchWnd != 0) {
			for (Timer timer : timers.values()) {
				if (timer != null) {
					timer.cancel();
				}
			}
			timers.clear();
			MapControl2Native.jni_Delete(mTouchWnd);
			mTouchWnd = 0;
		}

		workspace = null;
		navigation = null;
		navigation2 = null;
	}

	/**
	 * 根据文件名读取图片
	 *
	 * @param filename
	 *            图片名字
	 * @return 读出的图片资源
	 */
	private Bitmap loadAssetBitmap(String filename) {
		// The stream is closed by try-with-resources. An IOException is printed and null returned,
		// and drawMap then passes that null to jni_CreateTexture.
		AssetManager am = context.getAssets();
		Bitmap bitmap = null;
		try (InputStream in = am.open(filename)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * The size is read once; the list is a Vector, so each elementAt call is synchronized.
	 */
	private void notifyRefreshListeners() {
		if (refreshListeners != null) {
			int len = refreshListeners.size();
			for (int i = 0; i < len; i++) {
				refreshListeners.elementAt(i).mapRefresh();
			}
		}
	}

	// 上一次的空间屏幕的touch事件，主要用于过滤过来的重复的touch事件
	private MotionEvent lastMotionEvent;

	/**
	 * An event counts as a repeat when its event time, action index and pointer count all equal
	 * the previous one's. For example, a one-pointer MOVE at t=1200 seen twice is dropped the
	 * second time. The very first event is never a repeat.
	 */
	private boolean isDuplicateTouch(MotionEvent event) {
		if (this.lastMotionEvent == null) {
			// MotionEvent.obtain keeps an independent copy, since the framework may reuse the
			// delivered event object.
			this.lastMotionEvent = MotionEvent.obtain(event);
			return false;
		}

		if (this.lastMotionEvent.getEventTime() == event.getEventTime()
				&& this.lastMotionEvent.getActionIndex() == event
						.getActionIndex()
				&& this.lastMotionEvent.getPointerCount() == event
						.getPointerCount()) {
			this.lastMotionEvent = MotionEvent.obtain(event);
			return true;
		}
		this.lastMotionEvent = MotionEvent.obtain(event);
		return false;
	}

	long lastTouchTime = 0;

	@Override
	public boolean onMultiTouch(MotionEvent event) {
		// Events are ignored but still consumed when they repeat, when the action is NULL, or when
		// more than two pointers are down. That last limit matches the two-slot coordinate arrays
		// below.
		if (isDuplicateTouch(event) || userAction.actionValue() == Action.NULL.actionValue()
				|| event.getPointerCount() > 2) {
			return true;
		}
		// The gesture detector sees each accepted event before native code does.
		if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }

		int action = 0;
		int touchCounts = 0;
		int eventActionIndex = event.getActionIndex();
		int[] xList = new int[2];
		int[] yList = new int[2];
		// getMap() throws once disposed, and the scale taken here is compared again after native
		// handling.
		lastScale = getMap().getScale();

		// Native codes are 1 for down, 2 for move and 3 for up; any other masked action, such as
		// CANCEL, is passed as 0.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			action = 1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			action = 3;
			break;
		case MotionEvent.ACTION_MOVE:
			action = 2;
			// 监听中心点变化
			if (event.getPointerCount() == 1) {
				for (MapParameterChangedListener l : getMap().parameterChangedListeners) {
					l.boundsChanged(getMap().getViewBounds().getCenter());
				}
			}
			break;
		default:
			break;

		}
		touchCounts = event.getPointerCount();
		// Coordinates are truncated to whole pixels; index i is the pointer index within this
		// event.
		for (int i = 0; i < touchCounts; i++) {
			xList[i] = (int) event.getX(i);
			yList[i] = (int) event.getY(i);
		}

        if(getMap().getMapView()!=null) {
            // Each chart view gets the same action, pointer data and coordinates before native
            // code does.
            for (int i = 0; i < getMap().getMapView().chartViews.size(); i++) {
                getMap().getMapView().chartViews.get(i)
                        .chartViewTouch(action, touchCounts, eventActionIndex, xList, yList);
            }
        }

		MapControl2Native.jni_OnTouchEvent(mTouchWnd, action, touchCounts,
				eventActionIndex, xList, yList);
		// Lifting a finger while two are down ends a pinch, so a refresh is posted.
		if (action == 3 && event.getPointerCount() == 2) {
			refreshMap();
		}
			// 监听中心点及比例尺变化
            if (lastScale != getMap().getScale()) {
                // When native handling changed the scale, each parameter listener gets the new
                // centre and then the new scale.
                for (MapParameterChangedListener l : getMap().parameterChangedListeners) {
                    l.boundsChanged(getMap().getViewBounds().getCenter());
                    l.scaleChanged(getMap().getScale());
                }
            }

		return true;
	}

	/**
	 * 当前撤销编辑操作
	 */
	@Override
	public boolean undo() {
		// The initial true is never returned: the handle is either used or the method throws.
		// redo, panTo, zoomTo and deleteCurrentGeometry follow the same pattern.
		boolean result = true;
		if (mTouchWnd != 0) {
			result = MapControl2Native.jni_Undo(mTouchWnd);
		} else {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
		return result;
	}

		@Override
		public boolean redo() {
			boolean result = true;
			if (mTouchWnd != 0) {
				result = MapControl2Native.jni_Redo(mTouchWnd);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
			return result;
		}

		/**
		 * 定位到给定点
		 */
		@Override
		public boolean panTo(Point2D center, int animationTime) {
			boolean result = true;
			if (mTouchWnd != 0) {
				// center must be non-null; animationTime goes unchanged to native code.
				result = MapControl2Native.jni_PanTo(mTouchWnd, center.getX(), center.getY(), animationTime);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
			return result;
		}

		/**
		 * 缩放到指定比例尺
		 */
		@Override
		public boolean zoomTo(double scale, int animationTime) {
			boolean result = true;
			if (mTouchWnd != 0) {
				result = MapControl2Native.jni_ZoomTo(mTouchWnd, scale, animationTime);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
			return result;
		}

		/**
		 * 取消动画效果
		 */
		@Override
		public boolean cancelAnimation() {
			boolean result = false;
			if (mTouchWnd != 0) {
				result = MapControl2Native.jni_CancelAnimation(mTouchWnd);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
			return result;
		}

		/**
		 * 定时器开始计时
		 */
		@Override
		protected void onTimerStart(int timerId) {
            // One java.util.Timer is kept per native timer id. A new one fires immediately and
            // then every 100 ms on the Timer's own thread, so onTimer and jni_OnTimer run off the
            // handler thread. A start for an id that already has a running timer reuses it and
            // does not send inertiaStart again.
            if(getMap().getMapView()!=null && getMap().getMapView().getMapControl()!=null){
                getMap().getMapView().getMapControl().mapInertia = true;
            }
			Timer timer = this.timers.get(timerId);
			if (timer == null) {
				// This branch runs only when the id has no timer or onTimerEnd has stored null for
				// it.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
                        if(getMap()!=null && getMap().getMapView()!=null && getMap().getMapView().getDynParams()!=null) {
                            getMap().getMapView().getDynParams().addTask();
                        }
                        onTimer(timerId);
					}
				}, 0, 100);

				// 1 表示惯性定时器
				if (timerId == 1) {
					for (MapInertiaListener l : inertiaListeners) {
						l.inertiaStart();
					}
				}
			}
			// Stores the new timer, or puts back the existing one.
			this.timers.put(timerId, timer);
		}
		
	protected void onSingleTap(int x, int y) {
	
        // A tap reaches each chart view as action code 4 with one pointer at index 0; it reads the
        // map field directly, which getMap fills in.
        if(map.getMapView()!=null){
            for(int i=0;i<getMap().getMapView().chartViews.size();i++){
               ChartView chartView= getMap().getMapView().chartViews.get(i);
               int[] xlist=new int[1];
               int[] ylist=new int[1];
               xlist[0]=x;ylist[0]=y;
               chartView.chartViewTouch(4,1,0,xlist,ylist);
            }
        }
		
	}

		/**
		 * 定时器计时结束
		 */
		@Override
		protected void onTimerEnd(int timerId) {
            // The inertia flag is cleared even when no timer exists for the id.
            if(getMap().getMapView()!=null && getMap().getMapView().getMapControl()!=null){
                getMap().getMapView().getMapControl().mapInertia = false;
            }
			Timer timer = this.timers.get(timerId);
			if (timer != null) {
				timer.cancel();
				timer = null;

				if (timerId == 1) {
					for (MapInertiaListener l : inertiaListeners) {
						l.inertiaFinish();
					}
				}

			}
			// The key stays with a null value, so the next onTimerStart for the id makes a new
			// Timer; dispose skips these nulls.
			this.timers.put(timerId, null);
		}

		/**
		 * 定时器触发
		 */
		protected void onTimer(int timerId) {
			// Called on each Timer tick; after dispose it throws inside the TimerTask, though
			// dispose cancels every timer first.
			if (mTouchWnd != 0) {
				MapControl2Native.jni_OnTimer(mTouchWnd, timerId);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
		}

		/**
		 * 返回当前编辑图层
		 *
		 * @return layer
		 */
		@Override
		public Layer getEditLayer() {
			// Matches the native edit-layer handle against top-level layers only, from the last
			// index down; a layer inside a group, or no match at all, gives null.
			Layer layer = null;
			if (mTouchWnd != 0) {
				long layerHandle = MapControl2Native.jni_GetEditLayer(mTouchWnd);
				Layers layers = getMap().getLayers();

				for (int i = layers.getCount() - 1; i >= 0; i--) {
					long tempLayerHandle = InternalHandleHelper.getHandle(layers.get(i));
					if (tempLayerHandle == layerHandle) {
						layer = layers.get(i);
						break;
					}
				}
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
			return layer;
		}

		/**
		 * 删除当前的对象
		 */
		@Override
		public boolean deleteCurrentGeometry() {
			boolean result = true;
			if (mTouchWnd != 0) {
				result = MapControl2Native.jni_DeleteCurrentGeometry(mTouchWnd);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
			return result;
		}

		/**
		 * 获取当前编辑对象
		 */
		@Override
		public Geometry getCurrentGeometry() {
			// A zero native handle means nothing is being edited and gives null; otherwise each
			// call wraps the handle in a new Geometry object.
			Geometry geometry = null;

			if (mTouchWnd != 0) {
				long geometryHandle = MapControl2Native.jni_GetCurrentGeometry(mTouchWnd);
				if (0 != geometryHandle) {
					geometry = GeometryFactory.createGeometry(geometryHandle,
							this.getWorkspace());
				}
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
			return geometry;
		}

		/**
		 * The pending edit is submitted first, then panning is restored, and then the route is
		 * cleared and guidance stopped, but only if a Navigation was created.
		 */
		@Override
		void resetAction() {
			submit();
			setAction(Action.PAN);
			if (null != navigation) {
				navigation.cleanPath();
				navigation.stopGuide();
			}
		}

		/**
		 * 对象选中时发生
		 * 此事件发生后可以通过event对象属性获取到具体选中的对象
		 */
		@Override
		synchronized public void addGeometrySelectedListener(
				GeometrySelectedListener listener) {
			// The Vector is created on first add; init adds the media listener, so it is non-null
			// after construction.
			if (geometrySelectedListeners == null) {
				geometrySelectedListeners = new Vector();
			}
			if (!geometrySelectedListeners.contains(listener)) {
				geometrySelectedListeners.add(listener);
			}
		}

		/**
		 * 对象选中时移除监听器
		 */
		@Override
		synchronized public void removeGeometrySelectedListener(
				GeometrySelectedListener listener) {
			if (geometrySelectedListeners != null
					&& geometrySelectedListeners.contains(listener)) {
				geometrySelectedListeners.remove(listener);
			}
		}

		/**
		 * Reached on the handler's thread through message 65282.
		 */
		protected void fireGeometrySelected(GeometrySelectedEvent event) {
			if (geometrySelectedListeners != null) {
				Vector listeners = geometrySelectedListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++)
					((GeometrySelectedListener) listeners.elementAt(i))
							.geometrySelected(event);
			}
		}

		/**
		 * Static so native callbacks can pass the instance; it runs on the thread that calls it,
		 * not through the handler.
		 */
		protected static void fireGeometryMultiSelected(MapControl2 mapControl,
				ArrayList<GeometrySelectedEvent> events) {
			if (mapControl.geometrySelectedListeners != null) {
				Vector listeners = mapControl.geometrySelectedListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++)
					((GeometrySelectedListener) listeners.elementAt(i))
							.geometryMultiSelected(events);
			}
		}

		/**
		 * 触发绘制监听器
		 */
		protected static void firePaintCost(MapControl2 mapControl, int paintCost) {
			// Called from mapPaintCostCallBack after a zero cost has been filtered out.
			if (mapControl.paintProfileListeners != null) {
				int count = mapControl.paintProfileListeners.size();
				for (int i = 0; i < count; i++)
					((PaintProfileListener) mapControl.paintProfileListeners
							.elementAt(i)).paintCost(paintCost);
			}
		}

		protected static void fireBeforeFinishGeometryEdited(
				MapControl2 mapControl, FinishEditedEvent event) {
			if (mapControl.editStatusListeners != null) {
				Vector listeners = mapControl.editStatusListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++)
					((EditStatusListener) listeners.elementAt(i))
							.beforeFinishGeometryEdited(event);
			}
		}

		protected static void fireFinishGeometryEdited(MapControl2 mapControl,
				FinishEditedEvent event) {
			if (mapControl.editStatusListeners != null) {
				Vector listeners = mapControl.editStatusListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++)
					((EditStatusListener) listeners.elementAt(i))
							.finishGeometryEdited(event);
			}
		}

		/**
		 * 操作状态改变时的回调函数
		 *
		 * @param oldActionValue
		 * @param newActionValue
		 */
		static void actionChangedCallback(MapControl2 mapControl,
				int oldActionValue, int newActionValue) {
			// Each listener gets newly built Action objects, so compare them by actionValue(), not
			// by identity with the constants; equal values are dropped.
			if (mapControl != null) {
				if (mapControl.actionListeners != null
						&& oldActionValue != newActionValue) {
					for (ActionChangedListener l : mapControl.actionListeners) {
						l.actionChanged(new Action(oldActionValue, oldActionValue),
								new Action(newActionValue, newActionValue));
					}
				}
			}
		}

		// callback
		static void measureStateCallback(MapControl2 mapControl) {
			// mMeasureStateListeners is inherited; each listener's isSelfIntersect is called with
			// no arguments.
			if (mapControl != null) {
				if (mapControl.mMeasureStateListeners != null) {
					for (MeasureStateListener l : mapControl.mMeasureStateListeners) {
						l.isSelfIntersect();
					}

				}
			}
		}

		/**
		 * The action value picks the method: MEASURELENGTH gives lengthMeasured, MEASUREAREA gives
		 * areaMeasured and MEASUREANGLE gives angleMeasured, with x and y wrapped in a Point. Any
		 * other action notifies nobody.
		 */
		static void measureChangedCallback(MapControl2 mapControl, double value, int x, int y,
				int userAction) {
			if (mapControl != null) {
				if (mapControl.measureListeners != null) {
					for (MeasureListener l : mapControl.measureListeners) {
						if (userAction == Action.MEASURELENGTH.actionValue()) {
							l.lengthMeasured(value, new Point(x, y));
						} else if (userAction == Action.MEASUREAREA.actionValue()) {
							l.areaMeasured(value, new Point(x, y));
						} else if (userAction == Action.MEASUREANGLE.actionValue()) {
							l.angleMeasured(value, new Point(x, y));
						}
					}
				}
			}
		}

		/**
		 * Forwards the five native ints unchanged to the single inherited listener, if one is set.
		 */
		protected void beforMapDrawCallback(int first, int second, int third,
				int fourth, int fifth) {
			if (mBeforMapDrawListener != null) {
				mBeforMapDrawListener.beforMapDrawCallback(first, second, third, fourth,
						fifth);
			}
		}

		/**
		 * A count of 0 sends nothing. The layer is found by the recursive search, so it may sit in
		 * a group, and it is null if no layer matches.
		 */
		static void beforefinishGeometryEditedCallBack(MapControl2 mapControl,
				int[] geometryIds, long layerHandle, int count) {
			if (mapControl != null && count > 0) {
				// 获取图层集合对象
				Layers layers = mapControl.getMap().getLayers();

				// finishGeometryEditedCallBack resolves the layer the same way.
				Layer layer = checkLayerSelected(layers, layerHandle);
				fireBeforeFinishGeometryEdited(mapControl,
						new FinishEditedEvent(mapControl, layer, geometryIds,
								count));
			}
		}

		static void finishGeometryEditedCallBack(MapControl2 mapControl,
				int[] geometryIds, long layerHandle, int count) {
			if (mapControl != null && count > 0) {
				// 获取图层集合对象
				Layers layers = mapControl.getMap().getLayers();

				Layer layer = checkLayerSelected(layers, layerHandle);
				fireFinishGeometryEdited(mapControl, new FinishEditedEvent(
						mapControl, layer, geometryIds, count));
			}
		}

		/**
		 * 多个对象被选中时的回调函数
		 *
		 * @param mapControl
		 * @param layer
		 * @param geometryIds
		 */
		static void geometryMultiSelectedCallBack2(MapControl2 mapControl,
				Layer layer, ArrayList<Integer> geometryIds) {
			// One event per id, all sharing the given layer; listeners run on the calling thread.
			ArrayList<GeometrySelectedEvent> events = new ArrayList<GeometrySelectedEvent>();
			for (int geometryId : geometryIds) {
				events.add(new GeometrySelectedEvent(mapControl, layer, geometryId));
			}
			fireGeometryMultiSelected(mapControl, events);

		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		static void geometryMultiSelectedCallBack(MapControl2 mapControl, int count) {
			if (mapControl != null) {
				if (count == 0) {
					return;
				} else {
					mapControl.notifyMultiSelected(mapControl, count);
				}
			}
		}

		/**
		 * 绘制耗时的回调函数
		 */
		static void mapPaintCostCallBack(MapControl2 mapControl, int paintCost) {
			// A paint cost of 0 is not reported.
			if (mapControl != null) {
				if (paintCost == 0) {
					return;
				} else {
					firePaintCost(mapControl, paintCost);
				}
			}
		}

		/**
		 * 对象被选中时的回调函数
		 *
		 * @param mapControl
		 * @param layerHandle
		 * @param geometryId
		 */
		static void geometrySelectedCallBack(MapControl2 mapControl,
				long layerHandle, int geometryId) {
			// The handle must be non-zero and the id 0 or more. The layer is found recursively
			// through groups, and an unknown handle drops the event.
			if (mapControl != null && layerHandle != 0 && geometryId >= 0) {
				// 获取图层集合对象
				Layers layers = mapControl.getMap().getLayers();

				Layer layer = checkLayerSelected(layers, layerHandle);

                if(layer==null){
                    return;
                }

				GeometrySelectedEvent event = new GeometrySelectedEvent(mapControl,
						layer, geometryId);


                // Local selection listeners run later on the handler's thread.
                Message msg = mapControl.handler.obtainMessage(
						65282,
						event);
				msg.sendToTarget();

                // The inherited global listener is called right away on the calling thread, not
                // through the handler.
                if(globalGeometrySelectedListener!=null){
                    globalGeometrySelectedListener.geometrySelected(event);
                }
			}
		}

		/**
		 * 检查传递的layerHandle是否在图层组中
		 *
		 * @param layers
		 * @param layerHandle
		 * @return 返回检查的图层
		 */
		static Layer checkLayerSelected(Layers layers, long layerHandle) {
			// Depth-first search in layer order; a group is searched but never matched itself. For
			// example, with [A, G{B, C}] and C's handle, A fails, G is searched, B fails and C is
			// returned. No match gives null.
			Layer layer = null;
			int length = layers.getCount();
			for (int i = 0; i < length; i++) {
				Layer currentlayer = layers.get(i);
				// A match inside a group returns at once; otherwise the search goes on with the
				// next top-level layer.
				if (currentlayer instanceof LayerGroup) {
					layer = checkLayerSelected((LayerGroup) currentlayer,
							layerHandle);
					if (layer != null) {
						return layer;
					}
				} else {
					long currentHandle = InternalHandleHelper
							.getHandle(currentlayer);
					if (currentHandle == layerHandle) {
						return layers.get(i);
					}
				}
			}
			return layer;
		}

		/**
		 * 检查传递的layerHandle是否在图层子图层组中
		 *
		 * @param group
		 * @param layerHandle
		 * @return 返回检查的图层
		 */
		static Layer checkLayerSelected(LayerGroup group, long layerHandle) {
			// The same depth-first rule applied inside one group, recursing into nested groups.
			Layer layer = null;
			int length = group.getCount();
			for (int i = 0; i < length; i++) {
				Layer currentlayer = group.get(i);
				if (currentlayer instanceof LayerGroup) {
					layer = checkLayerSelected((LayerGroup) currentlayer,
							layerHandle);
					if (layer != null) {
						return layer;
					}
				} else {
					long currentHandle = InternalHandleHelper
							.getHandle(currentlayer);
					if (currentHandle == layerHandle) {
						return group.get(i);
					}
				}
			}
			return layer;
		}

		/**
		 * 增加GeometryIsSelectedListener
		 */
		@Override
		synchronized public void addGeometryIsSelectedListener(
				GeometryIsSelectedListener listener) {
			// Inserted at the front while the fire loop walks from the back, so listeners run in
			// the order added: adding L1 then L2 gives [L2, L1], and firing calls L1 then L2.
			if (geometryIsSelectedListeners == null) {
				geometryIsSelectedListeners = new Vector();
			}
			if (!geometryIsSelectedListeners.contains(listener)) {
				geometryIsSelectedListeners.insertElementAt(listener, 0);
			}
		}

		/**
		 * 移除GeometryIsSelectedListener
		 */
		@Override
		synchronized public void removeGeometryIsSelectedListener(
				GeometryIsSelectedListener listener) {
			if (geometryIsSelectedListeners != null
					&& geometryIsSelectedListeners.contains(listener)) {
				geometryIsSelectedListeners.remove(listener);
			}
		}

		protected void fireGeometryIsSelected(boolean isSelected) {
			if (geometryIsSelectedListeners != null) {
				Vector listeners = geometryIsSelectedListeners;
				for (int i = listeners.size() - 1; i >= 0; i--)
					((GeometryIsSelectedListener) listeners.elementAt(i))
							.geometryIsSelected(isSelected);

			}
		}

		/**
		 * The boolean is read from native memory through its flag handle, and every
		 * GeometryIsSelected listener gets it.
		 */
		static void geometryIsSelectedCallBack2(MapControl2 mapControl, long flagHandle) {
			if (mapControl != null) {
				boolean isSelected = CancelFlagBridge.getFlag(flagHandle);
				mapControl.fireGeometryIsSelected(isSelected);
			}
		}

		/**
		 * 增加GeometryDeletingListener
		 */
		@Override
		synchronized public void addGeometryDeletingListener(
				GeometryDeletingListener listener) {
			if (geometryDeletingListeners == null) {
				geometryDeletingListeners = new Vector();
			}
			if (!geometryDeletingListeners.contains(listener)) {
				geometryDeletingListeners.add(listener);
			}
		}

		/**
		 * 移除GeometryDeletingListener
		 */
		@Override
		synchronized public void removeGeometryDeletingListener(
				GeometryDeletingListener listener) {
			if (geometryDeletingListeners != null
					&& geometryDeletingListeners.contains(listener)) {
				geometryDeletingListeners.remove(listener);
			}
		}

		protected void fireGeometryDeleting(GeometryEvent event) {
			if (geometryDeletingListeners != null) {
				Vector listeners = geometryDeletingListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++)
					((GeometryDeletingListener) listeners.elementAt(i))
							.geometryDeleting(event);
			}
		}

		/**
		 * Only top-level layers are matched, and with no match the event still fires with a null
		 * layer. The native cancel flag seeds the event, listeners may change it, and the final
		 * value is written back through the same handle.
		 */
		static void geometryDeletingCallBack(MapControl2 mapControl,
				long cancelFlagHandle, int geometryId, long layerHandle) {
			if (mapControl != null) {
				Layer layer = null;
				// 获取图层集合对象
				int len = mapControl.getMap().getLayers().getCount();
				for (int i = 0; i < len; i++) {
					Layer currentlayer = mapControl.getMap().getLayers().get(i);
					long currentHandle = InternalHandleHelper
							.getHandle(currentlayer);
					if (currentHandle == layerHandle) {
						layer = currentlayer;
						break;
					}
				}

				// Listeners start from the value native code put in the flag.
				boolean cancel = CancelFlagBridge.getFlag(cancelFlagHandle);

				GeometryEvent event = new GeometryEvent(mapControl, geometryId,
						cancel, layer);
				// The write-back below makes a listener's setCancel visible to native code after
				// all listeners have run.
				mapControl.fireGeometryDeleting(event);

				/**
				 * 为了GeometryEvent中的cancel对应c++中的参数值
				 */
				if (event.getCancel()) {
					CancelFlagBridge.setFlag(cancelFlagHandle, true);
				} else {
					CancelFlagBridge.setFlag(cancelFlagHandle, false);
				}
			}
		}

		/**
		 * 增加GeometryDeletedListener
		 */
		@Override
		synchronized public void addGeometryDeletedListener(
				GeometryDeletedListener listener) {
			if (geometryDeletedListeners == null) {
				geometryDeletedListeners = new Vector();
			}
			if (!geometryDeletedListeners.contains(listener)) {
				geometryDeletedListeners.add(listener);
			}
		}

		/**
		 * 移除GeometryDeletedListener
		 */
		@Override
		synchronized public void removeGeometryDeletedListener(
				GeometryDeletedListener listener) {
			if (geometryDeletedListeners != null
					&& geometryDeletedListeners.contains(listener)) {
				geometryDeletedListeners.remove(listener);
			}
		}

		protected void fireGeometryDeleted(GeometryEvent event) {
			if (geometryDeletedListeners != null) {
				Vector listeners = geometryDeletedListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++)
					((GeometryDeletedListener) listeners.elementAt(i))
							.geometryDeleted(event);
			}
		}

		/**
		 * Same lookup and cancel-flag round trip as the deleting callback, for the after-deletion
		 * event.
		 */
		static void geometryDeletedCallBack(MapControl2 mapControl,
				long cancelFlagHandle, int geometryId, long layerHandle) {
			if (mapControl != null) {
				Layer layer = null;
				// 获取图层集合对象
				int len = mapControl.getMap().getLayers().getCount();
				for (int i = 0; i < len; i++) {
					Layer currentlayer = mapControl.getMap().getLayers().get(i);
					long currentHandle = InternalHandleHelper
							.getHandle(currentlayer);
					if (currentHandle == layerHandle) {
						layer = currentlayer;
						break;
					}
				}

				boolean cancel = CancelFlagBridge.getFlag(cancelFlagHandle);

				GeometryEvent event = new GeometryEvent(mapControl, geometryId,
						cancel, layer);
				mapControl.fireGeometryDeleted(event);

				/**
				 * 为了GeometryEvent中的cancel对应c++中的参数值
				 */
				if (event.getCancel()) {
					CancelFlagBridge.setFlag(cancelFlagHandle, true);
				} else {
					CancelFlagBridge.setFlag(cancelFlagHandle, false);
				}
			}
		}

		/**
		 * 增加GeometryAddedListener
		 */
		@Override
		synchronized public void addGeometryAddedListener(GeometryAddedListener listener) {
			if (geometryAddedListeners == null) {
				geometryAddedListeners = new Vector();
			}
			if (!geometryAddedListeners.contains(listener)) {
				geometryAddedListeners.add(listener);
			}
		}

		/**
		 * 移除GeometryAddedListener
		 */
		@Override
		synchronized public void removeGeometryAddedListener(GeometryAddedListener listener) {
			if (geometryAddedListeners != null
					&& geometryAddedListeners.contains(listener)) {
				geometryAddedListeners.remove(listener);
			}
		}

		protected void fireGeometryAdded(GeometryEvent event) {
			if (geometryAddedListeners != null) {
				Vector listeners = geometryAddedListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++)
					((GeometryAddedListener) listeners.elementAt(i))
							.geometryAdded(event);
			}
		}

		/**
		 * Only top-level layers are matched; the event's cancel is fixed at false, and nothing is
		 * written back.
		 */
		static void geometryAddedCallBack(MapControl2 mapControl, int geometryId,
				long layerHandle) {
			if (mapControl != null) {
				Layer layer = null;
				// 获取图层集合对象
				int len = mapControl.getMap().getLayers().getCount();
				for (int i = 0; i < len; i++) {
					Layer currentlayer = mapControl.getMap().getLayers().get(i);
					long currentHandle = InternalHandleHelper
							.getHandle(currentlayer);
					if (currentHandle == layerHandle) {
						layer = currentlayer;
						break;
					}
				}
				// The layer may be null when no top-level layer matched.
				GeometryEvent event = new GeometryEvent(mapControl, geometryId,
						false, layer);
				mapControl.fireGeometryAdded(event);
			}
		}

		/**
		 * 增加GeometryModifyingListener
		 */
		@Override
		synchronized public void addGeometryModifyingListener(GeometryModifyingListener listener) {
			if (geometryModifyingListeners == null) {
				geometryModifyingListeners = new Vector();
			}
			if (!geometryModifyingListeners.contains(listener)) {
				geometryModifyingListeners.add(listener);
			}
		}

		@Override
		public void setStrokeWidth(double width) {
			// The stroke, fill, node and object style accessors below pass values straight through
			// to native code and throw once disposed; colours are plain ints.
			if (mTouchWnd != 0) {
				MapControl2Native.jni_SetStrokeWidth(mTouchWnd, width);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
		}

		@Override
		public double getStrokeWidth() {
			if (mTouchWnd != 0) {
				return MapControl2Native.jni_GetStrokeWidth(mTouchWnd);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
		}

		@Override
		public void setStrokeColor(int color) {
			if (mTouchWnd != 0) {
				MapControl2Native.jni_SetStrokeColor(mTouchWnd, color);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
		}

		@Override
		public int getStrokeColor() {
			if (mTouchWnd != 0) {
				return MapControl2Native.jni_GetStrokeColor(mTouchWnd);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
		}

		@Override
		public void setStrokeFillColor(int color) {
			if (mTouchWnd != 0) {
				MapControl2Native.jni_SetStrokeFillColor(mTouchWnd, color);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
		}

		@Override
		public int getStrokeFillColor() {
			if (mTouchWnd != 0) {
				return MapControl2Native.jni_GetStrokeFillColor(mTouchWnd);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
		}

		@Override
		public void setNodeColor(int nodeColor) {
			if (mTouchWnd != 0) {
				MapControl2Native.jni_SetNodeColor(mTouchWnd, nodeColor);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
		}

		@Override
		public int getNodeColor() {
			if (mTouchWnd != 0) {
				return MapControl2Native.jni_GetNodeColor(mTouchWnd);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
		}

		@Override
		public void setNodeSize(double nodeSize) {
			if (mTouchWnd != 0) {
				MapControl2Native.jni_SetNodeSize(mTouchWnd, nodeSize);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
		}

		@Override
		public double getNodeSize() {
			if (mTouchWnd != 0) {
				return MapControl2Native.jni_GetNodeSize(mTouchWnd);
			} else {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
		}

		@Override
		public void setNodeStyle(GeoStyle nodeStyle) {
			// Passing null resets to the default node style through a 0 handle, and a style whose
			// native object is already gone is ignored. This path has no disposal check and goes
			// through MapControlNative.
			if (nodeStyle == null) {
				//若nodeStyle为null则节点样式恢复为默认节点样式
				MapControlNative.jni_SetNodeStyle(mTouchWnd, 0);
			} else {
				long nodeStyleHandle = InternalHandleHelper.getHandle(nodeStyle);
				// A zero handle here means the caller's style has been disposed.
				if(nodeStyleHandle == 0) {
					//若传入的nodeStyle对象已销毁，直接返回
					return;
				}
				// Native code gets a clone's handle, not the caller's own object.
				GeoStyle nodeStyleClone = nodeStyle.clone();
				nodeStyleHandle = InternalHandleHelper.getHandle(nodeStyleClone);
				MapControlNative.jni_SetNodeStyle(mTouchWnd, nodeStyleHandle);
				// The clone is disposed right after the native call returns.
				nodeStyleClone.dispose();
				nodeStyleClone = null;
			}
		}

		/**
		 * 移除GeometryModifyingListener
		 */
		@Override
		synchronized public void removeGeometryModifyingListener(GeometryModifyingListener listener) {
			if (geometryModifyingListeners != null
					&& geometryModifyingListeners.contains(listener)) {
				geometryModifyingListeners.remove(listener);
			}
		}

		protected void fireGeometryModifying(GeometryEvent event) {
			if (geometryModifyingListeners != null) {
				Vector listeners = geometryModifyingListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++)
					((GeometryModifyingListener) listeners.elementAt(i))
							.geometryModifying(event);
			}
		}

		/**
		 * Top-level lookup. If the last layer is reached without a match, the method returns and
		 * fires nothing; with zero layers the loop is skipped and the event fires with a null
		 * layer. The cancel flag makes the same round trip as in deletion.
		 */
		static void geometryModifyingCallBack(MapControl2 mapControl, long cancelFlagHandle,
				int geometryId, long layerHandle) {
			if (mapControl != null) {
				Layer layer = null;
				// 获取图层集合对象
				int len = mapControl.getMap().getLayers().getCount();
				for (int i = 0; i < len; i++) {
					Layer currentlayer = mapControl.getMap().getLayers().get(i);
					long currentHandle = InternalHandleHelper
							.getHandle(currentlayer);
					if (currentHandle == layerHandle) {
						layer = currentlayer;
						break;
					}
					// Checked after the handle comparison, so a match on the last layer still
					// breaks out before this return.
					if (i == len - 1) {
						return;
					}
				}

				boolean cancel = CancelFlagBridge.getFlag(cancelFlagHandle);

				GeometryEvent event = new GeometryEvent(mapControl, geometryId,
						cancel, layer);
				// The write-back below passes any listener's cancel back to native code.
				mapControl.fireGeometryModifying(event);

				/**
				 * 为了GeometryEvent中的cancel对应c++中的参数值
				 */
				if (event.getCancel()) {
					CancelFlagBridge.setFlag(cancelFlagHandle, true);
				} else {
					CancelFlagBridge.setFlag(cancelFlagHandle, false);
				}
			}
		}

		/**
		 * 增加GeometryModifiedListener
		 */
		@Override
		synchronized public void addGeometryModifiedListener(GeometryModifiedListener listener) {
			if (geometryModifiedListeners == null) {
				geometryModifiedListeners = new Vector();
			}
			if (!geometryModifiedListeners.contains(listener)) {
				geometryModifiedListeners.add(listener);
			}
		}

		/**
		 * 移除GeometryModifiedListener
		 */
		@Override
		synchronized public void removeGeometryModifiedListener(GeometryModifiedListener listener) {
			if (geometryModifiedListeners != null
					&& geometryModifiedListeners.contains(listener)) {
				geometryModifiedListeners.remove(listener);
			}
		}

		protected void fireGeometryModified(GeometryEvent event) {
			if (geometryModifiedListeners != null) {
				Vector listeners = geometryModifiedListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++)
					((GeometryModifiedListener) listeners.elementAt(i))
							.geometryModified(event);
			}
		}

		/**
		 * Same top-level lookup and early return as the modifying callback, but the cancel is
		 * fixed at false and nothing is written back.
		 */
		static void geometryModifiedCallBack(MapControl2 mapControl, int geometryId,
				long layerHandle) {
			if (mapControl != null) {
				Layer layer = null;
				// 获取图层集合对象
				int len = mapControl.getMap().getLayers().getCount();
				for (int i = 0; i < len; i++) {
					Layer currentlayer = mapControl.getMap().getLayers().get(i);
					long currentHandle = InternalHandleHelper
							.getHandle(currentlayer);
					if (currentHandle == layerHandle) {
						layer = currentlayer;
						break;
					}
					// Reached only when the last top-level layer did not match.
					if (i == len - 1) {
						return;
					}
				}
				GeometryEvent event = new GeometryEvent(mapControl, geometryId,
						false, layer);
				mapControl.fireGeometryModified(event);
			}
		}

		/**
		 * 设置是否显示放大镜
		 *
		 * @param enabled
		 *            true 表示显示，false 表示不显示
         */
		@Override
		public void setMagnifierEnabled(boolean enabled) {
			// The magnifier, rotate and slant calls pass mTouchWnd with no disposal check.
			MapControl2Native.jni_SetMagnifierEnabled(mTouchWnd, enabled);
		}

		/**
		 * 返回放大镜是否显示
		 *
		 * @return true 表示显示，false 表示不显示
		 */
		@Override
		public boolean isMagnifierEnabled() {
			return MapControl2Native.jni_IsMagnifierEnabled(mTouchWnd);
		}

	@Override
	public void setMagnifierRadius(int radius) {
		MapControl2Native.jni_SetMagnifierRadius(mTouchWnd, radius);
	}

	@Override
	public int getMagnifierRadius() {
		return MapControl2Native.jni_GetMagnifierRadius(mTouchWnd);
	}

	@Override
	public int getMagnifierCrossColor() {
		if (mTouchWnd != 0) {
			return MapControl2Native.jni_GetMagnifierCrossColor(mTouchWnd);
		} else {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getMagnifierCrossColor()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
    }

	@Override
	public void setMagnifierCrossColor(int color) {
		if (mTouchWnd != 0) {
			MapControl2Native.jni_SetMagnifierCrossColor(mTouchWnd, color);
		} else {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setMagnifierCrossColor(int color)", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
    }

	@Override
	public void setPlotSymbol(long libraryHandle, long symbolHandle) {
		MapControl2Native.jni_SetPlotSymbol(mTouchWnd, 0, libraryHandle, symbolHandle, 0l);
	}

	@Override
	public long addPlotLibrary(String path) {
		// Static native call not tied to this control; the returned library handle is what
		// setPlotSymbol, addPlotObject and removePlotLibrary expect.
		return MapControl2Native.jni_AddPlotLibrary(path);
	}

	@Override
	public void removePlotLibrary(long libraryHandle) {
		// Takes the handle that addPlotLibrary returned.
		MapControl2Native.jni_RemovePlotLibrary(libraryHandle);
	}

	@Override
	public void enableRotateTouch(boolean enabled) {
		MapControl2Native.jni_EnableRotateTouch(mTouchWnd, enabled);
	}

	@Override
	public void enableSlantTouch(boolean enabled) {
		MapControl2Native.jni_EnableSlantTouch(mTouchWnd, enabled);
	}

	@Override
	double getCacheMapAngle() {
		return MapControl2Native.jni_GetCacheMapAngle(mTouchWnd);
	}

	/**
	 * The native refresh is run on the UI thread (the handler's) and skipped if the control has
	 * been disposed by then.
	 */
	protected void taskRefreshCallBack(final boolean refresh) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mTouchWnd != 0) {
                    MapControl2Native.jni_RefreshTaskMapControl(mTouchWnd, refresh);
                }
            }
        });
    }
	
	/**
	 * 获取捕捉到的矢量对象
	 */
	public SnappedElement[] getSnappedElements() {
		// Builds a new array on each call and caches it in snappedElements; a count of 0 gives
		// null. Native code fills parallel arrays, with three coordinate slots per element, and
		// the snap mode decides how many slots form points.
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getSnappedElements()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		} else {
			// The count sizes every array below, so it must match what jni_GetSnappedElements
			// writes.
			int count = MapControl2Native.jni_GetSnappedElementCount(mTouchWnd);
			snappedElements = null;
			if (count > 0) {
				snappedElements = new SnappedElement[count];
				int[] layerArray = new int[count];
				int[] geometryArray = new int[count];
				int[] modeArray = new int[count];
				// Three slots per element: element i uses indices 3i, 3i+1 and 3i+2, so element 2
				// reads xs[6] to xs[8].
				double[] xsArray= new double[3 * count];
				double[] ysArray = new double[3 * count];
				MapControl2Native.jni_GetSnappedElements(mTouchWnd, layerArray, geometryArray, modeArray, xsArray, ysArray);
				Layers layers = getMap().getLayers();
				Layer layer = null;
				// layerArray holds top-level layer indices, not handles, so they go to layers.get
				// directly.
				for (int i = 0; i < layerArray.length; i++) {
					layer = layers.get(layerArray[i]);
					Point2D[] pArray = null;
					SnapMode mode = (SnapMode) EnumHelper.fromUgcValue(SnapMode.class, modeArray[i]);
					// Modes 1, 2, 32, 256, 512, 4096 and 8192 give one point; 4, 8 and 16 give
					// three; 64, 128, 1024 and 2048 give two. Any other mode leaves the point
					// array null.
					switch (mode.value()) {
						case 1:
						case 2:
						case 32:
						case 256:
						case 512:
						case 4096:
						case 8192:
							pArray = new Point2D[1];
							pArray[0] = new Point2D();
							pArray[0].setX(xsArray[3*i]);
							pArray[0].setY(ysArray[3*i]);
							break;
						case 4:
						case 8:
						case 16:
							pArray = new Point2D[3];
							pArray[0] = new Point2D();
							pArray[1] = new Point2D();
							pArray[2] = new Point2D();
							pArray[0].setX(xsArray[3*i]);
							pArray[0].setY(ysArray[3*i]);
							pArray[1].setX(xsArray[3*i+1]);
							pArray[1].setY(ysArray[3*i+1]);
							pArray[2].setX(xsArray[3*i+2]);
							pArray[2].setY(ysArray[3*i+2]);
							break;
						case 64:
						case 128:
						case 1024:
						case 2048:
							pArray = new Point2D[2];
							pArray[0] = new Point2D();
							pArray[1] = new Point2D();
							pArray[0].setX(xsArray[3*i]);
							pArray[0].setY(ysArray[3*i]);
							pArray[1].setX(xsArray[3*i + 1]);
							pArray[1].setY(ysArray[3*i + 1]);
							break;
						default:
							break;
					}
					// The snap mode and native geometry id are passed through unchanged.
					snappedElements[i] = new SnappedElement(layer, geometryArray[i], mode, pArray);
				}
			}
		}
		return snappedElements;
	}
		
	/**
	 * 获取捕捉设置
	 */
	@Override
	public SnapSetting getSnapSetting() {
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getSnapSetting()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		} else {
			// Created once from the native handle and cached; later calls return the same object.
			if (snapSetting == null) {
				long handle = MapControl2Native.jni_GetSnapSetting(mTouchWnd);
				snapSetting = SnapSettingFactory.createSnapSetting(handle);
			}
		}
		return snapSetting;
	}
	
	/**
	 * 设置捕捉
	 */
	@Override
	public void setSnapSetting(SnapSetting value) {
		if (mTouchWnd == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setSnapSetting(SnapSetting  value)",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources"));
		}
		// null throws NullPointerException, and a setting whose native handle is 0 throws
		// IllegalArgumentException.
		if (value != null) {
			long handle = InternalHandleHelper.getHandle(value);
			if (handle != 0) {
				MapControl2Native.jni_SetSnapSetting(mTouchWnd, handle);
			} else {
				throw new IllegalArgumentException(BundleMessages.getBundleMessage("SnapSetting value", "Global_ArgumentObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}
		} else {
			throw new NullPointerException(BundleMessages.getBundleMessage(
					"setSnapSetting(SnapSetting  value)", "Global_ArgumentNull",
					"ui_mapping_resources"));
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void notifyMultiSelected(MapControl2 mapControl, int count) {
		long[] layerHandles = new long[count];
		int[] geometryIds = new int[count];
		// Native code writes the handles and ids into these arrays, one entry per selected object.
		MapControl2Native.jni_GetMultiSelected(mTouchWnd, layerHandles, geometryIds);
		
		// The caller filters out 0, so this check does not run on the path through
		// geometryMultiSelectedCallBack.
		if(count == 0) {
			return;
		}
		
		// 获取图层集合对象
		Layers layers = getMap().getLayers();
		
		Layer layer = null;
		int geometryId = 0;
		ArrayList<GeometrySelectedEvent> events = new ArrayList<GeometrySelectedEvent>();
		GeometrySelectedEvent event;
		for(int i = 0;i<count;i++){
			layer = checkLayerSelected(layers, layerHandles[i]);
			geometryId = geometryIds[i];
			// 空指针处理
			if(layer == null || geometryId == -1) {
				return;
			}
			else{
				event = new GeometrySelectedEvent(this, layer, geometryId);
				events.add(event);
			}


		}
		
        // Reached only when every pair resolved; listeners get the whole list in native order.
        fireGeometryMultiSelected(mapControl, events);
	}

		@Override
		public void addTouchPoint(Point point) {
			if (mTouchWnd == 0) {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"addTouchPoint()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}

			if (point == null) {
				throw new IllegalArgumentException(BundleMessages.getBundleMessage(
						"point", "Global_ArgumentNull", "mapping_resources"));
			}

			MapControl2Native.jni_AddTouchPoint(mTouchWnd, point.getX(), point.getY());
		}
		
		/**
		 * 返回数据采集对象
		 *
		 * @return Collector
		 */
		@Override
		public Collector getCollector() {
			// Same caching and CollectorFactory class check as the navigation getters; a failed
			// load returns null so the next call tries again.
			if(collector != null) {
				return collector;
			}
			
			if (mTouchWnd == 0) {
				throw new IllegalStateException(
						BundleMessages.getBundleMessage("getCollector()",
								"Handle_ObjectHasBeenDisposed",
								"ui_mapping_resources"));
			}

			long currentHandle = MapControl2Native.jni_GetCollector(mTouchWnd);

            // 确认实现类存在
            try {
                Class.forName("com.torrerio.mapping.CollectorFactory");
            }catch (final Exception e){
                System.out.println(e.toString());
                return null;
            }
			collector = CollectorFactory.createCollector(currentHandle, context,mTouchWnd);
			return collector;
		}

	@Override
	public void setObjectColor(int objectColor) {
		if (mTouchWnd != 0) {
			MapControl2Native.jni_SetObjectColor(mTouchWnd, objectColor);
		} else {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
	}

	@Override
	public int getObjectColor() {
		if (mTouchWnd != 0) {
			return MapControl2Native.jni_GetObjectColor(mTouchWnd);
		} else {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
	}

	@Override
	public void setObjectWidth(double objectWidth) {
		if (mTouchWnd != 0) {
			MapControl2Native.jni_SetObjectWidth(mTouchWnd, objectWidth);
		} else {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
	}

	@Override
	public double getObjectWidth() {
		if (mTouchWnd != 0) {
			return MapControl2Native.jni_GetObjectWidth(mTouchWnd);
		} else {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources"));
		}
	}

	@Override
	public void setMapOverlay(boolean value) {
		// Turning the overlay on sets a transparent format and places the view on top. Turning it
		// off only clears the flag, and the format and z-order stay as they were.
		this.mapOverlayEnabled = value;
		if(mapOverlayEnabled){
			surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
	        this.setZOrderOnTop(true);
	        this.setZOrderMediaOverlay(true);
		}
	}

	@Override
	public boolean getMapOverlay() {
		return this.mapOverlayEnabled;
	}

	@Override
	public void addPlotObject(long symbolLib, long symbolID, Point2Ds points) {
			if (mTouchWnd == 0) {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"addTouchPoint()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources"));
			}

			// getCount is read once, and each point is read by index below.
			int count = points.getCount();
			if (count <= 0) {
				throw new IllegalArgumentException(BundleMessages.getBundleMessage(
						"point", "Global_ArgumentNull", "mapping_resources"));
			}

			double[] xlist = new double[count];
			double[] ylist = new double[count];

			for(int i=0;i<count;i++){
				xlist[i]=points.getItem(i).getX();
				ylist[i]=points.getItem(i).getY();
			}
			
			MapControl2Native.jni_AddPlotObject(mTouchWnd, symbolLib, symbolID, xlist, ylist);
			// submit throws if the control was disposed.
			this.submit();
	}

	}
