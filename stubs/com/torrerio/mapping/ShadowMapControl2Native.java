// Engine stand-in: answers MapControl2Native, the OpenGL map control, over an EngineControl, as MapControlNative is answered.
package com.torrerio.mapping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine draws an OpenGL control into its surface itself; here it takes the surface it is
 * given (null under Robolectric) and draws the map where the control reads pixels back
 * (jni_OutputMap). A refresh runs as the engine's render task: when it ends, the engine asks the
 * control to finish it on the UI thread (taskRefreshCallBack), and the map then redraws.
 */
@Implements(value = MapControl2Native.class, isInAndroidSdk = false)
public class ShadowMapControl2Native {

	/**
	 * A control's engine state with the Java control and its swipe texture.
	 */
	static class GLControl extends EngineControl {
		final MapControl2 owner;

		Bitmap texture;

		/** Whether the control asked for each frame's paint cost (jni_SetPaintCostFunc). */
		boolean paintCost;

		/** The frames rendered so far. */
		int frames;

		/** Whether two fingers also turn the map, and whether they tilt it (kept; the stand-in draws flat). */
		boolean rotate, slant;

		/** The direction from the first finger to the second at the last two-finger touch, in degrees. */
		private double twist;

		GLControl(MapControl2 owner) {
			super(events(owner));
			this.owner = owner;
		}

		/**
		 * With rotation on, a two-finger touch also turns the map by the change of the direction
		 * between the fingers: a clockwise twist on the screen lowers the map's angle, which counts
		 * counter-clockwise (as CarOverlayView reads it).
		 */
		@Override
		public synchronized boolean touch(int act, int count, int index, int[] xs, int[] ys) {
			if (rotate && map != null && count >= 2 && act != 3) {
				double direction = Math.toDegrees(Math.atan2(ys[1] - ys[0], xs[1] - xs[0]));
				if (act == 2) {
					double angle = map.angle - Math.IEEEremainder(direction - twist, 360);
					ShadowMapNative.jni_SetAngle(map.handle, (angle % 360 + 360) % 360);
				}
				twist = direction;
			}
			return super.touch(act, count, index, xs, ys);
		}
	}

	/**
	 * The engine's calls into MapControl2, which the callbacks find by the control.
	 */
	static EngineControl.Events events(final MapControl2 owner) {
		return new EngineControl.Events() {
			public void actionChanged(int oldAction, int newAction) {
				MapControl2.actionChangedCallback(owner, oldAction, newAction);
			}

			public void selected(long layer, int id) {
				MapControl2.geometrySelectedCallBack(owner, layer, id);
			}

			public void multiSelected(int count) {
				MapControl2.geometryMultiSelectedCallBack(owner, count);
			}

			public void isSelected(long flag) {
				MapControl2.geometryIsSelectedCallBack2(owner, flag);
			}

			public void deleting(long flag, int id, long layer) {
				MapControl2.geometryDeletingCallBack(owner, flag, id, layer);
			}

			public void deleted(long flag, int id, long layer) {
				MapControl2.geometryDeletedCallBack(owner, flag, id, layer);
			}

			public void added(int id, long layer) {
				MapControl2.geometryAddedCallBack(owner, id, layer);
			}

			public void modifying(long flag, int id, long layer) {
				MapControl2.geometryModifyingCallBack(owner, flag, id, layer);
			}

			public void modified(int id, long layer) {
				MapControl2.geometryModifiedCallBack(owner, id, layer);
			}

			public void beforeFinishEdit(int[] ids, long layer, int count) {
				MapControl2.beforefinishGeometryEditedCallBack(owner, ids, layer, count);
			}

			public void finishEdit(int[] ids, long layer, int count) {
				MapControl2.finishGeometryEditedCallBack(owner, ids, layer, count);
			}

			public void measureChanged(double value, int x, int y, int action) {
				MapControl2.measureChangedCallback(owner, value, x, y, action);
			}

			public void measureState() {
				MapControl2.measureStateCallback(owner);
			}

			public void undoState(boolean canUndo, boolean canRedo) {
				owner.undoStateChangeCallback(canUndo, canRedo);
			}
		};
	}

	private static GLControl c(long handle) {
		return (GLControl) EngineControl.get(handle);
	}

	@Implementation
	protected static long jni_New(MapControl2 object) {
		return new GLControl(object).handle;
	}

