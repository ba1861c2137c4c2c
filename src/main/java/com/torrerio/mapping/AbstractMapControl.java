package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.mapping.collector.Collector;
import com.torrerio.navi.Navigation;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;

import java.util.Vector;

/**
 * Base of the two map control backends: MapControl1 (drawn into a bitmap) and MapControl2
 * (OpenGL, drawn by the engine). MapControl forwards every call to one of them; Map reaches the
 * control through this class for refreshes, timers and the view status history.
 */
abstract class AbstractMapControl extends SurfaceView {

	/** Native handle of the control; 0 once disposed. */
	long mTouchWnd = 0;

	/** True between surfaceCreated and surfaceDestroyed; nothing is drawn while false. */
	boolean isSurfaceCreated = false;

	/** True when the control is laid over another map (transparent surface on top). */
	boolean mapOverlayEnabled = false;

	/** Whether animation and inertia timers run; set by setMapInertiaEnabled. */
	boolean timerEnabled = true;

	/** True while initMapStatus replays the map's status history, so the replay records nothing. */
	boolean restoringStatus = false;

	/**
	 * Vector is synchronized. add ignores null and duplicates, so each listener is called once.
	 */
	Vector<MeasureStateListener> mMeasureStateListeners = new Vector<MeasureStateListener>();

	/**
	 * A single listener: setting a new one replaces the old one, and null removes it.
	 */
	BeforMapDrawListener mBeforMapDrawListener = null;

	/** Listener told synchronously of every selection, whichever control it happens in. */
	static GeometrySelectedListener globalGeometrySelectedListener = null;

	AbstractMapControl(Context context) {
		super(context);
	}

	/**
	 * Replays the map's recorded view operations (entire view, centre, scale, bounds), so a
	 * recreated surface shows the map as it was.
	 */
	void initMapStatus() {
		Map map = getMap();
		if (map == null) {
			return;
		}
		// Set before the replay so the setters called below don't record the same operations again
		// while the history is iterated.
		restoringStatus = true;
		// Operations replay in list order, so the last recorded centre, scale or bounds is what
		// ends up shown.
		for (Map.MapStatusOperation status : map.mMapStatusOperation) {
			switch (status.mOperation) {
			case VIEWENTIRE:
				map.viewEntire();
				break;
			case SETCENTER:
				map.setCenter(status.mCenter);
				break;
			case SETSCALE:
				map.setScale(status.mScale);
				break;
			case SETVIEWBOUNDS:
				map.setViewBounds(status.mViewBounds);
				break;
			// Any other operation kind is skipped during replay.
			default:
				break;
			}
		}
		restoringStatus = false;
	}

	/**
	 * Called by Map.close: the status history belongs to the closed map and is dropped.
	 */
	void onMapClosed() {
		Map map = getMap();
		if (map != null) {
			// The next map starts with an empty history, so a recreated surface won't replay the
			// closed map's view.
			map.mMapStatusOperation.clear();
		}
	}

	/**
	 * Vertical offset in pixels between the control and the map image, used by the pixel/map
	 * conversions. The image starts at the top of the control.
	 */
	double getOffsetY() {
		return 0;
	}

	public void addMeasureStateListener(MeasureStateListener l) {
		// Null and already registered listeners are ignored.
		if (l != null && !mMeasureStateListeners.contains(l)) {
			mMeasureStateListeners.add(l);
		}
	}

	public boolean removeMeasureStateListener(MeasureStateListener l) {
		// Returns false for null or for a listener that was never added.
		return l != null && mMeasureStateListeners.remove(l);
	}

	public void setBeforMapDrawListener(BeforMapDrawListener l) {
		mBeforMapDrawListener = l;
	}

	/**
	 * The field is static, so setting it on any control replaces the listener for all controls.
	 * Passing null removes it.
	 */
	public void setGeometrySelectedListener(GeometrySelectedListener l) {
		globalGeometrySelectedListener = l;
	}

	public void setMapInertiaEnabled(boolean enabled) {
		// Only the flag is stored here; the backends decide how to honour it.
		timerEnabled = enabled;
	}

	/** Rotation gestures; only the OpenGL backend overrides this, so elsewhere the call has no effect. */
	public void enableRotateTouch(boolean enabled) {
	}

	/** Tilt gestures; only the OpenGL backend overrides this, so elsewhere the call has no effect. */
	public void enableSlantTouch(boolean enabled) {
	}

	/** Dynamic overlay bitmaps, drawn over the map by backends that paint a bitmap. */
	protected void setDynBitmap(Bitmap bitmap, int index) {
	}

	/**
	 * Like setDynBitmap, these are no-ops here and take effect only in backends that override
	 * them.
	 */
	protected void setDeltaXY(float deltaX, float deltaY) {
	}

	protected void setDynScale(float scale) {
	}

	protected void setDynDownXY(float downX, float downY) {
	}

	/**
	 * 0 because the base keeps no dynamic bitmaps.
	 */
	public int getDynCount() {
		return 0;
	}

	abstract void redraw();

	abstract void refreshMap();

	abstract void resetAction();

	abstract double getCacheMapAngle();

	protected abstract void refreshCallback();

	protected abstract void onTimerStart(int timerID);

	protected abstract void onTimerEnd(int timerID);

	public abstract GestureDetector getGestureDetector();

