/*
 * Wraps a native map object that is reached through a handle and forwards most work to MapNative:
 * view state (bounds, center, scale, angle, projection), coordinate conversion, and the open,
 * close and save cycle against a workspace. Most public methods first check that the handle is
 * non-zero and throw IllegalStateException if it is. Wrappers for layers, tracking and screen
 * layers, background style, projection, transform parameters and overlap options are built lazily
 * from native handles and then cached. setCenter, setScale, setViewBounds, zoom and viewEntire
 * notify parameter-changed listeners. When a map control is attached and not restoring, all but
 * zoom also append an entry to mMapStatusOperation. A workspace must be associated through
 * setWorkspace before open, save or toXML. Associating one registers a save listener, through
 * which a workspace save saves this map when the Java or layer modified flags are set.
 */
package com.torrerio.mapping;

import com.torrerio.data.CoordSysTransMethod;
import com.torrerio.data.CoordSysTransParameter;
import com.torrerio.data.DatasetImage;
import com.torrerio.data.DatasetType;
import com.torrerio.data.Datasource;
import com.torrerio.data.EncodeType;
import com.torrerio.data.Environment;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.MapSaveListener;
import com.torrerio.data.Maps;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Point3D;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;

import java.util.ArrayList;
import java.util.Vector;

/**
 * @brief 地图窗口类
 * <p>
 * 地图窗口类提供了一系列地图浏览控制功能，并间接的包含了分层设色专题图等地图对象。通过使用地图窗口类，用户可以灵活快速地实现放大、缩小、漫游等操作，还可以方便地完成动态或图片形式的数据浏览，并可查看任意图层或多个图层的地理景观，为用户从多角度认识事物提供很大帮助。
 * 地图包含一组描述该地图的地理范围、比例尺等属性信息，还包含了一组图层，这些图层以一定的组织顺序构成一个地图，一幅地图包含了图层中地理要素数据集合的地理上的一种统一的空间映射关系。地图对象中的行政区划、水系、交通、城市范围等地理对象的集合表示了对现实世界中对应的地理对象的客观描述。
 * 地图对象是连接 GIS 数据与应用程序的重要接口之一，用户可以根据需要对地图对象进行空间信息的分析与处理。地图中的图层包括矢量地图图层、图像地图图层、格网地图图层、内存数据集地图。一般情况下，地图图层主要来源于已有的数据集。地图图层是地图的重要组成成分，也是数据集的重要表现方式之一。图层的主要功能之一是动态地表现指定数据集中的地理数据，在图层中数据集是可以进行实时编辑的。两个地图共享一个图层，对图层做的任何改变都会应用到这两个地图中，而不管这些改变是在哪个地图中修改。
 * 地图类可以实现对现实世界中真实地理景观的模拟，设置地图的比例尺和视图范围，以及地图的背景颜色、地图范围等，并可将地图的对象属性转换为 XML 字符串，使得地图对象的属性可以方便的存储、共享及管理。
 * </p>
 */
public class Map extends InternalHandleDisposable {


	// / @brief 可进行的操作
	public static enum Operation {
		// / @brief 缩放到全图范围的操作
		VIEWENTIRE,
		// / @brief 设置中心位置的操作
		SETCENTER,
		// / @brief 设置比例尺的操作
		SETSCALE,
		// / @brief 设置视图范围的操作
		SETVIEWBOUNDS,
		// / @brief 无操作
		NONE
	};

	/** 
	 * @brief 地图窗口显示的状态，用以记录地图的状态
	 */
	public class MapStatusOperation
	{
		/// @brief 操作
		public Operation mOperation;
		/// @brief 比例尺
		public double mScale;
		/// @brief 地图中心位置
		public Point2D mCenter;
		/// @brief 显示范围
		public Rectangle2D mViewBounds;
		/**
		 * @brief 构造函数
		 */
		MapStatusOperation()
		{
			// Every record starts as NONE with zero scale, a center at the origin and empty
			// bounds. The recording methods overwrite only the field that matches the operation
			// they store, so a SETSCALE entry still carries the default center and bounds.
			mOperation = Operation.NONE;
			mScale = 0;
			mCenter = new Point2D(0,0);
			mViewBounds = new Rectangle2D(0, 0, 0, 0);
		}
	};

	/**
	 * History of view changes, appended by setViewBounds, setCenter, setScale and viewEntire only
	 * while mapControl is non-null and its restoringStatus is false. Entries keep the caller's own
	 * Point2D or Rectangle2D reference rather than a copy.
	 */
	public Vector<MapStatusOperation> mMapStatusOperation = new Vector<MapStatusOperation>();	
	/**
	 * Default 255 × 255 pixel image size. resetMap pushes it to native, and openMap and closeMap
	 * read it before the native call and write it back afterwards, so these fields are what native
	 * gets after open or close.
	 */
	private int imageWidth = 255;
	private int imageHeight = 255;
	/**
	 * Set by setWorkspace, or by the workspace constructor. openMap, closeMap, dispose, save and
	 * toXML each check that it is present and its handle is still live before they touch the
	 * native map.
	 */
	private Workspace workspace = null;
	/**
	 * Built on first getLayers call. clearLayers sets it back to null after clearing each layer's
	 * handle, so the next getLayers builds a fresh wrapper on the native layers handle.
	 */
	private Layers layers = null;
	private TrackingLayer trackingLayer = null;
	private ScreenLayer screenLayer = null;

	private GeoStyle backgroundStyle = null;
	private PrjCoordSys prjCoordSys = null;	
	private CoordSysTransParameter dynamicPrjTransParameter = null;
	Layer currentLayer = null;
	/**
	 * Set true by openMap and by setWorkspace with a non-null workspace, and set false by
	 * closeMap. The save methods refuse to run while it is false, and isMapOpen reports it.
	 */
	boolean opened = false;

	private Vector<LayersStateListener> layersStateListeners = new Vector<LayersStateListener>();
	private MapLoadedListener mapLoadedListener = null;
	/**
	 * Set by `openMap` once its checks pass, and cleared by `openMap` and `closeMap` once they
	 * finish.
	 */
	boolean loading = false;
	private AbstractMapControl mapControl = null;
	/**
	 * Holds what jni_RegisteAllEvents returned in the two public constructors. The handle-wrapping
	 * private constructors make the same registration without keeping its result.
	 */
	private long eventRegistration = 0;
	private Vector<MapOperateListener> mapOperateListeners = new Vector<MapOperateListener>(); 
	/**
	 * setViewBounds, setCenter and setScale notify these listeners before the native change. zoom
	 * and viewEntire notify them after it, with values read back from native. angleChangeCallback
	 * reaches them too.
	 */
	Vector<MapParameterChangedListener> parameterChangedListeners = new Vector<MapParameterChangedListener>();
	/**
	 * Null until setCachedViewBounds is first called. getCachedViewBounds then returns copies of
	 * it instead of reading the live view bounds.
	 */
	private Rectangle2D cachedViewBounds = null;
	/**
	 * close sets this true at its start. open, setWorkspace and dispose set it back to false, the
	 * latter two straight after their own internal close().
	 */
	boolean closed = false;
	private MapView mapView = null;

	/**
	 * Static, so one translator is shared by all Map instances. The last
	 * setPrjCoordSysTransListener call on any map replaces it, and removePrjCoordSysTransListener
	 * on any map clears it.
	 */
	static transient PrjCoordSysTranslatorListener prjCoordSysTranslatorListener;
	private MapOverlapDisplayedOptions overlapDisplayedOptions = null;
	private MapSaveListener mapSaveListener = null;
	/**
	 * Java-side change flag, separate from the native flag that isModified reads. Setters such as
	 * setDescription and setScale set it, closeMap and clearModified clear it, and needsSave reads
	 * it to decide whether the workspace save listener saves.
	 */
	private boolean modified = false;	

	/**
	 * @brief 默认构造函数
	 * <p />对象的创建不依赖于任何对象，只需要使用 new 方法直接实例化一个对象即可
	 */
	public Map() {
		// Allocates a new native map owned by this wrapper. It registers native events against
		// this object, applies the default 255 × 255 size through resetMap, then names the map and
		// clears the native modified flag so that a fresh map reports no changes.
		long handle = MapNative.jni_New();
		setHandle(handle, true);
		eventRegistration =  MapNative.jni_RegisteAllEvents(handle, this);
		resetMap();
		// save() treats this exact name, or an empty name, as unnamed and derives a real name
		// before saving.
		MapNative.jni_SetName(getHandle(), "UntitledMap");
		MapNative.jni_SetModified(getHandle(), false);

	}
	/**
	 * Null and any listener already present (by equals) are ignored. openMap hands every listener
	 * in this list to the new Layers wrapper after a successful open.
	 */
	void addLayersStateListener(LayersStateListener listener){
		if(listener != null && !layersStateListeners.contains(listener)){

			layersStateListeners.add(listener);
		}
	}

	/**
	 * Removes the first equal entry and returns true. It returns false for null or when the
	 * listener was never added.
	 */
	boolean removeLayersStateListener(LayersStateListener listener){
		if(listener != null){
			int index = layersStateListeners.indexOf(listener);
			if(index != -1){
				layersStateListeners.remove(index);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Forwards the flag to native. setBackgroundStyle, setScale and closeMap pass true before
	 * their change, and setPrjCoordSys passes false.
	 */
	protected void stopRenderMap(boolean bStop){
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setAddtionalSetting(LayerSetting layerSetting)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources"));
		}
		MapNative.jni_StopRenderMap(getHandle(), bStop);
	}


	/**
	 * @brief 基于地图所属的工作空间生成地图对象。
	 * @param workspace 工作空间
	 */
	public Map(Workspace workspace) {
		// Both argument checks run before jni_New, so a null or disposed workspace throws without
		// allocating a native map.
		if(workspace == null){
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("workspace", "Global_ArgumentNull", "mapping_resources"));
		}
		if (InternalHandle.getHandle(workspace) == 0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("workspace", "Global_ArgumentObjectHasBeenDisposed","mapping_resources" ));
		}
		long handle = MapNative.jni_New();
		setHandle(handle, true);
		eventRegistration = MapNative.jni_RegisteAllEvents(handle, this);
		resetMap();
		// The workspace field is still null here, so setWorkspace does not take its same-workspace
		// early return. It closes the empty map, binds the native map to the workspace and
		// registers the save listener.
		setWorkspace(workspace);
		this.workspace = workspace;

		MapNative.jni_SetName(getHandle(), "UntitledMap");
		MapNative.jni_SetModified(getHandle(), false);

	}