	/**
	 * The engine would bind its OpenGL context to the surface; nothing draws into it here.
	 */
	@Implementation
	protected static long jni_InitSurface(Surface surface, long hMapControl) {
		return 1;
	}

	@Implementation
	protected static long jni_OnCreate(long hMapControl) {
		return 1;
	}

	/**
	 * Also called after dispose, when the view leaves its window.
	 */
	@Implementation
	protected static long jni_OnDestroy(long hMapControl) {
		return 1;
	}

	@Implementation
	protected static void jni_Delete(long obj) {
		ShadowMapControlNative.jni_Delete(obj);
	}

	@Implementation
	protected static boolean jni_SetSize(long obj, int width, int height) {
		return ShadowMapControlNative.jni_SetSize(obj, width, height);
	}

	@Implementation
	protected static int jni_GetUserAction(long obj) {
		return ShadowMapControlNative.jni_GetUserAction(obj);
	}

	@Implementation
	protected static double jni_GetSelectionTolerance(long obj) {
		return ShadowMapControlNative.jni_GetSelectionTolerance(obj);
	}

	@Implementation
	protected static void jni_SetSelectionTolerance(long obj, double selectionTolerance) {
		ShadowMapControlNative.jni_SetSelectionTolerance(obj, selectionTolerance);
	}

	@Implementation
	protected static int jni_GetSelectMode(long obj) {
		return ShadowMapControlNative.jni_GetSelectMode(obj);
	}

	@Implementation
	protected static void jni_SetSlectMode(long obj, int value) {
		ShadowMapControlNative.jni_SetSlectMode(obj, value);
	}

	@Implementation
	protected static long jni_GetMap(long obj) {
		return ShadowMapControlNative.jni_GetMap(obj);
	}

	@Implementation
	protected static void jni_SetAction(long mapControl, int action, int prevAction) {
		ShadowMapControlNative.jni_SetAction(mapControl, action, prevAction);
	}

	/**
	 * The frame goes to the surface, which the engine draws with OpenGL; outputMap reads it back.
	 */
	@Implementation
	protected static void jni_Paint(long mapControl, int x, int y) {
	}

	/**
	 * Without a bitmap: whether the swipe texture is made; with one: makes it from the bitmap.
	 */
	@Implementation
	protected static boolean jni_CreateTexture(long obj, Bitmap bitmap) {
		if (bitmap != null) {
			c(obj).texture = bitmap;
		}
		return c(obj).texture != null;
	}

	/**
	 * Renders in a task; its end is handed to the UI thread (a refresh posted before dispose may
	 * come after it, and then there is nothing left to render).
	 */
	@Implementation
	protected static void jni_Refresh(long mapControl) {
		GLControl control = c(mapControl);
		if (control != null) {
			// Before a frame: the pixel rectangle it covers and its number.
			control.owner.beforMapDrawCallback(0, 0, control.width, control.height, ++control.frames);
			long start = System.nanoTime();
			control.owner.taskRefreshCallBack(true);
			if (control.paintCost) {
				// The frame's cost in whole milliseconds, at least 1.
				MapControl2.mapPaintCostCallBack(control.owner,
						(int) Math.max(1, (System.nanoTime() - start) / 1000000));
			}
		}
	}

	@Implementation
	protected static void jni_SetPaintCostFunc(long obj, MapControl2 mapView) {
		c(obj).paintCost = true;
	}

	/**
	 * The end of a render task: the map redraws.
	 */
	@Implementation
	protected static void jni_RefreshTaskMapControl(long nCtrl, boolean sync) {
		if (c(nCtrl).map != null) {
			c(nCtrl).map.refresh();
		}
	}

	@Implementation
	protected static void jni_EnableRotateTouch(long mapControl, boolean b) {
		c(mapControl).rotate = b;
	}

	@Implementation
	protected static void jni_EnableSlantTouch(long mapControl, boolean b) {
		c(mapControl).slant = b;
	}

	@Implementation
	protected static void jni_OutputMap(long mapControl, Bitmap bm, int width, int height) {
		bm.eraseColor(0);
		c(mapControl).paint(new Canvas(bm));
	}

	@Implementation
	protected static long jni_GetEditLayer(long mapControl) {
		return ShadowMapControlNative.jni_GetEditLayer(mapControl);
	}

	@Implementation
	protected static void jni_OnTimer(long obj, int timerID) {
		ShadowMapControlNative.jni_OnTimer(obj, timerID);
	}

