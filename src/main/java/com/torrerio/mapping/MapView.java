/*
 * Stacks a base map control, any overlay map controls and five full-size layers (heat map,
 * dynamic, callout, navigation, chart) as children of one RelativeLayout. The one-argument addView
 * routes each added view to a layer by its type. Callouts are re-anchored on every layout pass by
 * converting their map coordinates to pixels through the base control's map. Overlay maps are kept
 * in step by touch listeners that either forward each event to every control or copy the touched
 * control's center and scale to the rest. Child removal on this view is ignored unless the removal
 * flag is set around the call.
 */
package com.torrerio.mapping;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.mapping.dyn.DynamicView;
import com.torrerio.mapping.imChart.ChartView;

import java.util.LinkedHashMap;
import java.util.Vector;

public class MapView extends RelativeLayout {
	private Context context;
	private MapControl mapControl;
	/**
	 * Index 0 is the base control created in init; it is the source map for syncMap, and overlay
	 * controls follow it in the order they were added.
	 */
	private Vector<MapControl> mapControls = new Vector<MapControl>();
	private NaviView naviView;
	private NaviView2 naviView2;
	private NaviView3 naviView3;
	private CarOverlayView carOverlayView;
	/**
	 * Gates the seven removal overrides below; callers set it true just around a removal and back
	 * to false afterwards.
	 */
	private boolean viewRemovalEnabled = false;

	/**
	 * Insertion order is kept, so keyed callouts are laid out in the order they were added.
	 */
	private java.util.Map<String, View> calloutsByKey = new LinkedHashMap<String, View>();
	private Vector<View> calloutList = new Vector<View>();
	/**
	 * Index 0 is added to the dynamic layer last, so it is drawn above every other dynamic view.
	 */
	Vector<DynamicView> dynamicViews = new Vector<DynamicView>();
	Vector<HeatMap> heatMaps = new Vector<HeatMap>();
	Vector<ChartView> chartViews = new Vector<ChartView>();
	private Vector<View> overlayViews = new Vector<View>();
	/**
	 * Scratch values written by updateAnchor and read straight after by layoutCallout, so the two
	 * calls must stay paired.
	 */
	private int anchorX;
	private int anchorY;
	/**
	 * Counts keyed and unkeyed callouts together; the 500 limit in both addCallout methods reads
	 * this one counter.
	 */
	private int calloutCount = 0;

	private RelativeLayout naviLayer = null;
	private RelativeLayout calloutLayer = null;
	private RelativeLayout dynamicLayer = null;
	private RelativeLayout chartLayer = null;
	private RelativeLayout heatMapLayer = null;
	private MapDynParams dynParams = null;
	private boolean naviInitialized = false;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		// In the layout editor no map or layers are created, and onLayout falls back to plain
		// RelativeLayout layout.
		if (this.isInEditMode()) {
			return;
		}

		mapControl = new MapControl(context);
		mapControl.setMapView(this);
		mapControls.add(mapControl);

		mapControl.setRefreshListener(new RefreshListener() {
			@Override
			public void mapRefresh() {
				// Requests layout so callouts are re-anchored to the refreshed map, then refreshes
				// any UserMapView among the overlay views.
				requestLayout();
				for (View v : overlayViews) {
					if (v instanceof UserMapView) {
						((UserMapView) v).refresh();
					}
				}
			}
		});

		// Child order after init is base control, heat map, dynamic, callout, navigation, chart;
		// getMapControl and onLayout rely on the base control being at index 0.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		addView(mapControl, params);

		heatMapLayer = new RelativeLayout(context);
		addView(heatMapLayer, params);

		dynamicLayer = new RelativeLayout(context);
		addView(dynamicLayer, params);

		calloutLayer = new RelativeLayout(context);
		addView(calloutLayer, params);

		naviLayer = new RelativeLayout(context);
		addView(naviLayer, params);

		dynParams = new MapDynParams(context, this);