	/**
	 * Wraps a native map handle supplied with a map control, passing false to setHandle where the
	 * public constructors pass true. No resetMap is called, so native image size and view state
	 * are kept. This wrapper starts with no workspace.
	 */
	private Map(long mapHandle, AbstractMapControl mapControl) {
		setHandle(mapHandle, false);


		this.mapControl = mapControl;

		MapNative.jni_RegisteAllEvents(mapHandle, this);
		MapNative.jni_SetName(getHandle(), "UntitledMap");
		MapNative.jni_SetModified(getHandle(), false);

	}

	/**
	 * Wraps a handle for a MapSurfaceView but does not store the view. mapView stays null until
	 * setMapView is called, so refresh does nothing for this map until then.
	 */
	private Map(long mapHandle, MapSurfaceView mapView) {
		setHandle(mapHandle, true);
		MapNative.jni_RegisteAllEvents(mapHandle, this);
		MapNative.jni_SetName(getHandle(), "UntitledMap");
		MapNative.jni_SetModified(getHandle(), false);

	}

	/**
	 * @brief 添加地图窗口操作侦听器的接口。
	 * @param listener 要为地图窗口添加的操作侦听器。
	 * @remarks 可以通过本方法向地图窗口添加多个不同的地图窗口操作侦听器。
	 */
	public void setMapOperateListener(MapOperateListener listener) {

		// Adds to the list, so several listeners can be registered. A null listener or one already
		// present (by equals) is ignored. The list is notified of mapOpened in openMap and
		// mapClosed in closeMap.
		if (listener != null && !mapOperateListeners.contains(listener)) {

			mapOperateListeners.add(listener);
		}
	}
	/**
	 * @brief 移除地图窗口操作侦听器的接口。
	 * @param listener 要为地图窗口删除的操作侦听器。
	 * @return 如果删除成功，则返回true，否则返回false。
	 * @remarks 通过该接口可以将已经添加到地图窗口上的一个或者多个地图窗口操作侦听器移除。
	 */
	public boolean removeMapOperateListener(MapOperateListener listener) {
		// Removes the first equal entry. It returns false for null or for a listener that is not
		// registered.
		if (listener != null) {
			int index = mapOperateListeners.indexOf(listener);
			if (index != -1) {
				mapOperateListeners.remove(index);
				return true;
			}
			return false;

		}else{
			return false;
		}
	}

	/**
	 * @brief 返回地图名称。
	 * @return 地图的名称。
	 */
	public String getName() {
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getName()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		return MapNative.jni_GetName(getHandle());
	}

	/**
	 * @brief 返回地图描述信息。
	 * @return 地图的描述信息。
	 */
	public String getDescription() {
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getDescription()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		return MapNative.jni_GetDescription(getHandle());
	}
	/**
	 * @brief 设置地图描述信息。
	 * @param value 地图的描述信息，为 null 时按空字符串处理。
	 */
	public void setDescription(String value) {
		if (getHandle()==0) {
			throw new IllegalStateException(
					BundleMessages.getBundleMessage(
							"setDescription(String value)",
							"Handle_ObjectHasBeenDisposed", "mapping_resources"));
		}
		// Null is passed to native as an empty string, so getDescription afterwards returns the
		// value native stores for "".
		if (value == null) {
			value = "";
		}
		// Sets only the Java flag that needsSave reads. isModified reads the native flag instead.
		modified = true;
		MapNative.jni_SetDescription(getHandle(), value);
	}

	/**
	 * @brief 获取地图的旋转角度
	 * @return 地图的旋转角度。
	 */
	public double getAngle() {
		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getAngle()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		return MapNative.jni_GetAngle(getHandle());
	}
	/**
	 * @brief 设置地图的旋转角度
	 * @param value 地图的旋转角度
	 */
	public void setAngle(double value) {
		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setAngle(double value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources"));
		}
		// Changes the angle without setting modified, notifying parameter listeners or recording
		// history. Angle listeners are reached only through angleChangeCallback.
		MapNative.jni_SetAngle(getHandle(), value);
	}

	/**
	 * @brief 获取地图背景色的画刷。
	 * @return 地图背景画刷对象。
	 */
	public GeoStyle getBackgroundStyle() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getBackgroundStyle()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// Built once from the first non-zero native style handle and then reused. If native
		// returns 0, this call returns null and the next call tries again.
		if(backgroundStyle == null)
		{
			long styleHandle = MapNative.jni_GetBackGroundStyle(getHandle());
			if(styleHandle != 0){
				backgroundStyle = GeoStyleHelper.createGeoStyle(styleHandle);
			}
		}