	@Implementation
	protected static boolean jni_Undo(long obj) {
		return ShadowMapControlNative.jni_Undo(obj);
	}

	@Implementation
	protected static boolean jni_Redo(long obj) {
		return ShadowMapControlNative.jni_Redo(obj);
	}

	@Implementation
	protected static boolean jni_PanTo(long obj, double x, double y, int animationDuration) {
		return ShadowMapControlNative.jni_PanTo(obj, x, y, animationDuration);
	}

	@Implementation
	protected static boolean jni_ZoomTo(long obj, double scale, int animationDuration) {
		return ShadowMapControlNative.jni_ZoomTo(obj, scale, animationDuration);
	}

	@Implementation
	protected static boolean jni_CancelAnimation(long obj) {
		return ShadowMapControlNative.jni_CancelAnimation(obj);
	}

	@Implementation
	protected static void jni_SetStrokeWidth(long obj, double strokeWidth) {
		ShadowMapControlNative.jni_SetStrokeWidth(obj, strokeWidth);
	}

	@Implementation
	protected static double jni_GetStrokeWidth(long obj) {
		return ShadowMapControlNative.jni_GetStrokeWidth(obj);
	}

	@Implementation
	protected static void jni_SetStrokeColor(long obj, int strokeColor) {
		ShadowMapControlNative.jni_SetStrokeColor(obj, strokeColor);
	}

	@Implementation
	protected static int jni_GetStrokeColor(long obj) {
		return ShadowMapControlNative.jni_GetStrokeColor(obj);
	}

	@Implementation
	protected static void jni_SetStrokeFillColor(long obj, int strokeFillColor) {
		ShadowMapControlNative.jni_SetStrokeFillColor(obj, strokeFillColor);
	}

	@Implementation
	protected static int jni_GetStrokeFillColor(long obj) {
		return ShadowMapControlNative.jni_GetStrokeFillColor(obj);
	}

	@Implementation
	protected static void jni_SetNodeColor(long obj, int nodeColor) {
		ShadowMapControlNative.jni_SetNodeColor(obj, nodeColor);
	}

	@Implementation
	protected static int jni_GetNodeColor(long obj) {
		return ShadowMapControlNative.jni_GetNodeColor(obj);
	}

	@Implementation
	protected static void jni_SetNodeSize(long obj, double nodeSize) {
		ShadowMapControlNative.jni_SetNodeSize(obj, nodeSize);
	}

	@Implementation
	protected static double jni_GetNodeSize(long obj) {
		return ShadowMapControlNative.jni_GetNodeSize(obj);
	}

	@Implementation
	protected static void jni_SetObjectColor(long obj, int objectColor) {
		ShadowMapControlNative.jni_SetObjectColor(obj, objectColor);
	}

	@Implementation
	protected static int jni_GetObjectColor(long obj) {
		return ShadowMapControlNative.jni_GetObjectColor(obj);
	}

	@Implementation
	protected static void jni_SetObjectWidth(long obj, double objectWidth) {
		ShadowMapControlNative.jni_SetObjectWidth(obj, objectWidth);
	}

	@Implementation
	protected static double jni_GetObjectWidth(long obj) {
		return ShadowMapControlNative.jni_GetObjectWidth(obj);
	}

	@Implementation
	protected static boolean jni_Submit(long mapControl) {
		return ShadowMapControlNative.jni_Submit(mapControl);
	}

	@Implementation
	protected static boolean jni_Cancel(long mapControl) {
		return ShadowMapControlNative.jni_Cancel(mapControl);
	}

	@Implementation
	protected static long jni_GetNavigation(long mapControl) {
		return ShadowMapControlNative.jni_GetNavigation(mapControl);
	}

	@Implementation
	protected static long jni_GetNavigationEx(long mapControl) {
		return ShadowMapControlNative.jni_GetNavigationEx(mapControl);
	}

	@Implementation
	protected static long jni_GetCollector(long obj) {
		return ShadowMapControlNative.jni_GetCollector(obj);
	}

	@Implementation
	protected static boolean jni_DeleteCurrentGeometry(long obj) {
		return ShadowMapControlNative.jni_DeleteCurrentGeometry(obj);
	}

	@Implementation
	protected static long jni_GetCurrentGeometry(long obj) {
		return ShadowMapControlNative.jni_GetCurrentGeometry(obj);
	}

	@Implementation
	protected static boolean jni_AppointEditGeometry(long mapControl, int index, long layer) {
		return ShadowMapControlNative.jni_AppointEditGeometry(mapControl, index, layer);
	}