		chartLayer = new RelativeLayout(context);
		addView(chartLayer, params);
	}

	/**
	 * 布局地图控件、各图层以及所有CallOut
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (isInEditMode()) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}

		((MapControl) (getChildAt(0))).layout(0, 0, right - left, bottom - top);
		// Overlay controls start at index 1 of mapControls, since the base control was laid out
		// just above through child 0.
		for (int i = 1; i < mapControls.size(); i++) {
			mapControls.get(i).layout(0, 0, right - left, bottom - top);
		}
		chartLayer.layout(0, 0, right - left, bottom - top);
		dynamicLayer.layout(0, 0, right - left, bottom - top);
		heatMapLayer.layout(0, 0, right - left, bottom - top);
		calloutLayer.layout(0, 0, right - left, bottom - top);

		// 布局Callout列表
		for (Object key : calloutsByKey.keySet()) {
			CallOut callout = (CallOut) calloutsByKey.get(key);
			if (callout != null) {
				layoutCallout(callout);
			}
		}
		
		// 布局Callout列表
		for (int i = 0; i < calloutList.size(); i++) {
			CallOut callout = (CallOut) calloutList.get(i);
			if (callout != null) {
				layoutCallout(callout);
			}
		}

		naviLayer.layout(0, 0, right - left, bottom - top);
	}

	private void layoutCallout(CallOut callout) {
		// Must run first, since the switch below reads the anchor fields it writes.
		updateAnchor(callout);

		int width = callout.getMeasuredWidth();
		int height = callout.getMeasuredHeight();
		// A callout that has not been measured yet is skipped and keeps its previous position.
		if (width == 0 || height == 0) {
			return;
		}

		CalloutAlignment alignment = callout.getStyle();
		// The alignment names the callout corner or edge that sits on the anchor. Example: anchor
		// (100, 200), width 40, height 20 with BOTTOM gives (80, 180, 120, 200), centered above
		// the point; halving uses integer division, so an odd width of 41 is laid out 40 pixels
		// wide.
		switch (alignment) {
		case LEFT_TOP:
			callout.layout(anchorX, anchorY, anchorX + width, anchorY + height);
			break;
		case TOP:
			callout.layout(anchorX - width / 2, anchorY, anchorX + width / 2, anchorY + height);
			break;
		case RIGHT_TOP:
			callout.layout(anchorX - width, anchorY, anchorX, anchorY + height);
			break;
		case LEFT:
			callout.layout(anchorX, anchorY - height / 2, anchorX + width, anchorY + height / 2);
			break;
		case RIGHT:
			callout.layout(anchorX - width, anchorY - height / 2, anchorX, anchorY + height / 2);
			break;
		case LEFT_BOTTOM:
			callout.layout(anchorX, anchorY - height, anchorX + width, anchorY);
			break;
		case BOTTOM:
			callout.layout(anchorX - width / 2, anchorY - height, anchorX + width / 2, anchorY);
			break;
		case RIGHT_BOTTOM:
			callout.layout(anchorX - width, anchorY - height, anchorX, anchorY);
			break;
		case CENTER:
			callout.layout(anchorX - width / 2, anchorY - height / 2, anchorX + width / 2, anchorY + height / 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取 CallOut
	 * 
	 * @param key
	 *            设置的 CallOut 的 key 值
	 * @return 返回 CallOut 对象
	 * @lib
	 */
	public CallOut getCallOut(String key) {
		CallOut callout = null;
		// Returns null for a key that was never added or has been removed.
		if (calloutsByKey.containsKey(key)) {
			callout = (CallOut) calloutsByKey.get(key);
		}
		return callout;
	}

	/**
	 * 
	 * 获取地图视图中的地图视图控件。
	 * 
	 * @return 地图视图中的地图视图控件。
	 * 
	 * @lib
	 */
	public MapControl getMapControl() {
		// Reads child 0 rather than the field; addOverlayMap inserts overlays at index 1 or later,
		// so the base control stays first.
		return (MapControl) getChildAt(0);
	}

	/**
	 * 刷新地图视图
	 *
	 * @lib
	 */
	public void refresh() {
		// Only redraws; callout positions change only on a layout pass, which showCallOut or a
		// touch move requests.
		invalidate();
	}

	/**
	 * 添加CallOut到mapView以进行地图标注
	 * 
	 * <p>
	 *
	 * <strong>注：</strong> CallOut数目超过500后不再添加
	 * </p>
	 * @param callout
	 *            CallOut对象
	 * @lib
	 */
	public void addCallout(CallOut callout) {
		if (callout == null) {
			return;
		}

		// The check runs before the increment, so counts 0 through 500 are accepted and the 501st
		// callout is the last one added.
		if (calloutCount > 500) {
			return;
		}
		calloutCount++;
		LayoutParams calloutlayoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		calloutLayer.addView(callout, calloutlayoutparams);
		// Unkeyed callouts have no duplicate check and can only be removed through
		// removeAllCallOut.
		calloutList.add(callout);
		
	}

	/**
	 * 添加CallOut到mapView以进行地图标注
	 * 
	 * <p>
	 * 如果相同key值的CallOut已存在CallOut列表中，则此次调用无效。
	 * </p>
	 * <p>
	 *
	 * <strong>注：</strong> CallOut数目超过500后不再添加
	 * </p>
	 * @param callout
	 *            CallOut对象
	 * @param key String型的key值
	 * @lib
	 */
	public void addCallout(CallOut callout, String key) {
		if (callout == null) {
			return;
		}
		
		// Only the empty key is rejected; a null key passes this check and is stored, since
		// LinkedHashMap permits a null key.
		if ("".equals(key)){
			return;
		}

		// The first callout stored under a key wins; later callouts with the same key are dropped
		// without an error.
		if (calloutsByKey.containsKey(key)) {
			return;
		}

		if (calloutCount > 500) {
			return;
		}
		calloutCount++;
		LayoutParams calloutlayoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		calloutLayer.addView(callout, calloutlayoutparams);
		calloutsByKey.put(key, callout);
	}

	/**
	 * 显示callOut到地图布局上。
	 * 
	 * @lib
	 */
	public void showCallOut() {
		requestLayout();
	}

	/**
	 * 移除特定标记的CallOut
	 * 
	 * @param key String型的key值
	 * @lib
	 */
	public void removeCallOut(String key) {
		if (calloutsByKey.containsKey(key)) {
			CallOut callout = (CallOut) calloutsByKey.get(key);
			if (callout != null) {
				setViewRemovalEnabled(true);
				calloutLayer.removeView(callout);
				setViewRemovalEnabled(false);
			}
			calloutsByKey.remove(key);
			callout.dispose();
			
			requestLayout();
			
			// Keeps the shared counter in step so the freed slot can be used by either addCallout
			// method.
			calloutCount--;
		}
	}

	/**
	 * 移除所有CallOut
	 * 
	 * @lib
	 */
	public void removeAllCallOut() {
		setViewRemovalEnabled(true);
		// 移除Callout列表
		for (Object key : calloutsByKey.keySet()) {
			CallOut callout = (CallOut) calloutsByKey.get(key);
			if (callout != null) {
				calloutLayer.removeView(callout);
				callout.dispose();
			}
		}
		// 移除Callout列表
		for (int i = 0; i < calloutList.size(); i++) {
			CallOut callout = (CallOut) calloutList.get(i);
			if (callout != null) {
				calloutLayer.removeView(callout);
				callout.dispose();
			}
		}
		
		setViewRemovalEnabled(false);
		calloutsByKey.clear();
		calloutList.clear();
		requestLayout();
		// Both collections are cleared and the counter reset, so the full 500 limit is available
		// again.
		calloutCount = 0;
	}

	private void updateAnchor(final CallOut callout) {
		if (null == callout) {
			anchorX = 0;
			anchorY = 0;
			return;
		}

		// Uses the base control's map, so callouts follow the base map even while overlays are
		// shown.
		Point2D point2D = new Point2D(callout.getLocationX(), callout.getLocationY());
		Point point = mapControl.getMap().mapToPixel(point2D);
		anchorX = point.getX();
		anchorY = point.getY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Re-lays out on each move so callouts track the map while it is dragged.
			requestLayout();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The params handler is called once per dynamic view inside this loop, so it gets the
		// event three times with three dynamic views and never with none.
		for (DynamicView view : dynamicViews) {
			view.dispatchTouchEvent(event);
			if (dynParams != null) {
				dynParams.onMultiTouchOnParams(event);
			}
		}
		// Overlay views get each event before normal dispatch, and their return values are
		// ignored.
		for (View view : overlayViews) {
			view.dispatchTouchEvent(event);
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * 获取mapView动态布局上的动画参数设置控件
	 * 
	 * @return 当前mapView上<strong>MapDynParams</strong>
	 * @lib
	 */
	public MapDynParams getDynParams() {
		return dynParams;
	}

	/**
	 * 添加一个叠加的地图视图。
	 * 
	 * @param mapControl
	 *            要添加的叠加地图层。
	 * @lib
	 */
	public void addOverlayMap(MapControl mapControl) {
		if (mapControl == null) {
			return;
		}
		// Overlay setup happens before the control joins mapControls, and startAssociate then
		// rebinds listeners on every control including the new one. The control is drawn above
		// the maps added before it and below the layers.
		mapControl.setMapOverlayEnabled(true);
		// Removes and re-adds every dynamic view in its current order.
		refreshDynamicViews();

		mapControl.getMap().setAlphaOverlay(true);

		addView(mapControl, mapControls.size(), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mapControls.add(mapControl);

		startAssociate();
	}

	/**
	 * 移除指定的叠加的地图视图
	 * 
	 * @param mapControl
	 *            指定的叠加的地图视图
	 * @lib
	 */
	public void removeOverlayMap(MapControl mapControl) {
		if (mapControl == null) {
			return;
		}
		// Drops the control from syncing and from the view; its touch listener stays bound until
		// stopAssociate or rebinding.
		if (mapControls.remove(mapControl) && mapControl != this.mapControl) {
			setViewRemovalEnabled(true);
			removeView(mapControl);
			setViewRemovalEnabled(false);
		}
	}

	/**
	 * 开始同步所有地图视图。
	 * 
	 * @lib
	 */
	public void startAssociate() {
		// Calling this again replaces every control's listener, so controls added since the last
		// call are bound too.
		for (int i = 0; i < mapControls.size(); i++) {
			final MapControl control = mapControls.get(i);
			control.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// In PAN or SELECT every control gets the raw event and moves itself; in other
					// actions only the touched control handles it and syncToControl copies its
					// center and scale to the others.
					if (control.getAction().equals(Action.PAN) || control.getAction().equals(Action.SELECT)) {
						for (int i = 0; i < mapControls.size(); i++) {
							MapControl mapControl = mapControls.get(i);
							mapControl.onMultiTouch(event);
						}

						dispatchToOverlays(event);
						// Returning false lets the control's own touch handling run after this
						// listener.
						return false;
					}
					control.onMultiTouch(event);

					syncToControl(control);

					dispatchToOverlays(event);
					return false;
				}
			});
		}
	}

	/**
	 * 停止同步所有地图视图。
	 * 
	 * @lib
	 */
	public void stopAssociate() {
		for (int i = 0; i < mapControls.size(); i++) {
			mapControls.get(i).setOnTouchListener(null);
		}
	}

	/** 按逆序重新添加所有动态视图 */
	void refreshDynamicViews() {

		// Every dynamic view is removed before any is added back, so none is still attached when
		// it is re-added; adding from the last index means index 0 ends on top, e.g. [A, B, C]
		// becomes children C, B, A.
		for (int i = dynamicViews.size() - 1; i >= 0; i--) {
			View view = dynamicViews.get(i);
			dynamicLayer.removeView(view);
		}

		for (int i = dynamicViews.size() - 1; i >= 0; i--) {
			View view = dynamicViews.get(i);
			dynamicLayer.addView(view);
		}
	}

	/**
	 * Same forwarding as dispatchTouchEvent without calling the normal dispatch; the touch
	 * listeners use it so dynamic and overlay views still see map touches.
	 */
	void dispatchToOverlays(MotionEvent event) {
		for (DynamicView view : dynamicViews) {
			view.dispatchTouchEvent(event);
			if (dynParams != null) {
				dynParams.onMultiTouchOnParams(event);
			}
		}
		for (View view : overlayViews) {
			view.dispatchTouchEvent(event);
		}
	}

	/**
	 * 同步视图
	 * 
	 * @lib
	 */
	public void syncMap() {
		Point2D center = new Point2D();
		double scale = 1;

		for (int i = 0; i < mapControls.size(); i++) {
			MapControl control = mapControls.get(i);
			// The first control supplies center and scale, so the default values above only remain
			// if the list is empty, and then nothing is set.
			if (i == 0) {
				center = control.getMap().getCenter();
				scale = control.getMap().getScale();
			} else {
				control.getMap().setCenter(center);
				control.getMap().setScale(scale);
				control.getMap().refresh();
			}
		}
	}

	void syncToControl(MapControl control) {
		Point2D center = new Point2D();
		double scale = 1;
		center = control.getMap().getCenter();
		scale = control.getMap().getScale();

		// The source control is included, so it is refreshed along with the rest.
		for (int i = 0; i < mapControls.size(); i++) {
			MapControl mapControl = mapControls.get(i);
			mapControl.getMap().setCenter(center);
			mapControl.getMap().setScale(scale);
			mapControl.getMap().refresh();
		}
	}

	/**
	 * Used only around removals made by this class; when false, removal calls on this view return
	 * without effect.
	 */
	private void setViewRemovalEnabled(boolean viewRemovalEnabled) {
		this.viewRemovalEnabled = viewRemovalEnabled;
	}

	/**
	 * 
	 * 向此视图添加一个子视图
	 * 
	 * @param view
	 * 
	 * @lib
	 */
	@Override
	public void addView(View view) {
		// Only this one-argument overload is redirected; init and addOverlayMap use the overloads
		// with layout params, which go straight to RelativeLayout.
		if (view instanceof CallOut) {
			addCallout((CallOut) view);
		} else if (view instanceof DynamicView) {
			// Dynamic views are bound to child 0, the base control, and the whole layer is rebuilt
			// so index 0 is drawn on top.
			dynamicViews.add((DynamicView) view);
			DynamicViewHelper.attachMapControl((DynamicView) view, (MapControl) getChildAt(0));
			DynamicViewHelper.attachMapView((DynamicView) view, this);
			dynamicLayer.removeAllViews();
			for (int i = dynamicViews.size() - 1; i >= 0; i--) {
				View dynamicView = dynamicViews.get(i);
				dynamicLayer.addView(dynamicView);
			}
		} else if (view instanceof HeatMap) {
			// Heat maps have no duplicate check, unlike chart views below.
			heatMaps.add((HeatMap) view);
			HeatMap.addMapControl((HeatMap) view, (MapControl) getChildAt(0));
			HeatMap.addMapView((HeatMap) view, this);
			heatMapLayer.addView(view);
		} else if (view instanceof ChartView) {
			if (!chartViews.contains(view)) {
				chartViews.add((ChartView) view);
				chartLayer.addView(view);
			}

		} else {
			// Any other view is drawn in the heat map layer and also gets touch events through the
			// overlay list.
			overlayViews.add(view);
			heatMapLayer.addView(view);
		}
	}

	@Override
	public void removeAllViews() {
		// Removal requests from outside this class are ignored unless the flag is set.
		if (!viewRemovalEnabled) {
			return;
		}
		super.removeAllViews();
	}

	@Override
	public void removeView(View view) {
		if (!viewRemovalEnabled) {
			return;
		}
		super.removeView(view);
	}

	@Override
	public void removeViewAt(int index) {
		if (!viewRemovalEnabled) {
			return;
		}
		super.removeViewAt(index);
	}

	@Override
	public void removeViewInLayout(View view) {
		if (!viewRemovalEnabled) {
			return;
		}
		super.removeViewInLayout(view);
	}

	@Override
	public void removeAllViewsInLayout() {
		if (!viewRemovalEnabled) {
			return;
		}
		super.removeAllViewsInLayout();
	}

	@Override
	public void removeViews(int start, int count) {
		if (!viewRemovalEnabled) {
			return;
		}
		super.removeViews(start, count);
	}

	@Override
	public void removeViewsInLayout(int start, int count) {
		if (!viewRemovalEnabled) {
			return;
		}
		super.removeViewsInLayout(start, count);
	}
	
	/**
	 * 向此视图添加一个动态视图。
	 * @param dynamicView
	 *            动态视图对象
	 * @lib
	 */
	public void addDynamicView(DynamicView dynamicView) {
		addView(dynamicView);
	}

	/**
	 * 移除指定的动态视图
	 * 
	 * @param dynamicView
	 *            动态视图对象
	 * @lib
	 */
	public boolean removeDynamicView(DynamicView dynamicView) {
		// Returns false when the view is not in the list; unlike removeAllDynamicView this does
		// not dispose the view.
		if (dynamicViews.contains(dynamicView)) {
			dynamicLayer.removeView(dynamicView);
			return dynamicViews.remove(dynamicView);
		}
		return false;
	}

	/**
	 * 移除mapview上所添加的所有动态视图。
	 * 
	 * @lib
	 */
	public boolean removeAllDynamicView() {
		// Walks from the end, so removing an entry never shifts an index still to be visited;
		// always returns true.
		for (int i = dynamicViews.size() - 1; i >= 0; i--) {
			DynamicView dynamicView = dynamicViews.get(i);
			dynamicLayer.removeView(dynamicView);
			dynamicViews.remove(dynamicView);
			dynamicView.dispose();
		}

		if (null != dynParams) {
			dynParams.dispose();
			// Fresh params for the dynamic views added later.
			dynParams = new MapDynParams(context, this);
		}
		return true;
	}

	/**
	 * 设置方向控件和比例尺控件的参数
	 * 
	 * @param naviOptions
	 *            包含方向控件和比例尺控件位置和显示信息
	 * @lib
	 */
	public void setNaviViewOptions(NaviViewOptions naviOptions) {
		// On the UI thread runOnUiThread runs the block at once, so the navigation views exist
		// before the calls below.
		initNaviViews();
		naviView.setViewOptions(naviOptions);
		naviView2.setViewOptions(naviOptions);
		naviView3.setViewOptions(naviOptions);
	}

	void initNaviViews() {
		if (naviInitialized) {
			return;
		}

		// With a context that is not an Activity nothing is created and the flag stays false.
		if (context instanceof Activity) {
			// Set before posting, so a second call made before the block runs does not add a
			// second set of views.
			naviInitialized = true;
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					carOverlayView = new CarOverlayView(context);
					carOverlayView.setMapControl(mapControl);
					// Views added later are drawn above, so naviView3 is topmost in the navigation
					// layer.
					naviLayer.addView(carOverlayView, params);
					naviView = new NaviView(context);
					naviView.setMapControl(mapControl);
					naviLayer.addView(naviView, params);
					naviView2 = new NaviView2(context);
					naviView2.setMapControl(mapControl);
					naviLayer.addView(naviView2, params);
					naviView3 = new NaviView3(context);
					naviView3.bindNavigation(mapControl);
					naviLayer.addView(naviView3, params);
				}
			});
		}
	}

	private boolean moveDynamicView(int currentIndex, int finalIndex) {
		int count = dynamicViews.size();
		int cindex = currentIndex;
		int findex = finalIndex;

		// The target index is clamped into range, but an out-of-range current index, including -1
		// from indexOf for a missing view, fails.
		if (findex < 0) {
			findex = 0;
		}
		if (findex >= count) {
			findex = count - 1;
		}

		if (cindex < 0 || cindex >= count) {
			return false;
		}

		if (cindex == findex) {
			return true;
		}

		DynamicView view = dynamicViews.get(cindex);

		int increment = Math.abs(cindex - findex);
		// Shifts the views between the two positions by one toward the old slot, then drops the
		// moved view in. Example: [A, B, C, D] moving 3 to 1 gives set(3, C), set(2, B), set(1,
		// D), so [A, D, B, C].
		for (int i = 0; i < increment; i++) {
			if (cindex > findex) {
				dynamicViews.set(cindex - i, dynamicViews.get(cindex - (i + 1)));
			} else {
				dynamicViews.set(cindex + i, dynamicViews.get(cindex + (i + 1)));
			}
		}
		dynamicViews.set(findex, view);
		
		// 按新顺序重新添加到布局
		dynamicLayer.removeAllViews();
		for (int i = dynamicViews.size() - 1; i >= 0; i--) {
			DynamicView dynamicView = dynamicViews.get(i);
			dynamicLayer.addView(dynamicView);
		}

		return true;
	}

	private boolean moveViewUp(DynamicView dynamicView) {
		int idx = dynamicViews.indexOf(dynamicView);

		// Up means a lower index, which after the reversed re-add means higher in z-order.
		return moveDynamicView(idx, idx - 1);
	}

	private boolean moveViewDown(DynamicView dynamicView) {
		int idx = dynamicViews.indexOf(dynamicView);

		return moveDynamicView(idx, idx + 1);
	}

	private boolean moveViewToTop(DynamicView dynamicView) {
		int idx = dynamicViews.indexOf(dynamicView);

		return moveDynamicView(idx, 0);
	}

	private boolean moveViewToBottom(DynamicView dynamicView) {
		int idx = dynamicViews.indexOf(dynamicView);

		return moveDynamicView(idx, dynamicViews.size() - 1);
	}

	private boolean moveViewTo(DynamicView dynamicView, int zOrder) {
		int idx = dynamicViews.indexOf(dynamicView);

		// Converts zOrder to a list index. Example: with four views zOrder 0 maps to index 3, the
		// bottom-most drawn.
		return moveDynamicView(idx, dynamicViews.size() - zOrder - 1);
	}

	private int zOrderOf(DynamicView dynamicView) {
		if (null != dynamicView) {
			// Inverse of moveViewTo's mapping: with four views index 3 gives 0; a view not in the
			// list gives the list size, since indexOf returns -1.
			return dynamicViews.size() - dynamicViews.indexOf(dynamicView) - 1;
		} else {
			return -1;
		}
	}
	
	/**
	 * 
	 * 将动态视图在集合中的位置后移一位。
	 * 
	 * @param mapView
	 *            <strong>MapView</strong>
	 * @param dynamicView
	 *            动态视图对象
	 */
	public static boolean moveDynamicViewUp(MapView mapView, DynamicView dynamicView) {
		return mapView.moveViewUp(dynamicView);
	}

	/**
	 * 
	 * 将动态视图在集合中的位置前移一位。
	 * 
	 * @param mapView
	 *            <strong>MapView</strong>
	 * @param dynamicView
	 *            动态视图对象
	 */
	public static boolean moveDynamicViewDown(MapView mapView, DynamicView dynamicView) {
		return mapView.moveViewDown(dynamicView);
	}

	/**
	 * 
	 * 将动态视图移动到集合的末尾。
	 * 
	 * @param mapView
	 *            <strong>MapView</strong>
	 * @param dynamicView
	 *            动态视图对象
	 */
	public static boolean moveDynamicViewTop(MapView mapView, DynamicView dynamicView) {
		// Moves the view to list index 0, which is added last and so drawn above the other dynamic
		// views.
		return mapView.moveViewToTop(dynamicView);
	}
	
	/**
	 * 
	 * 将动态视图移动到集合的开头。
	 * 
	 * @param mapView
	 *            <strong>MapView</strong>
	 * @param dynamicView
	 *            动态视图对象
	 */
	public static boolean moveDynamicViewBottom(MapView mapView, DynamicView dynamicView) {
		// Moves the view to the last list index, which is added first and so drawn below the
		// others.
		return mapView.moveViewToBottom(dynamicView);
	}

	/**
	 * 将动态视图移动到指定的顺序下标。
	 * 
	 * @param mapView
	 *            <strong>MapView</strong>
	 * @param dynamicView
	 *            动态视图对象
	 * @param zOrder
	 *            指定的顺序下标
	 */
	public static boolean moveDynamicViewTo(MapView mapView, DynamicView dynamicView, int zOrder) {
		return mapView.moveViewTo(dynamicView, zOrder);
	}

	/**
	 * 
	 * 返回指定的动态视图的顺序下标。
	 * 
	 * @param mapView
	 *            <strong>MapView</strong>
	 * @param dynamicView
	 *            动态视图对象
	 * @return 返回指定的动态视图的顺序下标，动态视图为null时返回-1。
	 * 
	 * @lib
	 */
	public static int indexOf(MapView mapView, DynamicView dynamicView) {
		// 0 means the bottom-most drawn dynamic view; higher values are drawn further up.
		return mapView.zOrderOf(dynamicView);
	}
}