		return backgroundStyle;
	}

	/**
	 * @brief 获取地图是否为动态投影。
	 * @return 地图是否为动态投影。
	 */
	public boolean isDynamicProjection() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getIsDynamicProjection()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		return MapNative.jni_GetIsDynamicProjection(getHandle());
	}

	/**
	 * @brief 设置地图是否为动态投影。
	 * @param value 地图是否为动态投影。
	 */
	public void setDynamicProjection(boolean value) {
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setIsDynamicProjection(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources"));
		}
		modified = true;
		MapNative.jni_SetIsDynamicProjection(getHandle(), value);
	}

	/**
	 * @brief 设置地图背景色的画刷。
	 * @param style 背景的画刷对象，地图保存的是它的副本。
	 */
	public void setBackgroundStyle(GeoStyle style) {
		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setBackgroundStyle(GeoStyle value)",
					"Handle_ObjectHasBeenDisposed","mapping_resources"));
		}
		if (style == null) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("style", "Global_ArgumentNull" ,"mapping_resources" ));
		}
		if (InternalHandle.getHandle(style) == 0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("style", "Handle_ObjectHasBeenDisposed" ,"mapping_resources" ));
		}
		modified = true;
		// The clone's handle, not the caller's, goes to native, so later edits to the caller's
		// style do not change the map background.
		long clonedStyleHandle = InternalHandle.getHandle(style.clone());
		stopRenderMap(true);
		MapNative.jni_SetBackgroundStyle(getHandle(), clonedStyleHandle);
	}

	/**
	 * @brief 获取地图的范围。
	 * @return 地图的范围。
	 */
	public Rectangle2D getBounds() {
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getBounds()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// Native fills four doubles, which go to the Rectangle2D constructor in array order.
		// setViewBounds sends left, bottom, right, top to native in that same order.
		double[] bounds = new double[4];
		MapNative.jni_GetBounds(getHandle(), bounds);
		return new Rectangle2D(bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	/**
	 * @brief 获取当前显示的地图范围。
	 * @return 当前显示的地图范围。
	 */
	public Rectangle2D getViewBounds() {
		if (getHandle() == 0) {

			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getViewBounds()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));

		}
		double[] bounds = new double[4];
		MapNative.jni_GetViewBounds(getHandle(), bounds);
		return new Rectangle2D(bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	/**
	 * @brief 返回缓存的显示范围，没有缓存时返回当前显示的地图范围。
	 * @return 显示范围的副本
	 */
	Rectangle2D getCachedViewBounds() {
		if (getHandle() == 0) {

			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getViewBounds()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));

		}
		// Without a cache this reads the live native view bounds each call. With one it returns a
		// new Rectangle2D copied from the cache, so callers cannot alter the cached value.
		if (cachedViewBounds == null) {
			double[] bounds = new double[4];
			MapNative.jni_GetViewBounds(getHandle(), bounds);
			return new Rectangle2D(bounds[0], bounds[1], bounds[2], bounds[3]);
		} else {
			return new Rectangle2D(cachedViewBounds);
		}
	}

	/**
	 * The value must be non-null. The first call stores a copy. Later calls copy the four edges
	 * into the existing object, so the cache is never the caller's rectangle.
	 */
	void setCachedViewBounds(Rectangle2D value) {
		if (cachedViewBounds == null) {
			cachedViewBounds = new Rectangle2D(value);
		} else {
			cachedViewBounds.setLeft(value.getLeft());
			cachedViewBounds.setBottom(value.getBottom());
			cachedViewBounds.setRight(value.getRight());
			cachedViewBounds.setTop(value.getTop());
		}
	}


	void setMapView(MapView mapView){
		// Null is ignored, so once a view is set this method cannot clear it.
		if(mapView != null){
			this.mapView = mapView;
		}
	}

	public MapView getMapView()
	{
		return mapView;
	}

	/**
	 * @brief 地图的显示范围是否锁定
	 * @return 地图显示范围是否锁定，如果地图的显示范围锁定则返回true，否则返回false。
	 */

	public boolean isViewBoundsLocked() {
		if (getHandle() == 0) {

			throw new IllegalStateException(BundleMessages.getBundleMessage("", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		return MapNative.jni_GetIsViewBoundsLocked(getHandle());
	}

	/**
	 * @brief 将地图的显示范围锁定
	 * @param value 地图显示范围是否锁定
	 */

	public void setViewBoundsLocked(boolean value) {
		if (getHandle() == 0) {

			throw new IllegalStateException(BundleMessages.getBundleMessage("", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		MapNative.jni_SetIsViewBoundsLocked(getHandle(), value);
	}

	/**
	 * @brief 设置地图的显示范围。
	 * @param value 要设置的地图显示范围，宽度和高度都不能小于零。
	 */

	public void setViewBounds(Rectangle2D value) {
		if (getHandle() == 0) {

			throw new IllegalStateException(BundleMessages.getBundleMessage("setViewBounds(Rectangle2D value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		if (value == null) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("rect" ,"Global_ArgumentNull"  ,"mapping_resources" ));

		}
		// Only negative sizes are rejected, so a zero-width or zero-height rectangle passes here,
		// unlike setLockedViewBounds, which needs both to be above zero.
		if (value.getHeight() < 0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("rect" ,"Map_ViewBoundsHeightShouldBePositive"  ,"mapping_resources" ));

		}
		if (value.getWidth() < 0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("rect" ,"Map_ViewBoundsWidthShouldBePositive"  ,"mapping_resources" ));

		}
		// Listeners get the new center before jni_SetViewBounds runs, so a listener that reads
		// getViewBounds during the callback still sees the old bounds.
		for(MapParameterChangedListener listener :parameterChangedListeners){
			listener.boundsChanged(value.getCenter());
		}
		MapNative.jni_SetViewBounds(getHandle(), value.getLeft(),
				value.getBottom(), value.getRight(), value.getTop());
		// Appended only when a map control is attached and not restoring, so changes made while
		// its restoringStatus is set add no history entries. Unlike setCenter and setScale, this
		// method does not set modified.
		if((mapControl != null) && (false == mapControl.restoringStatus))
		{
			MapStatusOperation operate = new MapStatusOperation();
			operate.mViewBounds = value;
			operate.mOperation = Operation.SETVIEWBOUNDS;
			mMapStatusOperation.add(operate);
		}
	}

	/**
	 * @brief 获取地图的锁定显示范围。
	 */
	public Rectangle2D getLockedViewBounds() {
		if (getHandle() == 0) {

			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getViewBounds()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));

		}
		double[] bounds = new double[4];
		MapNative.jni_GetLockedViewBounds(getHandle(), bounds);
		return new Rectangle2D(bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	/**
	 * @brief 设置地图的锁定显示范围，宽度和高度都必须大于零。
	 */
	public void setLockedViewBounds(Rectangle2D rect) {
		if (getHandle()==0) {

			throw new IllegalStateException(BundleMessages.getBundleMessage("setViewBounds(Rectangle2D value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		if (rect == null) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("rect" ,"Global_ArgumentNull"  ,"mapping_resources" ));

		}
		// Strict checks: a width or height of exactly zero is rejected here.
		if (rect.getHeight() <= 0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("rect" ,"Map_ViewBoundsHeightShouldBePositive"  ,"mapping_resources" ));

		}
		if (rect.getWidth() <= 0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("rect" ,"Map_ViewBoundsWidthShouldBePositive"  ,"mapping_resources" ));

		}
		MapNative.jni_SetLockedViewBounds(getHandle(), rect.getLeft(),
				rect.getBottom(), rect.getRight(), rect.getTop());
	}

	/**
	 * @brief 获取地图窗口中地图的中心点
	 * @return 地图窗口中地图的中心点
	 */
	public Point2D getCenter() {
		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getCenter()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		double[] center = new double[2];

		MapNative.jni_GetCenter(getHandle(), center);
		return new Point2D(center[0], center[1]);
	}

	/**
	 * @brief 设置地图窗口中地图的中心点。
	 * @param value 要设置的地图窗口中地图的中心点。
	 */
	public void setCenter(Point2D value) {

		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage("setCenter(Point2D point)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		if (value == null) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("point" ,"Global_ArgumentNull"  ,"mapping_resources" ));
		}
		// Listeners get the requested center before the native change. The modified flag is set
		// before native too, so it stays set even if jni_SetCenter fails.
		for(MapParameterChangedListener listener: parameterChangedListeners){
			listener.boundsChanged(value);
		}
		modified = true;
		MapNative.jni_SetCenter(getHandle(), value.getX(), value.getY());
		if((mapControl != null) && (false == mapControl.restoringStatus))
		{
			MapStatusOperation operate = new MapStatusOperation();
			// Stores the caller's Point2D reference, so mutating that point later changes the
			// recorded entry.
			operate.mCenter = value;
			operate.mOperation = Operation.SETCENTER;
			mMapStatusOperation.add(operate);
		}
	}

	/**
	 * @brief 获取当前的地图显示是否反走样。
	 * @return 当前的地图显示是否反走样。如果反走样为true，则返回true，否则返回false。
	 */
	public boolean isAntialias() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getIsAntialias()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		return MapNative.jni_GetIsSmoothingMode(getHandle());
	}

	/**
	 * @brief 设置当前显示的地图是否反走样。
	 * @param antialias 当前显示的地图是否反走样。
	 */
	public void setAntialias(boolean antialias) {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setIsAntialias(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources"));
		}
		modified = true;
		MapNative.jni_SetIsSmoothingMode(getHandle(), antialias);
	}


	/**
	 * @brief 返回地图是否已经被修改。
	 * @return 地图是否已经被修改。
	 */
	public boolean isModified() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getIsModified()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// Reads the native flag, not the Java modified field that the setters set and needsSave
		// reads.
		return MapNative.jni_GetIsModified(getHandle());
	}
	/**
	 * @brief 设置地图是否被修改。
	 */
	public void setModified(boolean value) {
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setModified(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources"));
		}
		// The flags that a workspace save reads (needsSave) follow too.
		modified = value;
		// Clearing also clears every layer's modified state. getLayers can return null when native
		// has no layers handle, hence the null check before the second call.
		if (!value && getLayers() != null) {
			getLayers().clearModified();
		}
		MapNative.jni_SetIsModified(getHandle(), value);
	}

	/**
	 * @brief 获取是否绘制地图的背景。
	 * @return 是否绘制地图的背景。
	 */
	public boolean isPaintBackground() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getIsPaintBackground()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		return MapNative.jni_GetIsPaintBackground(getHandle());
	}

	/**
	 * @brief 设置是否绘制地图的背景。
	 */
	public void setPaintBackground(boolean value) {
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setIsPaintBackground(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources"));
		}
		MapNative.jni_SetIsPaintBackground(getHandle(), value);
	}


	/**
	 * @brief 获取跟踪图层。
	 * @return 跟踪图层，获取失败时返回 null。
	 */
	public TrackingLayer getTrackingLayer() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getTrackingLayer()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// Built once from the first non-zero native handle. If native returns 0 this returns null
		// without caching, and a later call tries again. dispose clears this wrapper's handle.
		if (trackingLayer == null) {
			long trackingLayerHandle = MapNative
					.jni_GetTrackingLayer(getHandle());
			if(trackingLayerHandle == 0){
				return null;
			}
			trackingLayer = TrackingLayer.createInstance(trackingLayerHandle, this);
		}

		return trackingLayer;
	}

	/**
	 * @brief 获取屏幕图层。
	 * @return 屏幕图层，获取失败时返回 null。
	 */
	public ScreenLayer getScreenLayer() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getScreenLayer()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		if (screenLayer == null) {
			// Same lazy pattern as the tracking layer: a zero handle returns null and is not
			// cached.
			long screenLayerHandle = MapNative.jni_GetScreenLayer(getHandle());
			if(screenLayerHandle==0){
				return null;
			}
			screenLayer = ScreenLayer.createInstance(screenLayerHandle,this);

		}

		return screenLayer;
	}

	/**
	 * @brief 获取地图的投影坐标系统。
	 * @return 地图的投影坐标系统。
	 */
	public PrjCoordSys getPrjCoordSys() {
		if (getHandle()== 0L) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getPrjCoordSys()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}

		// Cached after the first non-zero native handle, wrapped with false as the second
		// argument. A zero handle gives null and a retry on the next call.
		if(prjCoordSys == null){
			long prjHandle =  MapNative.jni_GetPrjCoordSys(getHandle());
			if(prjHandle != 0){
				prjCoordSys = PrjCoordSysFactory.createPrjCoordSys(prjHandle, false);

			}
		}

		return prjCoordSys;
	}

	/**
	 * @brief 设置地图的投影坐标系统。
	 * @param value 要设置的地图的投影坐标系统。
	 */
	public void setPrjCoordSys(PrjCoordSys value) {
		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage("setPrjCoordSys(PrjCoordSys value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// A null projection and a disposed one both throw with the same Global_ArgumentNull
		// message.
		if (value == null||InternalHandleHelper.getHandle(value)==0) {

			throw new IllegalArgumentException(BundleMessages.getBundleMessage("value" ,"Global_ArgumentNull"  ,"mapping_resources" ));
		}
		modified = true;
		long valueHandle = InternalHandleHelper.getHandle(value);
		// Unlike the background and scale setters, which pass true, this passes false to
		// stopRenderMap before handing the projection handle to native.
		stopRenderMap(false);
		MapNative.jni_SetPrjCoordSys(getHandle(), valueHandle);
	}

	/**
	 * @brief 获取地图中的所有图层。
	 * @return 地图中的所有图层。
	 */
	public Layers getLayers() {
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getLayers()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// A zero layers handle leaves the field null, and this returns null. Callers such as
		// setModified and openMap check for that.
		if (layers == null) {
			long layersHandle = MapNative.jni_GetLayersHandle(getHandle());

			if (layersHandle != 0) {
				layers = Layers.createInstance(layersHandle, this);
			}
		}

		return layers;
	}

	/**
	 * @brief 获取地图所属的工作空间。
	 * @return 地图所属的工作空间。
	 */
	public Workspace getWorkspace() {
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getWorkspace()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}

		return workspace;
	}

	/**
	 * @brief 设置地图所属的工作空间。
	 * <p />设置前会关闭当前地图。
	 * @param workspace 地图所属的工作空间，为 null 时解除关联。
	 */
	public void setWorkspace(Workspace workspace) {
		if(getHandle()==0){
			throw new IllegalStateException(BundleMessages.getBundleMessage("setWorkspace(Workspace workspace)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// Re-setting the same workspace (by equals) returns at once, without closing the map or
		// touching listeners.
		if((getWorkspace()!= null )&&getWorkspace().equals(workspace)){
			return;
		}
		String errorMessage ="";
		// A disposed current workspace stops the switch before anything is closed, because
		// closeMap would need it alive.
		if (this.workspace != null
				&& InternalHandle.getHandle(this.workspace) == 0) {
			errorMessage = BundleMessages.getBundleMessage("setWorkspace()",
					"Map_DontDisposeOldWorkspace", "mapping_resources");

			throw new IllegalStateException(errorMessage);
		}
		// The current map is closed first. closed is then reset, since this internal close is not
		// a user close.
		close();
		closed = false;
		// Detaching makes no native call. It only unregisters the save listener from the old
		// workspace and drops the Java reference.
		if (workspace == null) {
			if(this.workspace != null){
				this.workspace.removeMapSaveListener(mapSaveListener);
			}
			this.workspace = null;
		} else {

			// The new workspace's handle is checked after close() has already run, so passing a
			// disposed workspace leaves the map closed and still tied to the old workspace.
			long handle = InternalHandle.getHandle(workspace);
			if (handle == 0) {
				throw new IllegalArgumentException(BundleMessages.getBundleMessage("workspace" ,"Handle_ObjectHasBeenDisposed"  ,"mapping_resources"));
			}
			MapNative.jni_SetWorkspace(getHandle(), handle);
			if(this.workspace != null){
				this.workspace.removeMapSaveListener(mapSaveListener);
			}
			this.workspace = workspace;
			// One save listener is created lazily and reused. It moves from the old workspace to
			// the new one, and a workspace save calls saveMapAndGetName through it.
			if(mapSaveListener == null){
				this.mapSaveListener = new MapSaveListener(){
					@Override
					public String saveMap() {
						return saveMapAndGetName();
					}};
			}

			this.workspace.addMapSaveListener(mapSaveListener);				
			// Marked opened as soon as it is associated, so save() can work on a map that was
			// built in code and never opened by name.
			opened = true;
		}
	}

	/**
	 * @brief 返回地图窗口的图像宽度，单位为像素。
	 * @return 地图窗口的图像宽度，单位为像素。
	 */
	public int getImageSizeWidth() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getIsModified()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// The size `setImageSize` last stored (255 × 255 by default).
		int width = imageWidth;
		if (mapControl != null) {
			width = imageWidth;
		} else if (mapView != null) {

		}

		return width;
	}

	/**
	 * @brief 返回地图窗口的图像高度，单位为像素。
	 * @return 地图窗口的图像高度，单位为像素。
	 */
	public int getImageSizeHeight() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getIsModified()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		int height = imageHeight;
		if (mapControl != null) {
			height = imageHeight;
		} else if (mapView != null) {

		}

		return height;
	}

	/**
	 * @brief 设置地图的宽度和高度，单位为像素。
	 * @param width 地图的宽度，必须大于 0。
	 * @param height 地图的高度，必须大于 0。
	 */
	public void setImageSize(int width, int height) {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getIsModified()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// Zero or negative sizes are rejected before either field changes. Valid sizes are stored
		// in Java first, then sent to native.
		if (width <= 0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("size", "Map_ImageWidthShouldBePositive"  ,"mapping_resources" ));
		}
		if (height <= 0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("size", "Map_ImageHeightShouldBePositive"  ,"mapping_resources" ));
		}		
		this.imageWidth = width;
		this.imageHeight = height;
		MapNative.jni_SetImageSize(getHandle(), width, height);

	}

	/**
	 * @brief 由像素坐标转换为地理坐标。
	 * @param pixelPoint 像素坐标。
	 * @return 地理坐标。
	 */

	public Point2D pixelToMap(Point pixelPoint) {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"pixelToMap(Point point)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		if (pixelPoint == null) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("point" ,"Global_ArgumentNull" ,"mapping_resources" ));
		}
		// The vertical offset comes from the map control when there is one, and is 0 otherwise.
		// Native gets it together with the current OpenGL mode flag for the conversion.
		double offsetY = 0;
		if(mapControl != null){
			offsetY =mapControl.getOffsetY();			
		}
		boolean glMode = Environment.isOpenGLMode();
		double[] mapPoint = new double[2]; 
		MapNative.jni_PixelToMap(getHandle(), pixelPoint.getX(),
				pixelPoint.getY(),offsetY,glMode, mapPoint);
		double x = mapPoint[0];
		double y = mapPoint[1];
		return new Point2D(x,y);
	}


	/**
	 * @brief 由地理坐标转换为像素坐标。
	 * @param mapPoint 地理坐标。
	 * @return 像素坐标。
	 */
	public Point mapToPixel(Point2D mapPoint) {
		if (getHandle() == 0) {

			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"mapToPixel(Point2D point)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		if (mapPoint == null) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("point" ,"Global_ArgumentNull"  ,"mapping_resources" ));
		}
		double offsetY = 0;
		if(mapControl != null){
			offsetY = mapControl.getOffsetY();
		}
		boolean glMode = Environment.isOpenGLMode();
		// Native writes integer pixel coordinates, so mapping a point back and forth can lose the
		// fractional part.
		int[] pixelPoint = new int[2];
		MapNative.jni_MapToPixel(getHandle(), mapPoint.getX(), mapPoint.getY(),offsetY,glMode,
				pixelPoint);
		int x = pixelPoint[0];
		int y = pixelPoint[1];
		return new Point(x,y);
	}

	private boolean openMap(String name) {

		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"open(String name)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// Checks run in order: disposed map, missing or disposed workspace, blank name, unknown
		// name. Each throws before loading is set.
		if (workspace == null || InternalHandle.getHandle(workspace) == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"open(String name)",
					"Map_SetTheWorkspaceFirst", "mapping_resources"));
		}
		// Names that are only whitespace count as empty, because of trim().
		if (name == null||name.trim().length() == 0)
		{
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("name",
					"Global_StringIsNullOrEmpty", "mapping_resources"));

		}
		Maps maps = workspace.getMaps();
		// The name must already be a map in the workspace's Maps collection. The native open gets
		// the entry at that index.
		int index = maps.indexOf(name);
		if (index == -1)
		{
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("name",
					"Global_SpecifiedNameNotExist", "mapping_resources"));
		}
		// The current size is read before jni_Open and written back after it, so the Java fields
		// decide the image size whatever the opened map carries.
		int width = getImageSizeWidth();
		int height = getImageSizeHeight();
		loading = true;
		boolean result = MapNative.jni_Open(getHandle(), maps.get(index));
		setImageSize(width, height);
		if(result){
			// On success the old layer wrappers lose their handles and are dropped. A new Layers
			// is then built from native, and each registered layers-state listener is attached to
			// it.
			clearLayers();
			getLayers();
			if( layers != null){

				for(LayersStateListener listener : layersStateListeners){

					layers.setLayersStateListener(listener);
				}

			}
		}

		// loading is cleared before the mapOpened callbacks run, so listeners see a map that is no
		// longer loading.
		loading = false;

		if(mapOperateListeners != null){
			for(MapOperateListener listener: mapOperateListeners){
				listener.mapOpened();
			}
		}

		opened = true;
		return result;
	}

	private void closeMap() {

		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"close()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}

		// Rendering is stopped first. Without a workspace, only that step and the flag resets at
		// the end take effect.
		stopRenderMap(true);
		if (workspace != null) {
			if (InternalHandle.getHandle(workspace) == 0) {
				throw new IllegalStateException(BundleMessages.getBundleMessage(
						"close()",
						"Map_CloseMapBeforeDisposeWksp", "mapping_resources"));
			}
			// The Java image size is preserved across jni_Close, in the same way as openMap does
			// around jni_Open.
			int width = getImageSizeWidth();
			int height = getImageSizeHeight();
			// Layer wrappers have their handles cleared before the native close, so no Java Layer
			// keeps a handle once the native map is closed.
			clearLayers();
			MapNative.jni_Close(getHandle());
			setImageSize(width, height);
			// The attached control is told the map closed and asked to redraw before the mapClosed
			// callbacks run.
			if(mapControl != null){
				mapControl.onMapClosed();
				mapControl.postInvalidate();
			}
			if(mapOperateListeners != null){
				for(MapOperateListener listener: mapOperateListeners){
					listener.mapClosed();
				}
			}
			// After closing, a workspace save no longer saves this map. setWorkspace with a
			// different workspace registers the listener again.
			if(mapSaveListener != null){
				workspace.removeMapSaveListener(mapSaveListener);
			}
			loading = false;
		}
		// Reset even when no workspace was set, so save() refuses to run until the map is opened
		// or associated again.
		opened = false;
		modified = false;

	}

	/**
	 * State shared between a caller of open or close and the worker thread it starts in OpenGL
	 * mode. The caller polls the volatile flags until the worker clears them.
	 */
	boolean openResult = false;
	volatile boolean opening = false;
	volatile boolean closing = false;
	public boolean open(String name) {		
		// Opening by name undoes an earlier close() marker, whichever path runs.
		closed = false;

		// Outside OpenGL mode the map opens on the calling thread, and exceptions from openMap
		// reach the caller directly.
		if(!Environment.isOpenGLMode()){
			return openMap( name);
		}else{
			final String mapName = name;
			opening = true;
			openResult = false;
			// OpenGL 模式下在单独的线程中打开，并等待其结束
			new Thread(){
				public void run() {
					super.run();
					// `openResult` is written by the worker before it clears `opening`, so the
					// waiting caller reads the result only after the write; if `openMap` throws,
					// `opening` is still cleared and the caller gets false.
					try {
						openResult = openMap( mapName);
					} finally {
						opening = false;
					}
				}
			}.start();			
			// Blocks the caller in 50 ms steps until the worker clears opening. Exceptions from
			// sleep, interrupts included, are ignored, so the wait goes on until the worker
			// finishes.
			while(opening){	

				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}

			}		
			return openResult;
		}
	}

	/**
	 * Does nothing if no Layers wrapper was ever built. Otherwise it clears each Layer's handle,
	 * empties the list and drops the wrapper, so the next getLayers builds one again.
	 */
	private void clearLayers()
	{
		if( layers != null)
		{
			ArrayList<Layer> list = layers.getLayerList();
			int count = list.size();
			for (int i = 0; i < count; i++) {
				list.get(i).clearHandle();
			}		
			list.clear();
			layers = null;
		}
	}

	/**
	 * @brief 关闭地图，并清空地图所包含的所有图层。
	 */
	public void close() {
		// closed is set before the work, so it is already true while closeMap runs, on this thread
		// or on the worker.
		closed = true;	
		if(!Environment.isOpenGLMode()){
			closeMap();
		}else{
			// As with open, OpenGL mode runs closeMap on a worker thread and blocks the caller
			// until that finishes.
			closing = true;
			// OpenGL 模式下在单独的线程中关闭，并等待其结束
			new Thread(){
				public void run() {
					super.run();
					try {
						closeMap();
					} finally {
						closing = false;
					}
				}
			}.start();

			// Same blocking wait as in `open`. `close` returns only after `closeMap` has run on
			// the worker thread, whether or not it threw.
			while(closing){

				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}

			}		
		}
	}

	boolean isOpened(){
		return opened;
	}

	/**
	 * The ratio must be above zero. After the native zoom, each listener is given the scale read
	 * back from native. No history entry is recorded and modified is not set.
	 */
	public void zoom(double ratio){
		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"zoom(double ratio)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		if(ratio <= 0){
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("ratio","Map_ZoomRatioShouldBePositive" ,"mapping_resources" ));
		}
		MapNative.jni_Zoom(getHandle(), ratio);
		for(MapParameterChangedListener listener : parameterChangedListeners){
			listener.scaleChanged(getScale());
		}
	}

	/**
	 * The offsets are passed unchecked. No listeners, history or modified flag are involved.
	 */
	public void pan(double directionX, double directionY){
		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"pan(double offsetX, double offsetY)", 
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		MapNative.jni_Pan(getHandle(), directionX, directionY);
	}

	/**
	 * @brief 地图的比例尺
	 *@return 地图的比例尺。
	 */
	public double getScale() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getScale()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		return MapNative.jni_GetScale(getHandle());
	}

	/**
	 * @brief 设置地图的比例尺。
	 * @param value 要设置的地图的比例尺。
	 */
	public void setScale(double value) {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setScale(double value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// Only negative scales are rejected, so 0 passes through to native.
		if (value < 0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("value","MapSacleShouldBePositive" ,"mapping_resources" ));
		}
		// Listeners get the requested value, not the value native settles on. Then the order is:
		// set modified, stop rendering, set the native scale, record history.
		for(MapParameterChangedListener listener : parameterChangedListeners){
			listener.scaleChanged(value);
		}
		modified = true;
		stopRenderMap(true);
		MapNative.jni_SetScale(getHandle(), value);
		if((mapControl != null) && (false == mapControl.restoringStatus))
		{
			MapStatusOperation operate = new MapStatusOperation();
			operate.mScale = value;
			operate.mOperation = Operation.SETSCALE;
			mMapStatusOperation.add(operate);
		}
	}

	/**
	 * @brief 获取二维地图支持的最大比例尺。
	 * @return 比例尺。
	 */
	public double getMaxScale() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setScale(double value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		return MapNative.jni_GetMaxScale(getHandle());
	}

	/**
	 * @brief 获取二维地图支持的最小比例尺。
	 * @return 比例尺。
	 */
	public double getMinScale() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setScale(double value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		return MapNative.jni_GetMinScale(getHandle());
	}

	public void viewEntire() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"viewEntire()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}

		// The Java-side image size is passed to native so the full extent fits the image the
		// wrapper tracks.
		int imageWidth = getImageSizeWidth();
		int imageHeight = getImageSizeHeight();

		MapNative.jni_ViewEntire(getHandle(), imageWidth, imageHeight);
		// Scale and center are read from native again for each listener, after the native view
		// change.
		for(MapParameterChangedListener listener : parameterChangedListeners){
			listener.scaleChanged(getScale());

			listener.boundsChanged(getCenter());
		}
		if(this.mapControl != null){
		}
		refresh();
		// The entry stores only VIEWENTIRE. Its scale, center and bounds keep their defaults,
		// since replaying it needs no values.
		if((mapControl != null) && false == mapControl.restoringStatus)
		{
			MapStatusOperation operate = new MapStatusOperation();
			operate.mOperation = Operation.VIEWENTIRE;
			mMapStatusOperation.add(operate);
		}
		
	}




	/**
	 * @brief 释放 Map 占用的资源
	 * <p />
	 * 一个实例一旦被释放，将无法再使用。
	 */
	public void dispose() {
		// Returns quietly when the map is not disposable or already disposed. A map wrapped with
		// setHandle(..., false), as in the control constructor, is therefore never deleted here.
		if(!getIsDisposable() || getHandle() == 0){
			return;
		}
		// The workspace must outlive the map. Disposing the workspace first makes this throw
		// before the map is closed or deleted.
		if (workspace != null && InternalHandle.getHandle(workspace) == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"dispose()", "Map_DontDisposeWkspBeforeMap",
					"mapping_resources"));
		}
		close();
		closed = false;
		// The native map is deleted before the Java handle is cleared, and every later call that
		// checks the handle then throws IllegalStateException.
		MapNative.jni_Delete(getHandle());
		clearHandle();
		// The tracking layer wrapper shares the native map's life, so its handle is cleared too.
		// Layer wrappers were already cleared by close.
		if (trackingLayer != null) {
			trackingLayer.clearHandle();
		}

		// Unregisters the save listener and drops it, so a later workspace save does not call into
		// this disposed map.
		if(workspace!= null){
			workspace.removeMapSaveListener(mapSaveListener);
			mapSaveListener = null;
		}
	}

	/**
	 * Static helper that lets other classes clear a map's handle without deleting the native map.
	 */
	protected static void clearHandle(Map map) {
		map.clearHandle();
	}

	/**
	 * Resets the native map, then pushes the Java image size into it so native and the imageWidth
	 * and imageHeight fields agree.
	 */
	private void resetMap()
	{
		MapNative.jni_Reset(getHandle());
		setImageSize(imageWidth, imageHeight);
	}
	AbstractMapControl getMapControl(){
		return mapControl;
	}
	/**
	 * @brief 刷新地图显示。
	 */
	public void refresh() {
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"refresh()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}

		// The control takes priority over the view. With neither attached, refresh only checks the
		// handle.
		if(mapControl != null){
			mapControl.refreshMap();
		}else if(mapView != null){
			mapView.refresh();
		}
		
		
	}

	/**
	 * Factories for the private handle-wrapping constructors: the control form passes false to
	 * setHandle, the surface-view form passes true.
	 */
	protected static Map createInstance(long mapHandle,
			AbstractMapControl mapControl) {
		return new Map(mapHandle, mapControl);
	}

	protected static Map createInstance(long mapHandle,
			MapSurfaceView mapView) {
		return new Map(mapHandle, mapView);
	}

	/**
	 * @brief 以XML格式返回地图的属性
	 * @return 地图的XML字符串
	 */
	public String toXML(){
		if (getHandle() == 0) {

			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"toXML()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// XML is produced only while a live workspace is associated. hasWorkspace returns false
		// for both a null and a disposed workspace.
		if(!hasWorkspace()){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"toXML()", "Map_WorkspaceIsEmpty",
					"mapping_resources"));
		}
		return MapNative.jni_ToXML(getHandle());

	}

	private boolean hasWorkspace() {

		if(workspace == null){
			return false;		
		}else if(InternalHandle.getHandle(workspace) == 0){
			return false;
		}
		return true;
	}

	/**
	 * Static entry point that takes the map explicitly. A null map is ignored, and each parameter
	 * listener gets the new angle.
	 */
	protected static void angleChangeCallback(Map map,double value){
		if(map != null){
			if(map.parameterChangedListeners != null){
				for(MapParameterChangedListener listener: map.parameterChangedListeners){
					listener.angleChanged(value);
				}
			}
		}
	}
	/**
	 * Forwarded only to an attached map control. With just a MapView attached, nothing happens.
	 */
	protected static void refreshCallBack(Map map){
		if(map != null && map.mapControl != null){
			map.mapControl.refreshCallback();
		}else if(map != null && map.mapView != null){
		}
	}

	protected static void mapLoadedCallback(Map map){
		if(map != null){
			if(map.mapLoadedListener != null){
				map.mapLoadedListener.onMapLoaded();
			}
		}
	}
	/**
	 * Timer start and end are forwarded to the map control with the timer id. Without a control
	 * they are dropped.
	 */
	protected static void onTimerStart(Map map, int timerID){
		if(map != null && map.mapControl !=null){
			map.mapControl.onTimerStart(timerID);
		}else if(map != null && map.mapView !=null){
		}
	}

	protected static void onTimerEnd(Map map, int timerID){
		if(map != null && map.mapControl !=null){
			map.mapControl.onTimerEnd(timerID);
		}else if(map != null && map.mapView !=null){
		}
	}

	/**
	 * 设置DPI值，单位为每英寸像素数
	 * @param dpi DPI值
	 */
	public void setMapDPI(double dpi) {
		// Unlike most setters, the DPI, full-screen and real-time paint methods pass getHandle()
		// to native with no disposed check.
		MapNative.jni_SetMapDPI(getHandle(), dpi);
	}

	/**
	 * 返回当前DPI值，单位为每英寸像素数
	 * @return 当前DPI值
	 */
	public double getMapDPI() {
		return MapNative.jni_GetMapDPI(getHandle());
	}

	/**
	 * 设置是否使用系统DPI，true为使用系统DPI，false为正常DPI。
	 * 地图中有影像图层时不做设置。
	 * @param bUseSystemDPI 是否使用系统DPI
	 */
	public void setUseSystemDPI(boolean bUseSystemDPI) {
	    // Scans the layers from the highest index down. The first layer whose dataset type is
	    // IMAGE makes the method return without any native call. For example, with three layers
	    // and an image dataset at index 1, the loop stops at i = 1 and the DPI setting stays as it
	    // was.
	    Layers layers=this.getLayers();
	    for (int i=layers.getCount()-1;i>=0;i--){
	        Layer layer=layers.get(i);
	        if (layer.getDataset().getType().equals(DatasetType.IMAGE)){
	            return ;
	        }
	    }		
		MapNative.jni_SetUseSystemDPI(getHandle(), bUseSystemDPI);

	}

	/**
	 * 返回当前是否使用系统DPI
	 * @return 是否使用系统DPI
	 */
	public boolean isUseSystemDPI()
	{
		return MapNative.jni_IsUseSystemDPI(getHandle());
	}

	/**
	 *设置全屏幕绘制模式，关闭时地图角度重置为0
	 * @param fullScreenDrawModel 为true则为全屏幕绘制模式，反之为正常绘制模式
	 */
	public void setFullScreenDrawModel(boolean fullScreenDrawModel)
	{
		// Turning full-screen drawing off also resets the native angle to 0. Turning it on leaves
		// the angle unchanged.
		MapNative.jni_SetFullScreenDrawModel(getHandle(), fullScreenDrawModel);
		if (!fullScreenDrawModel)
		{
			MapNative.jni_SetAngle(getHandle(),0);
		}

	}

	/**
	 * 返回是否为全屏绘制模式
	 * @return 是否为全屏绘制模式
	 */
	public boolean isFullScreenDrawModel() {
		return MapNative.jni_IsFullScreenDrawModel(getHandle());
	}

	/**
	 *设置是否实时绘图
	 * @param isRealTimePaintEnabled 是否实时绘图
	 */
	public void setRealTimePaintEnabled(boolean isRealTimePaintEnabled) 
	{
		MapNative.jni_SetRealTimePaintEnabled(getHandle(), isRealTimePaintEnabled);
	}

	/**
	 * 返回是否开启实时绘图模式
	 * @return 是否开启实时绘图模式
	 */
	public boolean isRealTimePaintEnabled()
	{
		return MapNative.jni_IsRealTimePaintEnabled(getHandle());
	}

	/**
	 * 批量转换点为象素点
	 * @param mapPoint 地理坐标点集合
	 * @return 像素点列表
	 */
	public ArrayList<Point> convertToPiexl(Point2Ds mapPoint) {
		// Disposed maps and null input both throw IllegalStateException. An empty Point2Ds calls
		// native with count 0 and returns an empty list.
		if (getHandle() == 0) {

			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"toXML()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		if(mapPoint == null){

			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"convertToPiexl()", "Global_ArgumentNull",
					"mapping_resources"));			
		}
		int pointCount = mapPoint.getCount();
		ArrayList<Point> pointList = new ArrayList<Point>();

		double[] pointX = new double[pointCount];
		double[] pointY = new double[pointCount];
		int[] inClientX = new int[pointCount];
		int[] inClientY = new int[pointCount];

		// Coordinates are copied into parallel x and y arrays so the whole batch goes to native in
		// one call instead of one call per point.
		for(int i = 0; i< pointCount; i++)
		{
			pointX[i] = mapPoint.getItem(i).getX();
			pointY[i] = mapPoint.getItem(i).getY();
		}
		double offsetY = 0;
		if(mapControl != null){
			offsetY = mapControl.getOffsetY();
		}		

		// Native writes the results into inClientX and inClientY. Unlike mapToPixel, no OpenGL
		// mode flag is passed.
		MapNative.jni_ConvertToPiexl(getHandle(), pointX, pointY, inClientX, inClientY, pointCount, offsetY);	

		for(int i=0; i<pointCount; i++)
		{
			Point pixelPoint = new Point(inClientX[i], inClientY[i]);
			pointList.add(pixelPoint);
		}
		return pointList;
	}
	/**
	 * @brief 设置地图加载完成的回调。
	 * @param listener 地图加载完成的回调对象。
	 */
	public void setMapLoadedListener(MapLoadedListener listener)
	{
		// Holds a single listener, which mapLoadedCallback invokes. Setting a new one replaces the
		// old one, and null removes it.
		mapLoadedListener = listener;
	}

	/**
	 * @brief 获取地图加载完成的回调。
	 * @return 地图加载完成的回调对象。
	 */
	public MapLoadedListener getMapLoadedListener()
	{
		return mapLoadedListener;
	}
	/**
	 * 	获取屏幕N个像素在地图上代表的距离
	 * @param pixel 屏幕上的像素个数。
	 * @return 屏幕上N个像素在地图上代表的距离。
	 */
	double getMapDistanceForPixels(double pixel){
		// 以屏幕左上角为起点，取其下方 pixel 个像素处的点计算地图距离
		Point startPoint = new Point(0, 0);
		// The pixel count is truncated to an int, so 10.9 pixels measures the same as 10. Both the
		// x and y differences are used because the two map points need not share an x, for example
		// on a rotated map.
		Point oppositePoint =new Point(0, (int)pixel);

		Point2D startMapPoint = pixelToMap(startPoint);
		Point2D oppositeMapPoint = pixelToMap(oppositePoint);
		double x = startMapPoint.getX() - oppositeMapPoint.getX();
		double y = startMapPoint.getY() - oppositeMapPoint.getY();
		// Euclidean distance between the two converted points. For example, map points (100, 500)
		// and (100, 460) give sqrt(0 + 1600) = 40.
		return Math.sqrt(x*x + y*y);
	}

	/**
	 * Reports the Java opened flag, not a native state query.
	 */
	public static boolean isMapOpen(Map map){
		return map.isOpened();
	}


	public static long getNetArithmetic(Map map){
		return map.getNetArithmeticHandle();
	}
	/**
	 * Forwards the native map handle and returns the native result as a raw long.
	 */
	long getNetArithmeticHandle() {

		return MapNative.jni_GetNetArithmetic(this.getHandle());

	}

	private Legend legend;
	/**
	 * 获取地图的图例，每次调用都会新建图例对象
	 * @return 地图的图例
	 */
	public Legend getLegend(){
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getLegend()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// A new Legend is built on every call and replaces the stored one, so earlier returned
		// legends are not reused.
		legend = new Legend(this);				
		return legend;

	}

	/**
	 * 保存修改的地图，若地图被修改过，则需要手动保存地图，以免丢失地图的修改信息
	 * Save the map manually if the map was modified
	 * */
	public boolean save() throws Exception
	{
		// opened is checked before the handle. A disposed map has already run close(), so it
		// reports "closed" rather than "disposed".
		if(!opened){
			throw new Exception("This map was closed.");		
		}
		if(getHandle() == 0 ){
			throw new  Exception("This map was disposed.");
		}
		if(workspace == null){
			throw new Exception("No associated workspace, please call setWorkspace() first.");
		}
		if(InternalHandle.getHandle(workspace) == 0){
			throw new Exception("The associated workspace was disposed.");
		}		

		// For a map named "UntitledMap" or with an empty name, the candidate is the name of the
		// layer at the highest index. If that still equals "UntitledMap" (for example when there
		// are no layers), "_1" is appended. Native then supplies an unoccupied variant, and that
		// name is set on the map before saving.
		String mapName = getName();
		int layersCount = getLayers().getCount();											
		if(mapName.isEmpty()||mapName.equals("UntitledMap")){

			if(layersCount>0){
				mapName = getLayers().get(layersCount-1).getName();
			}
			if(mapName.equals("UntitledMap")){
				mapName +="_1";
			}			
			mapName = getUnoccupiedMapName(mapName);
			MapNative.jni_SetName(getHandle(),mapName);
		}				

		// save and save(String) pass true to jni_SaveAs, and saveAs passes false.
		return MapNative.jni_SaveAs(getHandle(), mapName, true);
	}

	/**
	 * 保存到指定的名称定地图
	 * @param mapName 地图名称
	 * @return 成功则返回true，失败则抛出异常
	 * @throws Exception 
	 */
	public boolean save(String mapName) throws Exception
	{
		if(!opened){
			throw new Exception("This map was closed.");		
		}
		if(getHandle() == 0 ){
			throw new  Exception("This map was disposed.");
		}
		if(mapName == null){
			throw new Exception ("The parameter is null");
		}
		if(mapName.equals("")){
			throw new Exception ("The parameter is empty.");
		}
		if(workspace == null){
			throw new Exception("No associated workspace, please call setWorkspace() first.");
		}
		if(InternalHandle.getHandle(workspace) == 0){
			throw new Exception("The associated workspace was disposed.");
		}
		String currentMapName = getName();
		// A name held by another map is rejected. The map's own current name saves in place
		// without renaming. A new name renames the native map first. For example, a map named "A"
		// can save("A") or save("B"), but save("C") fails if another map is already named "C".
		int mapIndex = workspace.getMaps().indexOf(mapName);

		if((mapIndex >=0)&&(!mapName.equals(currentMapName))){
			String errorReason = "The map , "+ mapName+", is duplicated.";
			throw new Exception(errorReason);
		}
		if(mapIndex == -1){
			MapNative.jni_SetName(getHandle(), mapName);
		}

		return MapNative.jni_SaveAs(getHandle(), mapName,true);
	}

	/**
	 *  地图另存为
	 * @param mapName 地图名称
	 * @return 成功则返回true，失败则抛出异常
	 * @throws Exception 
	 */
	public boolean saveAs(String mapName) throws Exception
	{
		if(!opened){
			throw new Exception("This map was closed.");		
		}
		if(getHandle() == 0 ){
			throw new  Exception("This map was disposed.");
		}
		if(mapName == null){
			throw new Exception ("The parameter is null");
		}
		if(mapName.equals("")){
			throw new Exception ("The parameter is empty.");
		}
		if(workspace == null){
			throw new Exception("No associated workspace, please call setWorkspace() first.");
		}
		if(InternalHandle.getHandle(workspace) == 0){
			throw new Exception("The associated workspace was disposed.");
		}		
		// Any existing name is rejected, even this map's own. The native name is not changed
		// before jni_SaveAs.
		int mapIndex = workspace.getMaps().indexOf(mapName);

		if((mapIndex >=0)){
			String errorReason = "The map , "+ mapName+", is duplicated.";
			throw new Exception(errorReason);
		}

		return MapNative.jni_SaveAs(getHandle(), mapName,false);
	}

	/**
	 * Called through the workspace save listener. It returns null when nothing needs saving or
	 * when the save fails. Exceptions from save() are printed and swallowed. A successful save
	 * clears the Java and layer modified flags and returns the saved name.
	 */
	private String saveMapAndGetName(){
		boolean saveRet = false;
		String mapName = null;
		if(needsSave()){
			try {
				saveRet = save();
			} catch (Exception e) {			
				e.printStackTrace();
			}
			if(saveRet){
				mapName = getName();
				clearModified();
			}
		}
		return mapName;
	}
	private String getUnoccupiedMapName(String mapName){
		return MapNative.jni_GetUnoccupiedMapName(getHandle(),mapName);
	}

	/**
	 * A save is needed if the Java flag is set or if the layers report changes. Calling getLayers
	 * here also creates the layers wrapper that clearModified uses later.
	 */
	private boolean needsSave(){
		boolean needsSave = false;
		if(modified){
			needsSave = true;
		}else{
			Layers layers = getLayers();
			if(layers.isModified()){
				needsSave = true;
			}
		}
		return needsSave;  
	}
	/**
	 * Uses the layers field directly. In the save path, needsSave and save have already built it
	 * through getLayers.
	 */
	private void clearModified(){
		modified = false;
		layers.clearModified();		
	}

	/**
	 * Static wrappers around the package-private cached-view-bounds accessors.
	 */
	protected static Rectangle2D getCacheBounds(Map map) {
		return map.getCachedViewBounds();
	}
	public static void setCacheBounds(Map map, Rectangle2D rect) {
		map.setCachedViewBounds(rect);
	}

	/**
	 *	设置用户编辑范围。
	 * @param rect 用户编辑范围，宽度和高度都不能小于零
	 */
	public void setUserEditBounds(Rectangle2D rect){
		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setUserEditBounds(Rectangle2D rect)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		if (rect == null) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("rect" ,"Global_ArgumentNull"  ,"mapping_resources" ));
		}
		// As in setViewBounds, zero width or height is allowed and only negative sizes are
		// rejected.
		if (rect.getHeight() < 0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("rect" ,"Map_ViewBoundsHeightShouldBePositive"  ,"mapping_resources" ));
		}
		if (rect.getWidth() < 0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("rect" ,"Map_ViewBoundsWidthShouldBePositive"  ,"mapping_resources" ));
		}
		MapNative.jni_SetUserEditBounds(getHandle(), rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());

	}
	/**
	 *	返回用户编辑范围。
	 *	 @return 用户编辑范围
	 */
	public Rectangle2D getUserEditBounds()
	{
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getUserEditBounds()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		double[] bounds = new double[4];
		MapNative.jni_GetUserEditBounds(getHandle(), bounds);
		return new Rectangle2D(bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	/**
	 * 	设置地图的最小比例尺，并刷新地图
	 *  @param value 最小的比例尺
	 */
	public void setMinScale(double value)
	{
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setScale(double value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// Negative values are rejected and zero is allowed. The map is refreshed right after the
		// native change, unlike setScale.
		if (value < 0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("value","Global_ArgumentShouldNotBeNegative" ,"mapping_resources" ));
		}
		MapNative.jni_SetMinScale(getHandle(), value);
		refresh();
	}

	/**
	 * 	设置地图的最大比例尺，并刷新地图
	 *  @param value 最大的比例尺
	 */
	public void setMaxScale(double value)
	{
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setScale(double value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		if (value < 0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("value","Global_ArgumentShouldNotBeNegative" ,"mapping_resources" ));
		}
		MapNative.jni_SetMaxScale(getHandle(), value);
		refresh();
	}
	/**
	 * @return  比例尺只显示模式是否打开
	 */
	public boolean isVisibleScalesEnabled(){
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"isVisibleScalesEnabled()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		return MapNative.jni_IsVisibleScalesEnabled(getHandle());
	}

	/**
	 * 打开或者关闭比例尺只显示模式，打开后只显示指定的比例尺。
	 * @param visible 是否打开
	 */
	public void setVisibleScalesEnabled(boolean visible){
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setVisibleScalesEnabled()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		MapNative.jni_SetVisibleScalesEnabled(getHandle(),visible);
	}

	/**
	 *  取得地图所限制显示范围的比例尺。
	 * @return  比例尺数组
	 */
	public double[] getVisibleScales(){
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getVisibleScales()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		return MapNative.jni_GetVisibleScales(getHandle());
	}

	/**
	 * 配合setVisibleScalesEnabled函数使用
	 * @param scales 比例尺数组
	 */
	public void setVisibleScales(double[] scales){
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setVisibleScales()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// A null array is rejected before native is called.
		if (scales == null) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setVisibleScales()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		MapNative.jni_SetVisibleScales(getHandle(),scales);
	}

	public MapColorMode getColorMode(){
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getColorMode()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// The native integer is converted to MapColorMode through EnumHelper. setColorMode
		// converts the other way.
		int value = MapNative.jni_GetColorMode(getHandle());
		MapColorMode mapColorMode = (MapColorMode)EnumHelper
				.fromUgcValue(MapColorMode.class, value);
		return mapColorMode;
	}
	public void setColorMode(MapColorMode value){
		if (getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setColorMode(MapColorMode value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources"));
		}
		if (value == null) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("mapColorMode", "Global_ArgumentNull","mapping_resources"));
		}
		
		int colorModeValue = EnumHelper.toUgcValue(value);
		MapNative.jni_SetColorMode(getHandle(), colorModeValue);
	}
	/**
	 * Static bridge for native projection transforms. It copies the native 2D and 3D point buffers
	 * into Java objects, lets the shared translator change them, writes them back, and returns the
	 * translator's flag, or false when no translator is set.
	 */
	static boolean prjTranslateCallBack(
			boolean isForward, 
			long pointsHandle, int count,
			long points3DHandle, int count3D)
	{
		double[] xValues   = new double[count];
		double[] yValues   = new double[count];
		Point2D points[] = new Point2D[count];
		
		double[] zValues    = new double[count3D];
		double[] xValues3   = new double[count3D];
		double[] yValues3   = new double[count3D];
	
		Point3D points3D[] = new Point3D[count3D];
		
		// 点的源值
		MapNative.jni_GetPoints(pointsHandle,xValues,yValues,points3DHandle,zValues, xValues3, yValues3);
		// The array lengths come from the native counts, so `count` 0 leaves the 2D array empty
		// and the loop does nothing.
		for (int i=0;i<points.length;i++){
			points[i]=new Point2D(xValues[i],yValues[i]);		
		}
		for (int i=0;i<points3D.length;i++){
			// Point3D is built from the z, x and y arrays in that order, and written back with
			// getX to z, getY to x and getZ to y, so each value returns to its own array. For
			// example, z 5, x 1, y 2 becomes Point3D(5, 1, 2) and comes back as z 5, x 1, y 2.
			points3D[i]=new Point3D(zValues[i],xValues3[i],yValues3[i]);		
		}		
		boolean translated = firePrjCoordSysTranslator(isForward,points,points3D);
		
		// 回写点
		for (int i=0;i<points.length;i++){
			xValues[i]=points[i].getX();
			yValues[i]=points[i].getY();
		}
		for (int i=0;i<points3D.length;i++){
			zValues[i]=points3D[i].getX();
			xValues3[i]=points3D[i].getY();
			yValues3[i]=points3D[i].getZ();		
		}			
		// Points are written back even when the translator returned false or none is set. In that
		// case native gets back the values it supplied, unless the translator edited them.
		MapNative.jni_SetPoints(pointsHandle,xValues,yValues,points3DHandle,zValues, xValues3, yValues3);
		return translated;
	}

	/**
	 * Registers this map's native transform hook with the source and target projection handles,
	 * then stores the translator in the static field. The value itself is stored without a null
	 * check.
	 */
	public synchronized void setPrjCoordSysTransListener(PrjCoordSysTranslatorListener value,PrjCoordSys srcPrjCoordSys,PrjCoordSys desPrjCoordSys) {
		if (getHandle() == 0) {

			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setPrjCoordSysTransListener(PrjCoordSysTranslatorListener l, PrjCoordSys srcPrjCoordSys, PrjCoordSys desPrjCoordSys)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		if (srcPrjCoordSys==null||srcPrjCoordSys.getHandle()==0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage(
					"srcPrjCoordSys", "Global_ArgumentNull", "mapping_resources"));
		}
		if (desPrjCoordSys==null||desPrjCoordSys.getHandle()==0) {
			throw new IllegalArgumentException(BundleMessages.getBundleMessage(
					"desPrjCoordSys", "Global_ArgumentNull", "mapping_resources"));
		}
		MapNative.jni_SetGeoCoordSysTransListener(this,srcPrjCoordSys.getHandle(),desPrjCoordSys.getHandle());
		prjCoordSysTranslatorListener = value;

	}
	/**
	 * The argument is not compared with the stored translator. The native hook is removed and the
	 * static translator cleared regardless of which listener is passed.
	 */
	public synchronized void removePrjCoordSysTransListener(PrjCoordSysTranslatorListener value) {
		if (getHandle() == 0) {

			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"removePrjCoordSysTransListener(PrjCoordSysTranslatorListener l)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		MapNative.jni_RemoveGeoCoordSysTransListener(this);
		prjCoordSysTranslatorListener = null;
	}

	protected static boolean firePrjCoordSysTranslator(boolean isForward, Point2D[] points, Point3D[] points3D) {
		if (prjCoordSysTranslatorListener != null) {
			return prjCoordSysTranslatorListener.translateCoordSys(isForward, points, points3D);
		}
		return false;
	}

	/**
	 * @brief 设置地图是否为动态投影，并指定投影坐标系统。
	 * @param value 地图是否为动态投影。
	 * @param prjCoordSys 投影坐标系统。
	 */
	public void setDynamicProjection(boolean value, PrjCoordSys prjCoordSys) {
		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage("setPrjCoordSys(PrjCoordSys value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		if (prjCoordSys == null||InternalHandleHelper.getHandle(prjCoordSys)==0) {

			throw new IllegalArgumentException(BundleMessages.getBundleMessage("value" ,"Global_ArgumentNull"  ,"mapping_resources" ));
		}
		// Marks the map modified before sending the flag and the projection handle to native in a
		// single call.
		modified = true;
		long prjHandle = InternalHandleHelper.getHandle(prjCoordSys);
		MapNative.jni_SetDynamicProjection(getHandle(), value, prjHandle);
	}

	/**
	*  @brief 设置地图是否进行 Alpha 叠加。
	*  @param value 是否进行 Alpha 叠加
	  */
	public void setAlphaOverlay(boolean value) {
		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setPrjCoordSys(PrjCoordSys value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}

		MapNative.jni_SetAlphaOverlay(getHandle(), value);
	}
	
	/**
	* @brief 返回地图动态投影时的转换方法。
	*  @return 地图动态投影时的转换方法
	*/
	public CoordSysTransMethod getDynamicPrjTransMethond()
	{
		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setPrjCoordSys(PrjCoordSys value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// The native integer is converted to CoordSysTransMethod through EnumHelper. The setter
		// sends coordSysTransMethod.value() to native.
		int value = MapNative.jni_GetTransMethod(getHandle());
		return (CoordSysTransMethod) EnumHelper.fromUgcValue(CoordSysTransMethod.class, value);
	}
	
	/**
	* @brief 设置地图动态投影时的转换方法。
    * @param coordSysTransMethod 地图动态投影时的转换方法
	*/
	public void setDynamicPrjTransMethond( CoordSysTransMethod coordSysTransMethod)
	{
		if(getHandle() == 0)	{
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setPrjCoordSys(PrjCoordSys value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		MapNative.jni_SetTransMethod(getHandle(), coordSysTransMethod.value());
	}
	
	/**
	* @brief  地图动态投影过程中的转换参数。
	*  @return 地图动态投影过程中的转换参数。
	*/
	public CoordSysTransParameter getDynamicPrjTransParameter(){
	    if(getHandle() == 0){
	        throw new IllegalStateException(BundleMessages.getBundleMessage(
	                "setPrjCoordSys(PrjCoordSys value)", "Handle_ObjectHasBeenDisposed",
	                "mapping_resources"));
	    }
	   
	    // The wrapper is built once from the native handle, passed false as its second argument,
	    // and reused on later calls.
	    if (dynamicPrjTransParameter == null) {
	        long transParameterHandle = MapNative.jni_GetTransParameter(getHandle());
	        dynamicPrjTransParameter = new CoordSysTransParameter(transParameterHandle, false);
	      
	    }
	    return dynamicPrjTransParameter;
	}
	
	/**
	* @brief 设置地图动态投影过程中的转换参数。
	*/
	public void setDynamicPrjTransParameter(CoordSysTransParameter value) {
	    if (getHandle() == 0) {
	        throw new IllegalStateException(BundleMessages.getBundleMessage("setPrjCoordSys(PrjCoordSys value)",
	                "Handle_ObjectHasBeenDisposed","mapping_resources"));
	    }
	    // A null parameter and one with a zero handle are both reported as Global_ArgumentNull.
	    long valHandle = value == null ? 0 : InternalHandleHelper.getHandle(value);
	    if (valHandle == 0) {
	        throw new IllegalArgumentException(BundleMessages.getBundleMessage("value", "Global_ArgumentNull",
	                "mapping_resources"));
	    }
	    MapNative.jni_SetTransParameter(getHandle(), valHandle);
	}
	
	/**
	* @brief 根据指定的地图区域，将当前地图输出为影像数据集
	* @param datasourceResult 结果数据集所在的数据源
	* @param datasetResultName 结果数据集名称
	* @param resolution 结果数据集的分辨率
	* @param region 输出的地图区域
	* @param encodeType 结果数据集的编码类型
	* @return 输出生成的结果数据集，失败时返回 null
	*/
	public DatasetImage outputMapToDatasetImage(Datasource datasourceResult, String datasetResultName, double resolution, Rectangle2D region, EncodeType encodeType)
	{
	    // The datasource must be non-null and not disposed, and the dataset name must be available
	    // in it, before any size is computed.
	    if (datasourceResult == null)
	    {
	        throw new IllegalArgumentException(BundleMessages.getBundleMessage("datasource", "Global_ArgumentNull", "mapping_resources"));
	    }
	    long hDatasource = InternalHandle.getHandle(datasourceResult);
	    if (hDatasource==0)
	    {
            throw new IllegalArgumentException(BundleMessages.getBundleMessage("datasource", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources"));
	    }
	    if (!datasourceResult.getDatasets().isAvailableDatasetName(datasetResultName))
	    {
	        throw new IllegalArgumentException(BundleMessages.getBundleMessage("datasetName", "Layer_ArgumentOfDatasetNameIsIllegal", "mapping_resources"));
	    }
		// The pixel size is the region's extent divided by resolution, truncated. A 1000-unit-wide
		// region at resolution 10 gives 100 pixels. At resolution 200 it gives 5, which fails the
		// check below.
		int width = (int) (region.getWidth() / resolution);
		int height = (int) (region.getHeight() / resolution);
		// Each dimension must be at least 10 pixels, otherwise the resolution is rejected as too
		// high.
		if (width < 10 || height < 10)
		{
			throw new IllegalArgumentException(BundleMessages.getBundleMessage("resolution", "ResolutionIsTooHigh", "mapping_resources"));
		}
		double[] bounds = new double[4];
		bounds[0] = region.getLeft();
		bounds[1] = region.getBottom();
		bounds[2] = region.getRight();
		bounds[3] = region.getTop();
		
		int encodeTypeValue = EnumHelper.toUgcValue(encodeType);
		long datasetHandle = MapNative.jni_OutputMapToDatasetImage(getHandle(), this, hDatasource, datasetResultName, resolution, bounds, encodeTypeValue);
		DatasetImage datasetImage = null;
		// A zero native handle returns null. Otherwise the result is wrapped as an IMAGE dataset
		// and added to the datasource's Datasets collection before it is returned.
		if (datasetHandle != 0)
		{
		    datasetImage = (DatasetImage)DatasetFactory.createDataset(datasetHandle, DatasetType.IMAGE, datasourceResult);
            DatasetsHelper.addDataset(datasourceResult.getDatasets(), datasetImage);
		}
		return datasetImage;
	}
	
	/**
	* @brief 获取地图中的点重叠显示选项
	* @return 地图中的点重叠显示选项
	*/
	public MapOverlapDisplayedOptions getOverlapDisplayedOptions()
	{
		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"getOverlapDisplayedOptions()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// Built once from the first non-zero native handle, with false as the second argument. A
		// zero handle returns null and is retried on the next call.
		if (overlapDisplayedOptions == null)
		{
			long overlapHandle = MapNative.jni_GetOverlapDisplayedOptionsHandle(getHandle());
			if(overlapHandle != 0){
				overlapDisplayedOptions = new MapOverlapDisplayedOptions(overlapHandle, false);
					
			}
		}
		return overlapDisplayedOptions;
	}
	
	/**
	* @brief 设置地图中的点重叠显示选项
	* @param options 地图中的点重叠显示选项
	*/
	public void setOverlapDisplayedOptions(MapOverlapDisplayedOptions options)
	{
		if(getHandle() == 0){
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setOverlapDisplayedOptions(MapOverlapDisplayedOptions value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		// Null options and options with a zero handle both throw Global_ArgumentNull. Otherwise
		// the handle goes straight to native.
		if (options == null||InternalHandleHelper.getHandle(options)==0) {

			throw new IllegalArgumentException(BundleMessages.getBundleMessage("value" ,"Global_ArgumentNull"  ,"mapping_resources" ));
		}

		long handle = InternalHandleHelper.getHandle(options);
		MapNative.jni_SetOverlapDisplayedOptionsHandle(getHandle(), handle);
	}
	
	/**
	* @brief 获取地图中的点是否允许重叠显示
	* @return 地图中的点是否允许重叠显示
	*/
	public boolean isOverlapDisplayed()
	{
		if(getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"isOverlapDisplayed()", "Handle_ObjectHasBeenDisposed", "mapping_resources"));
		}
		
		return MapNative.jni_GetIsOverlapDisplayed(getHandle());
	}

	
	/**
	* @brief 设置地图中的点是否允许重叠显示
	* @param value 地图中的点是否允许重叠显示
	*/
	public void setOverlapDisplayed(boolean value)
	{
		if(getHandle() == 0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setOverlapDisplayed(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources"));
		}
		
		MapNative.jni_SetIsOverlapDisplayed(getHandle(), value);
	}
	
	/**
	* @brief
	* <p /> <p />	设置图层对象在指定屏幕大小(gridSize*gridSize)范围内集中显示为一个图标 </p>
	*/
	public void setGridSize(int value)
	{
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setOverlapDisplayed(boolean value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
	
		// The grid size is passed to native with no range check.
		MapNative.jni_SetGridSize(getHandle(), value)	;
	}
	
	/**
	* @brief
	* <p /> <p />	获取图层对象在指定屏幕大小(gridSize*gridSize)范围内集中显示为一个图标的网格大小 </p>
	*/
	public int getGridSize()
	{
		if (getHandle()==0) {
			throw new IllegalStateException(BundleMessages.getBundleMessage(
					"setOverlapDisplayed(boolean value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources"));
		}
		return  MapNative.jni_GetGridSize(getHandle());
	}

	
}
