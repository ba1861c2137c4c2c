package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.dyn.DynamicView;

/**
 * Parameters of the dynamic layer
 * <p>
 * One per MapView, shared by its dynamic views: the touch state, the pan-inertia offset, and the
 * buffers of the cache mode. In cache mode the dynamic views draw into mShowingBmp (through
 * mShowingCannvas) and hand a copy (mShowingBmpBuf or mShowingBmpBuf2, alternately) to the map
 * control, which draws it with the map. addTask queues one render pass, a frame later, on the main
 * thread; passes asked for while one is pending are merged into it.
 * </p>
 * @lib
 */
public class MapDynParams {
	/**
	 * Drawing through this canvas goes into mShowingBmp; the canvas and all the buffers are remade
	 * together when the view size changes.
	 */
	public Canvas mShowingCannvas = null;
	public Canvas mShowingCanvasBuf = null;
	public Canvas mShowingCanvasBuf2 = null;
	public Bitmap mShowingBmp = null;
	public Bitmap mShowingBmpBuf = null;
	public Bitmap mShowingBmpBuf2 = null;

	/**
	 * Set by onMultiTouchOnParams; stays true between gestures.
	 */
	public boolean isActionUp = true;
	/**
	 * Asks for a full redraw of the shared bitmap; cleared at the end of each cache-mode pass.
	 */
	public boolean bReDraw = false;
	public boolean mIsDrawingBmpLeft = true;
	public boolean m_bPauseAnimation = false;
	public boolean mIsDoAnimating = false;
	public boolean mCacheEnabled = false;
	public boolean isForbidPaint = false;

	public Rectangle2D mCurDrawBounds = new Rectangle2D();
	public Rectangle2D mCurPaintBounds = new Rectangle2D();
	public PointF m_MapPanBuffer = new PointF(0, 0);

	/** The time between render passes, in milliseconds. */
	private static final long FRAME_DELAY = 20;

	private MapView mapView;
	/**
	 * Passes run on the main thread. The handler is null after dispose, so addTask and stopTimer
	 * then do nothing.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * True from addTask until the pass starts, so a second pass is never queued while one is
	 * waiting.
	 */
	private boolean pending = false;
	private final Runnable pass = new Runnable() {
		@Override
		public void run() {
			// pending is cleared before rendering, so a pass requested during this render is
			// queued for the next frame rather than merged into a finished one.
			synchronized (MapDynParams.this) {
				pending = false;
			}
			renderPass();
		}
	};

	public MapDynParams(Context context, MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Queues a render pass of the dynamic views, unless one is already pending or animation is
	 * paused.
	 */
	public synchronized void addTask() {
		// Requests made while a pass is pending merge into it; for example, ten touches within 20
		// ms give one pass.
		if (handler == null || pending || m_bPauseAnimation) {
			return;
		}
		pending = true;
		handler.postDelayed(pass, FRAME_DELAY);
	}

	/**
	 * Cancels the pass that is pending, if any.
	 */
	public synchronized void stopTimer() {
		if (handler != null) {
			handler.removeCallbacks(pass);
		}
		// Reset so that the next addTask can queue again.
		pending = false;
	}

	/**
	 * Cancels every queued pass.
	 */
	public synchronized void removeAllTask() {
		stopTimer();
	}

	/**
	 * Tracks the touch state; a touch moves the map, so the dynamic views are redrawn.
	 */
	public void onMultiTouchOnParams(MotionEvent event) {
		int action = event.getActionMasked();
		// ACTION_CANCEL ends a gesture just as ACTION_UP does; a pointer going up while others
		// stay down is a different masked action and does not.
		isActionUp = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
		if (isActionUp) {
			// A finished gesture asks for a full redraw of the shared bitmap.
			bReDraw = true;
		}
		addTask();
	}

	/**
	 * Without the cache each dynamic view renders its own surface; with it they all draw into the
	 * shared bitmap, which then goes to the map control.
	 */
	private void renderPass() {
		// Read once, so a dispose that runs in between cannot null it between the check and its
		// uses.
		MapView view = mapView;
		if (view == null) {
			return;
		}
		if (!mCacheEnabled) {
			for (int i = 0; i < view.dynamicViews.size(); i++) {
				view.dynamicViews.get(i).refresh();
			}
			return;
		}
		int width = view.getWidth();
		int height = view.getHeight();
		// createBitmap throws on a width or height of 0, which a view has before layout; the list
		// must also be non-empty for get(0) below.
		if (width <= 0 || height <= 0 || view.dynamicViews.isEmpty()) {
			return;
		}
		// The buffers are remade only when the size changes; bReDraw then forces a full redraw
		// into them.
		if (mShowingBmp == null || mShowingBmp.getWidth() != width || mShowingBmp.getHeight() != height) {
			mShowingBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mShowingBmpBuf = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mShowingBmpBuf2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mShowingCannvas = new Canvas(mShowingBmp);
			mShowingCanvasBuf = new Canvas(mShowingBmpBuf);
			mShowingCanvasBuf2 = new Canvas(mShowingBmpBuf2);
			bReDraw = true;
		}
		// Cleared to transparent so the map shows through wherever no dynamic view draws.
		mShowingCannvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		// Index 0 is the top view, so the list is drawn from its end.
		for (int i = view.dynamicViews.size() - 1; i >= 0; i--) {
			view.dynamicViews.get(i).paint(mShowingCannvas, true);
		}
		DynamicView top = view.dynamicViews.get(0);
		top.paintBuf(mShowingCannvas, true);
		bReDraw = false;
		// The map control draws the shared buffers with the map, so the map is refreshed after
		// painting.
		view.getMapControl().getMap().refresh();
	}

	/**
	 * Stops the timer and releases the buffers.
	 */
	public synchronized void dispose() {
		stopTimer();
		// With the handler null, later addTask calls post nothing.
		handler = null;
		// A pass that starts after this sees null and returns.
		mapView = null;
		mShowingCannvas = null;
		mShowingCanvasBuf = null;
		mShowingCanvasBuf2 = null;
		mShowingBmp = null;
		mShowingBmpBuf = null;
		mShowingBmpBuf2 = null;
	}
}
