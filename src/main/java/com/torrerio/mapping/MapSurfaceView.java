/*
 * A SurfaceView that forwards touch input to a native map engine addressed by nativeHandle and
 * viewHandle, then has the engine paint into canvasBitmap and swaps the EGL buffers. dispatchTouch
 * drops repeated events and routes the rest by action type to the handle* methods, unless the UI
 * state blocks it; then it feeds the gesture detectors. Two java.util.Timer loops post message
 * codes to the Handler every 50 ms; the update loop posts only after more than 100 ms without
 * touch activity. Static callbacks take a view, look up a layer handle in the map's layer list,
 * wrap the result in a GeometryEvent and fire a listener vector. Most methods that reach the
 * engine throw IllegalStateException once nativeHandle is 0.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torrerio.data.InternalHandle;
import com.torrerio.data.Point;
import com.torrerio.data.Workspace;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * 绘制视图类，用于管理地图视图的缩放，刷新地图数据
 */
class MapSurfaceView extends SurfaceView {
	
	/**
	 * Holds the EGL display and surface that redraw presents through swapBuffers after each native
	 * paint.
	 */
	class EglHelper{
		
		private EGL10 egl;

		private EGLDisplay eglDisplay;

		private EGLSurface eglSurface;

		
	    public boolean swapBuffers() {
	        // Returns false when eglSwapBuffers reports EGL_CONTEXT_LOST.
	        egl.eglSwapBuffers(eglDisplay, eglSurface);
	        // eglGetError reports the error of the most recent EGL call on this thread, so it must
	        // come directly after the swap to describe it.
	        return egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
	    }
	}
	
	
	
	
	
	static {
		// Runs once when the class is initialized, so it precedes any native call an instance can
		// make.
		NativeLoader.load();
	}

	/**
	 * Zero marks the engine object as disposed; the guarded methods then throw with the localized
	 * "Handle_ObjectHasBeenDisposed" message.
	 */
	private long nativeHandle;

	private SurfaceHolder holder;

	/**
	 * Passed alongside nativeHandle to every paint and touch call so the engine knows which view
	 * the input belongs to.
	 */
	private long viewHandle;

	private int drawMode;

	/**
	 * Target bitmap handed to jni_Paint together with viewWidth, viewHeight and paint.
	 */
	private Bitmap canvasBitmap;

	private int viewWidth;

	private int viewHeight;

	private Paint paint;

	/**
	 * Cached by getMap on first successful lookup.
	 */
	private Map map;

	private Workspace workspace;

	private RefreshListener refreshListener;

	private GestureDetector gestureDetector;

	// 地图惯性效果相关成员变量
	private Timer inertiaTimer;

	// 地图惯性效果监听器
	private Vector<MapInertiaListener> inertiaListeners;

	/**
	 * Stamped by the touch handlers and read by onUpdateTimer to hold back the update message
	 * during and shortly after a gesture.
	 */
	private long lastTouchTime;

	private boolean touchMoving;

	transient Vector geometryDeletingListeners;

	transient Vector geometryModifyingListeners;

	transient Vector geometryDeletedListeners;

	transient Vector geometryModifiedListeners;

	transient Vector geometrySelectedListeners;

	private Point anchorPoint;

	private Timer updateTimer;

	private Handler handler;

	/**
	 * A copy from MotionEvent.obtain that this view owns and recycles before replacing, because
	 * the framework may reuse the event it delivered.
	 */
	private MotionEvent lastEvent;

	/**
	 * Gates redraw: when false, touch handlers still reach the engine but nothing is painted or
	 * swapped.
	 */
	private boolean needsRedraw;

	MapController.MapUIState uiState;

	private EglHelper eglHelper;

	private GL10 gl;

	private GestureDetector touchDetector;

	/**
	 * A view over the engine's control nativeHandle and view viewHandle.
	 */
	MapSurfaceView(Context context, long nativeHandle, long viewHandle) {
		super(context);
		this.nativeHandle = nativeHandle;
		this.viewHandle = viewHandle;
		this.holder = getHolder();
		this.paint = new Paint();
		this.inertiaListeners = new Vector<MapInertiaListener>();
		this.handler = new Handler();
		this.uiState = new MapController.MapUIState();
		// Uses a no-op SimpleOnGestureListener, so it only observes the event stream;
		// gestureDetector, when set, receives the same events after it.
		this.touchDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
	}