	public abstract void setGestureDetector(GestureDetector gestureDetector);

	public abstract void deleteGestureDetector();

	/**
	 * Draws the current map into the caller's bitmap, which sets the output size; the example
	 * sizes it to the view.
	 */
	public abstract boolean outputMap(Bitmap bitmap);

	public abstract Navigation getNavigation();

	public abstract Navigation2 getNavigation2();

	public abstract Navigation3 getNavigation3();

	public abstract Collector getCollector();

	public abstract Map getMap();

	public abstract int getMapWidth();

	public abstract int getMapHeight();

	public abstract void dispose();

	public abstract boolean onMultiTouch(MotionEvent event);

	public abstract void setMapOverlay(boolean overlay);

	public abstract boolean getMapOverlay();

	public abstract void setMapInertiaListener(MapInertiaListener l);

	public abstract boolean removeMapInertiaListener(MapInertiaListener l);

	public abstract void setPaintProfileListener(PaintProfileListener l);

	public abstract void setEditStatusListener(EditStatusListener l);

	public abstract boolean removeEditStatusListener(EditStatusListener l);

	public abstract void addActionChangedListener(ActionChangedListener l);

	public abstract boolean removeActionChangedListener(ActionChangedListener l);

	public abstract void addMeasureListener(MeasureListener l);

	public abstract boolean removeMeasureListener(MeasureListener l);

	public abstract void addUndoStateChangeListener(UndoStateChangeListener l);

	public abstract boolean removeUndoStateChangeListener(UndoStateChangeListener l);

	public abstract void setMapParamChangedListener(MapParameterChangedListener l);

	public abstract boolean removeMapParamChangedListener(MapParameterChangedListener l);

	public abstract void setConfigurationChangedListener(ConfigurationChangedListener l);

	public abstract boolean removeConfigurationChangedListener(ConfigurationChangedListener l);

	public abstract boolean setRefreshListener(RefreshListener l);

	public abstract Action getAction();

	public abstract Action getUserAction();

	public abstract void setAction(Action action);

	public abstract boolean submit();

	public abstract boolean cancel();

	public abstract boolean undo();

	public abstract boolean redo();

	public abstract double getSelectionTolerance();

	public abstract void setSelectionTolerance(double tolerance);

	public abstract SelectionMode getSelectionMode();

	public abstract void setSelectionMode(SelectionMode mode);

	public abstract boolean onSelect(int x, int y);

	public abstract boolean appointEditGeometry(int geometryID, Layer layer);

	public abstract Layer getEditLayer();

	public abstract boolean deleteCurrentGeometry();

	public abstract Geometry getCurrentGeometry();

	public abstract boolean panTo(Point2D center, int duration);

	public abstract boolean zoomTo(double scale, int duration);

	public abstract boolean cancelAnimation();

	public abstract void addGeometrySelectedListener(GeometrySelectedListener l);

	public abstract void removeGeometrySelectedListener(GeometrySelectedListener l);

	public abstract void addGeometryIsSelectedListener(GeometryIsSelectedListener l);

	public abstract void removeGeometryIsSelectedListener(GeometryIsSelectedListener l);

	public abstract void addGeometryDeletingListener(GeometryDeletingListener l);

	public abstract void removeGeometryDeletingListener(GeometryDeletingListener l);

	public abstract void addGeometryDeletedListener(GeometryDeletedListener l);

	public abstract void removeGeometryDeletedListener(GeometryDeletedListener l);

	public abstract void addGeometryAddedListener(GeometryAddedListener l);

	public abstract void removeGeometryAddedListener(GeometryAddedListener l);

	public abstract void addGeometryModifyingListener(GeometryModifyingListener l);

	public abstract void removeGeometryModifyingListener(GeometryModifyingListener l);

	public abstract void addGeometryModifiedListener(GeometryModifiedListener l);

	public abstract void removeGeometryModifiedListener(GeometryModifiedListener l);

	public abstract void setStrokeWidth(double width);

	public abstract double getStrokeWidth();

	public abstract void setStrokeColor(int color);

	public abstract int getStrokeColor();

	public abstract void setStrokeFillColor(int color);

	public abstract int getStrokeFillColor();

	public abstract void setNodeColor(int color);

	public abstract int getNodeColor();

	public abstract void setNodeSize(double size);

	public abstract double getNodeSize();

	public abstract void setNodeStyle(GeoStyle style);

	public abstract void setObjectColor(int color);

	public abstract int getObjectColor();

	public abstract void setObjectWidth(double width);

	public abstract double getObjectWidth();

	public abstract void setMagnifierEnabled(boolean enabled);

	public abstract boolean isMagnifierEnabled();

	public abstract void setMagnifierRadius(int radius);

	public abstract int getMagnifierRadius();

	public abstract int getMagnifierCrossColor();

	public abstract void setMagnifierCrossColor(int color);

	public abstract void setPlotSymbol(long libraryId, long symbolCode);

	public abstract long addPlotLibrary(String path);

	public abstract void removePlotLibrary(long libraryId);

	public abstract void addPlotObject(long libraryId, long symbolId, Point2Ds points);

	public abstract SnapSetting getSnapSetting();

	public abstract void setSnapSetting(SnapSetting setting);

	public abstract SnappedElement[] getSnappedElements();

	public abstract void addTouchPoint(Point point);
}