	@Implementation
	protected static boolean jni_OnSelect(long obj, int mouseX, int mouseY) {
		return ShadowMapControlNative.jni_OnSelect(obj, mouseX, mouseY);
	}

	/**
	 * The ints are the pointer count and the index of the finger that went down or up.
	 */
	@Implementation
	protected static boolean jni_OnTouchEvent(long obj, int actionStatus, int x, int y, int[] xPointers, int[] yPointers) {
		return ShadowMapControlNative.jni_OnTouchEvent(obj, actionStatus, x, y, xPointers, yPointers);
	}

	@Implementation
	protected static void jni_SetMagnifierEnabled(long obj, boolean enabled) {
		ShadowMapControlNative.jni_SetMagnifierEnabled(obj, enabled);
	}

	@Implementation
	protected static boolean jni_IsMagnifierEnabled(long obj) {
		return ShadowMapControlNative.jni_IsMagnifierEnabled(obj);
	}

	@Implementation
	protected static void jni_SetMagnifierRadius(long obj, int radius) {
		ShadowMapControlNative.jni_SetMagnifierRadius(obj, radius);
	}

	@Implementation
	protected static int jni_GetMagnifierRadius(long obj) {
		return ShadowMapControlNative.jni_GetMagnifierRadius(obj);
	}

	@Implementation
	protected static int jni_GetMagnifierCrossColor(long obj) {
		return ShadowMapControlNative.jni_GetMagnifierCrossColor(obj);
	}

	@Implementation
	protected static void jni_SetMagnifierCrossColor(long obj, int magnifierCrossColor) {
		ShadowMapControlNative.jni_SetMagnifierCrossColor(obj, magnifierCrossColor);
	}

	@Implementation
	protected static double jni_GetCacheMapAngle(long obj) {
		return ShadowMapControlNative.jni_GetCacheMapAngle(obj);
	}

	@Implementation
	protected static void jni_SetPlotSymbol(long hMapControl, int type, long dataId, long symbolID, long varVal) {
		ShadowMapControlNative.jni_SetPlotSymbol(hMapControl, type, dataId, symbolID, varVal);
	}

	@Implementation
	protected static long jni_AddPlotLibrary(String outFile) {
		return ShadowMapControlNative.jni_AddPlotLibrary(outFile);
	}

	@Implementation
	protected static void jni_RemovePlotLibrary(long id) {
		ShadowMapControlNative.jni_RemovePlotLibrary(id);
	}

	@Implementation
	protected static int jni_GetSnappedElementCount(long nCtrl) {
		return ShadowMapControlNative.jni_GetSnappedElementCount(nCtrl);
	}

	/**
	 * Filled as MapControl2 reads them: layer indexes, geometry ids, snap modes, three point slots
	 * an element.
	 */
	@Implementation
	protected static void jni_GetSnappedElements(long nCtrl, int[] ids, int[] mapGeoTypes, int[] layerDataSourceIDs, double[] xs, double[] ys) {
		ShadowMapControlNative.jni_GetSnappedElements(nCtrl, ids, mapGeoTypes, layerDataSourceIDs, xs, ys);
	}

	@Implementation
	protected static void jni_SetSnapSetting(long mapControl, long snapSetting) {
		ShadowMapControlNative.jni_SetSnapSetting(mapControl, snapSetting);
	}

	@Implementation
	protected static long jni_GetSnapSetting(long mapControl) {
		return ShadowMapControlNative.jni_GetSnapSetting(mapControl);
	}

	/**
	 * Filled as MapControl2 reads them: layer handles and geometry ids.
	 */
	@Implementation
	protected static long jni_GetMultiSelected(long mapControl, long[] ids, int[] layerDataSourceIDs) {
		return ShadowMapControlNative.jni_GetMultiSelected(mapControl, ids, layerDataSourceIDs);
	}

	@Implementation
	protected static void jni_AddTouchPoint(long lpInstance, int x, int y) {
		ShadowMapControlNative.jni_AddTouchPoint(lpInstance, x, y);
	}

	/**
	 * The plot library and symbol, as MapControl2 passes them.
	 */
	@Implementation
	protected static void jni_AddPlotObject(long instanceId, long dataSourceId, long datasetId, double[] x, double[] y) {
		ShadowMapControlNative.jni_AddPlotObject(instanceId, dataSourceId, datasetId, x, y);
	}
}