	Action getUserAction() {
		if (nativeHandle == 0) {
			String error = BundleMessages.getBundleMessage("getAction()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw (new IllegalStateException(error));
		}
		int value = MapSurfaceNative.jni_GetUserAction(nativeHandle);
		// -1 maps to Action.NULL; any other value builds a new Action from it.
		if (value == -1)
			return Action.NULL;
		return new Action(value, value);
	}

	@Override
	protected void onDraw(Canvas canvas) {

	}

	/**
	 * Synchronized on the view so that one caller's paint and buffer swap are not interleaved with
	 * another's.
	 */
	private synchronized void redraw() {
		if (nativeHandle == 0) {
			String error = BundleMessages.getBundleMessage("reset()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw (new IllegalStateException(error));
		}

		if (needsRedraw) {
			MapSurfaceNative.jni_Paint(nativeHandle, viewHandle, canvasBitmap,
					viewWidth, viewHeight, paint);

			eglHelper.swapBuffers();
		}
	}

	Map getMap() {
		if (nativeHandle == 0) {
			String error = BundleMessages.getBundleMessage("getMap()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw (new IllegalStateException(error));
		}
		// A missing native map (handle 0) returns null without caching, so the next call asks the
		// engine again.
		if (this.map == null) {
			long mapHandle = MapSurfaceNative.jni_GetMap(nativeHandle);
			if (mapHandle == 0)
				return null;

			this.map = Map.createInstance(mapHandle, this);
			// A workspace set before the map existed is attached here, at creation.
			if (this.map != null && this.workspace != null) {
				this.map.setWorkspace(this.workspace);
			}
		}

		return this.map;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return dispatchTouch(event);
	}

	private void handleTouchMove(MotionEvent event) {
		if (nativeHandle == 0) {
			String error = BundleMessages.getBundleMessage("reset()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw (new IllegalStateException(error));
		}

		// touchMoving is true only while the native move and redraw run; lastTouchTime is stamped
		// again afterwards, so the 100 ms quiet window counts from the end of the redraw.
		touchMoving = true;
		lastTouchTime = System.currentTimeMillis();

		int x, y;
		x = (int) event.getX();
		y = (int) event.getY();
		MapSurfaceNative.jni_onTouchMove(nativeHandle, viewHandle, x, y);
		redraw();
		touchMoving = false;
		lastTouchTime = System.currentTimeMillis();
	}

	private void handleTouchDown(MotionEvent event) {
		if (nativeHandle == 0) {
			String error = BundleMessages.getBundleMessage("onTouchDown()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw (new IllegalStateException(error));
		}

		int x, y;
		x = (int) event.getX();
		y = (int) event.getY();
		MapSurfaceNative.jni_onTouchDown(nativeHandle, viewHandle, x, y);

		lastTouchTime = System.currentTimeMillis();
	}

	private void handlePointerTouchDown(MotionEvent event) {
		// During VERTEXADD or VERTEXEDIT a second finger is ignored; getUserAction throws on a
		// disposed handle itself, so that case never reaches the later guard.
		if (getUserAction().actionValue() == Action.VERTEXADD.actionValue()
				|| getUserAction().actionValue() == Action.VERTEXEDIT.actionValue()) {
			return;
		}
		if (nativeHandle == 0) {
			String error = BundleMessages.getBundleMessage(
					"onPointerTouchDown()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw (new IllegalStateException(error));
		}

		// Three or more pointers are ignored; only a two-finger pair is forwarded, as pointers 0
		// and 1.
		if (event.getPointerCount() > 2)
			return;

		int x0, y0, x1, y1;
		x0 = (int) event.getX(0);
		y0 = (int) event.getY(0);
		x1 = (int) event.getX(1);
		y1 = (int) event.getY(1);
		lastTouchTime = System.currentTimeMillis();
		MapSurfaceNative.jni_onPointerTouchDown(nativeHandle, viewHandle, x0,
				y0, x1, y1);
	}

	private void handleTouchUp(MotionEvent event) {
		if (nativeHandle == 0) {
			String error = BundleMessages.getBundleMessage("onTouchUp()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw (new IllegalStateException(error));
		}

		int x, y;
		x = (int) event.getX();
		y = (int) event.getY();
		MapSurfaceNative.jni_onTouchUp(nativeHandle, viewHandle, x, y);

		redraw();
	}

	private void handlePointerTouchUp(MotionEvent event) {
		if (nativeHandle == 0) {
			String error = BundleMessages.getBundleMessage(
					"onPointerTouchUp()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw (new IllegalStateException(error));
		}

		if (event.getPointerCount() > 2)
			return;

		int x0, y0, x1, y1, actionIndex;
		x0 = (int) event.getX(0);
		y0 = (int) event.getY(0);

		x1 = (int) event.getX(1);
		y1 = (int) event.getY(1);
		// Tells the engine which of the two pointers is lifting.
		actionIndex = event.getActionIndex();

		MapSurfaceNative.jni_onPointerTouchUp(nativeHandle, viewHandle, x0, y0,
				x1, y1, actionIndex);

		redraw();
	}

	/**
	 * Reached from handleAction only when exactly two pointers are down, so getX(1) is valid here.
	 */
	private void handlePointerTouchMove(MotionEvent event) {
		if (getUserAction().actionValue() == Action.VERTEXADD.actionValue()
				|| getUserAction().actionValue() == Action.VERTEXEDIT.actionValue()) {
			return;
		}

		if (nativeHandle == 0) {
			String error = BundleMessages.getBundleMessage(
					"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw (new IllegalStateException(error));
		}

		int x0, y0, x1, y1;
		x0 = (int) event.getX(0);
		y0 = (int) event.getY(0);

		x1 = (int) event.getX(1);
		y1 = (int) event.getY(1);
		lastTouchTime = System.currentTimeMillis();
		MapSurfaceNative.jni_onPointerTouchMove(nativeHandle, viewHandle, x0,
				y0, x1, y1);
		redraw();
		lastTouchTime = System.currentTimeMillis();
	}

	/**
	 * Compares event time, action index and pointer count with the previous event. For example, if
	 * the same event reaches dispatchTouch twice, the second call returns true; the stored copy is
	 * always refreshed, so each event is compared only with the one just before it.
	 */
	private boolean isDuplicateEvent(MotionEvent event) {
		if (lastEvent == null) {
			lastEvent = MotionEvent.obtain(event);
			return false;
		}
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

	
	boolean dispatchTouch(MotionEvent event) {
		if (isDuplicateEvent(event))
			return true;

		// With uiState.value 12288 the engine gets no touch input, but the detectors below still
		// see the event.
		if (uiState.value != 12288)
			handleAction(event);

		touchDetector.onTouchEvent(event);
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}

		// Always returns true, duplicates included, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}

	private boolean handleAction(MotionEvent event) {
		// ACTION_MASK strips the pointer index bits, so pointer down and pointer up match
		// whichever finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 第一根手指按下：
		case MotionEvent.ACTION_DOWN:
			handleTouchDown(event);
			break;

		// 有非主要的手指按下：
		case MotionEvent.ACTION_POINTER_DOWN:
			handlePointerTouchDown(event);
			break;

		// 第一根手指抬起：
		case MotionEvent.ACTION_UP:
			handleTouchUp(event);
			break;

		// 非主要的手指抬起：
		case MotionEvent.ACTION_POINTER_UP:
			handlePointerTouchUp(event);
			break;

		// 拖动手指：
		case MotionEvent.ACTION_MOVE:
			// Moves with three or more pointers fall through without any handler.
			int pointerCount = event.getPointerCount();
			if (pointerCount == 1) {
				handleTouchMove(event);
			} else if (pointerCount == 2) {
				handlePointerTouchMove(event);
			}
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Does nothing when uiState.value is 16384 or the map is loading; otherwise it schedules
	 * onTimer at once and every 50 ms on the timer's own thread, then calls inertiaStart on each
	 * listener.
	 */
	protected void onTimerStart() {
		if (uiState.value == 16384
				|| map.loading == true) {
			return;
		} else {
			System.out.println("MapSurfaceNative.jni_OnTimer");

			inertiaTimer = new Timer();
			inertiaTimer.schedule(new TimerTask() {

				@Override
				public void run() {

					onTimer();
				}
			}, 0, 50);

			// 去报告Listener
			for (MapInertiaListener listener : inertiaListeners) {
				listener.inertiaStart();
			}
		}
	}

	/**
	 * Listeners get inertiaFinish only if an inertia timer was ever created.
	 */
	protected void onTimerEnd() {
		if (uiState.value == 16384
				|| map.loading == true) {
			return;
		} else {
			if (inertiaTimer != null) {
				inertiaTimer.cancel();
				// 报告listener
				for (MapInertiaListener listener : inertiaListeners) {
					listener.inertiaFinish();
				}
			}
		}
	}

	protected void onTimer() {
		if (nativeHandle == 0) {
			String error = BundleMessages.getBundleMessage("getEditGeometry()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw (new IllegalStateException(error));
		}

		// Posts message 0xFF02 through the Handler, which delivers it on the looper of the thread
		// that constructed this view rather than on the timer thread.
		handler.obtainMessage(0xFF02).sendToTarget();
	}

	/**
	 * Each call creates a new Timer; updateTimer keeps only the latest one, which is the one
	 * stopTimer cancels.
	 */
	protected void startTimer() {
		updateTimer = new Timer();
		updateTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				onUpdateTimer();
			}
		}, 0, 50);
	}

	protected void stopTimer() {
		if (updateTimer != null)
			updateTimer.cancel();
	}

	protected void onUpdateTimer() {
		if (nativeHandle == 0) {
			String error = BundleMessages.getBundleMessage("getEditGeometry()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw (new IllegalStateException(error));
		}

		// Example: lastTouchTime 1000 and now 1080 gives 80, so nothing is sent; at 1150 the gap
		// is 150 and message 0xFF03 is posted.
		if (!touchMoving && System.currentTimeMillis() - lastTouchTime > 100)
			handler.obtainMessage(0xFF03).sendToTarget();
	}

	/**
	 * A null listener is refused with false and leaves the current listener in place.
	 */
	public boolean setRefreshListener(RefreshListener listener) {
		if (listener != null) {
			refreshListener = listener;
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Size is read once and listeners are called in index order on the calling thread.
	 */
	protected void fireGeometrySelected(GeometrySelectedEvent event) {

		if (geometrySelectedListeners != null) {
			Vector listeners = geometrySelectedListeners;
			int size = listeners.size();
			for (int i = 0; i < size; i++) {
				((GeometrySelectedListener) listeners.elementAt(i))
						.geometrySelected(event);
			}
		}
	}

	static void geometrySelectedCallBack(MapSurfaceView mapView, int id) {
	}

	protected void fireGeometryDeleting(GeometryEvent event) {

		if (geometryDeletingListeners != null) {
			Vector listeners = geometryDeletingListeners;
			int size = listeners.size();
			for (int i = 0; i < size; i++) {
				((GeometryDeletingListener) listeners.elementAt(i))
						.geometryDeleting(event);
			}
		}
	}

	/**
	 * Finds the layer by comparing each layer's InternalHandle with layerHandle, a linear scan of
	 * the map's layer list.
	 */
	static void geometryDeletingCallBack(MapSurfaceView mapView, long flagHandle,
			int id, long layerHandle) {

		if (mapView == null)
			return;

		Layer layer = null;
		int count = mapView.getMap().getLayers().getCount();
		for (int i = 0; i < count; i++) {
			Layer temp = mapView.getMap().getLayers().get(i);
			long handle = InternalHandle.getHandle(temp);
			// Unlike the modifying callback, a miss here leaves layer null and the event is still
			// fired with a null layer.
			if (handle == layerHandle) {
				layer = temp;
				break;
			}
		}

		// The cancel flag is read from native memory at flagHandle, offered to listeners, then written
		// back so native code can see whether a listener cancelled the delete.
		boolean cancelState = CancelFlagBridge.getFlag(flagHandle);
		GeometryEvent event = new GeometryEvent(mapView, id, cancelState, layer);
		mapView.fireGeometryDeleting(event);
		CancelFlagBridge.setFlag(flagHandle, event.getCancel());
	}

	protected void fireGeometryDeleted(GeometryEvent event) {
		if (geometryDeletedListeners != null) {
			Vector listeners = geometryDeletedListeners;
			int size = listeners.size();
			for (int i = 0; i < size; i++) {
				((GeometryDeletedListener) listeners.elementAt(i))
						.geometryDeleted(event);
			}
		}
	}

	static void geometryDeletedCallBack(MapSurfaceView mapView, long flagHandle,
			int id, long layerHandle) {

		if (mapView == null)
			return;

		Layer layer = null;
		int count = mapView.getMap().getLayers().getCount();
		for (int i = 0; i < count; i++) {
			Layer temp = mapView.getMap().getLayers().get(i);
			long handle = InternalHandle.getHandle(temp);
			if (handle == layerHandle) {
				layer = temp;
				break;
			}
		}

		// The deleted event round-trips the cancel flag exactly as the deleting event does.
		boolean cancelState = CancelFlagBridge.getFlag(flagHandle);
		GeometryEvent event = new GeometryEvent(mapView, id, cancelState, layer);
		mapView.fireGeometryDeleted(event);
		CancelFlagBridge.setFlag(flagHandle, event.getCancel());
	}

	static void geometryAddedCallBack(MapSurfaceView mapView, int id,
			long layerHandle) {
		if (mapView == null)
			return;

		Layer layer = null;
		int count = mapView.getMap().getLayers().getCount();
		for (int i = 0; i < count; i++) {
			Layer temp = mapView.getMap().getLayers().get(i);
			long handle = InternalHandle.getHandle(temp);
			if (handle == layerHandle) {
				layer = temp;
				break;
			}
		}
	}

	protected void fireGeometryModifying(GeometryEvent event) {
		if (geometryModifyingListeners != null) {
			Vector listeners = geometryModifyingListeners;
			int size = listeners.size();
			for (int i = 0; i < size; i++) {
				((GeometryModifyingListener) listeners.elementAt(i))
						.geometryModifying(event);
			}
		}
	}

	static void geometryModifyingCallBack(MapSurfaceView mapView, long flagHandle,
			int id, long layerHandle) {

		if (mapView == null)
			return;

		Layer layer = null;
		int count = mapView.getMap().getLayers().getCount();
		for (int i = 0; i < count; i++) {
			Layer temp = mapView.getMap().getLayers().get(i);
			long handle = InternalHandle.getHandle(temp);
			if (handle == layerHandle) {
				layer = temp;
				break;
			} else if (i == count - 1) {
				return;
			}
		}

		boolean cancelState = CancelFlagBridge.getFlag(flagHandle);
		GeometryEvent event = new GeometryEvent(mapView, id, cancelState, layer);
		mapView.fireGeometryModifying(event);
		CancelFlagBridge.setFlag(flagHandle, event.getCancel());
	}

	protected void fireGeometryModified(GeometryEvent event) {
		if (geometryModifiedListeners != null) {
			Vector listeners = geometryModifiedListeners;
			int size = listeners.size();
			for (int i = 0; i < size; i++) {
				((GeometryModifiedListener) listeners.elementAt(i))
						.geometryModified(event);
			}
		}
	}

	static void geometryModifiedCallBack(MapSurfaceView mapView, int id,
			long layerHandle) {
		if (mapView == null)
			return;

		Layer layer = null;
		int count = mapView.getMap().getLayers().getCount();
		for (int i = 0; i < count; i++) {
			Layer temp = mapView.getMap().getLayers().get(i);
			long handle = InternalHandle.getHandle(temp);
			if (handle == layerHandle) {
				layer = temp;
				break;
			} else if (i == count - 1) {
				return;
			}
		}
		GeometryEvent event = new GeometryEvent(mapView, id, false, layer);
		mapView.fireGeometryModified(event);
	}

}
