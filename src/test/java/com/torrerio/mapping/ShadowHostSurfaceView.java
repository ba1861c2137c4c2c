// Host stand-in: the display surface behind a SurfaceView, in place of Robolectric's, which never
// creates the surface and lends no canvas, so a SurfaceView that draws itself (MapControl1) never
// draws. Like a device, this one creates the surface once the view is in a window and laid out
// with a size, tells the holder's callbacks of it, of size changes and of its end (when the view
// leaves the window), and lends a canvas over a bitmap of the view's size. It extends Robolectric's
// view shadows, which the library's compile classpath lacks, so it lives with the tests.
package com.torrerio.mapping;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;

@Implements(value = SurfaceView.class)
public class ShadowHostSurfaceView extends ShadowSurfaceView {

	/**
	 * One holder per view, so callbacks added before the surface exists are kept.
	 */
	private final Holder holder = new Holder();

	private boolean attached;

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/**
	 * The window's surface machinery is not there; like Robolectric's own shadow, nothing is set up.
	 */
	@Override
	@Implementation
	protected void onAttachedToWindow() {
		attached = true;
	}

	@Implementation
	protected void onDetachedFromWindow() {
		attached = false;
		// Callbacks are told the surface is gone before the view's own detach runs, and lockCanvas
		// then gives null.
		holder.destroy();
		reflector(SurfaceViewReflector.class, realView).onDetachedFromWindow();
	}

	/**
	 * Called by the view when its frame or visibility changes.
	 */
	@Implementation
	protected void updateSurface() {
		// Sizes reported before attach are ignored. The surface appears at the first update after
		// attach with a size.
		if (attached) {
			holder.resize(realView.getWidth(), realView.getHeight());
		}
	}

	/**
	 * The surface: a bitmap of the view's size while it exists; what was drawn last stays on it.
	 */
	static class Holder extends FakeSurfaceHolder {

		private Bitmap screen;

		private void resize(int width, int height) {
			// A zero size makes no surface. The same size again calls no callbacks.
			if (width <= 0 || height <= 0 || screen != null && screen.getWidth() == width && screen.getHeight() == height) {
				return;
			}
			// The first surface gets surfaceCreated and then surfaceChanged; a later size gets
			// only surfaceChanged. A new bitmap drops what was drawn before.
			boolean created = screen != null;
			screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// Iterates over a copy so a callback may add or remove callbacks.
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(getCallbacks())) {
				if (!created) {
					callback.surfaceCreated(this);
				}
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}

		private void destroy() {
			if (screen == null) {
				return;
			}
			screen = null;
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(getCallbacks())) {
				callback.surfaceDestroyed(this);
			}
		}

		@Override
		public Canvas lockCanvas() {
			// Null while there is no surface, as on a device, so drawing code must check. Each
			// lock gives a new Canvas over the same bitmap.
			return screen == null ? null : new Canvas(screen);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// The dirty rectangle is ignored; the whole surface can be drawn.
			return lockCanvas();
		}

		@Override
		public Rect getSurfaceFrame() {
			// An empty frame while there is no surface.
			return screen == null ? new Rect() : new Rect(0, 0, screen.getWidth(), screen.getHeight());
		}
	}

	@ForType(SurfaceView.class)
	interface SurfaceViewReflector {

		@Direct
		void onDetachedFromWindow();
	}
}
