// Engine stand-in: answers MapControlNative, the non-OpenGL map control, over an EngineControl.
package com.torrerio.mapping;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MapControlNative.class, isInAndroidSdk = false)
public class ShadowMapControlNative {

	/**
	 * The engine's calls into MapControl1, which the callbacks find by the control.
	 */
	static EngineControl.Events events(final MapControl1 owner) {
		return new EngineControl.Events() {
			public void actionChanged(int oldAction, int newAction) {
				MapControl1.actionChangedCallback(owner, oldAction, newAction);
			}

			public void selected(long layer, int id) {
				MapControl1.geometrySelectedCallBack(owner, layer, id);
			}

			public void multiSelected(int count) {
				MapControl1.geometryMultiSelectedCallBack(owner, count);
			}

			public void isSelected(long flag) {
				MapControl1.geometryIsSelectedCallBack(owner, flag);
			}

			public void deleting(long flag, int id, long layer) {
				MapControl1.geometryDeletingCallBack(owner, flag, id, layer);
			}

			public void deleted(long flag, int id, long layer) {
				MapControl1.geometryDeletedCallBack(owner, flag, id, layer);
			}

			public void added(int id, long layer) {
				MapControl1.geometryAddedCallBack(owner, id, layer);
			}

			public void modifying(long flag, int id, long layer) {
				MapControl1.geometryModifyingCallBack(owner, flag, id, layer);
			}

			public void modified(int id, long layer) {
				MapControl1.geometryModifiedCallBack(owner, id, layer);
			}

			public void beforeFinishEdit(int[] ids, long layer, int count) {
				MapControl1.beforefinishGeometryEditedCallBack(owner, ids, layer, count);
			}

			public void finishEdit(int[] ids, long layer, int count) {
				MapControl1.finishGeometryEditedCallBack(owner, ids, layer, count);
			}

			public void measureChanged(double value, int x, int y, int action) {
				MapControl1.measureChangedCallback(owner, value, x, y, action);
			}

			public void measureState() {
				MapControl1.measureStateCallback(owner);
			}

			public void undoState(boolean canUndo, boolean canRedo) {
				owner.undoStateChangeCallback(canUndo, canRedo);
			}
		};
	}

	private static EngineControl c(long handle) {
		return EngineControl.get(handle);
	}

	@Implementation
	protected static long jni_New(MapControl1 object) {
		return new EngineControl(events(object)).handle;
	}

	@Implementation
	protected static void jni_Delete(long obj) {
		c(obj).delete();
	}

	@Implementation
	protected static boolean jni_SetSize(long obj, int width, int height) {
		c(obj).width = width;
		c(obj).height = height;
		return true;
	}

	@Implementation
	protected static int jni_GetUserAction(long obj) {
		return c(obj).action;
	}

	@Implementation
	protected static double jni_GetSelectionTolerance(long obj) {
		return c(obj).tolerance;
	}

	@Implementation
	protected static void jni_SetSelectionTolerance(long obj, double selectionTolerance) {
		c(obj).tolerance = selectionTolerance;
	}

	@Implementation
	protected static int jni_GetSelectMode(long obj) {
		return c(obj).selectMode;
	}

	@Implementation
	protected static void jni_SetSlectMode(long obj, int value) {
		c(obj).selectMode = value;
	}

	@Implementation
	protected static long jni_GetMap(long obj) {
		return c(obj).getMap();
	}

	@Implementation
	protected static void jni_SetAction(long mapControl, int action, int prevAction) {
		c(mapControl).setAction(action);
	}

	/**
	 * The ints are the map's height and width (MapControl1.paintMap), not offsets; the bitmap has
	 * the map's size.
	 */
	@Implementation
	protected static void jni_Paint(long mapControl, Bitmap bitmap, int x, int y) {
		c(mapControl).paint(new Canvas(bitmap));
	}

	/**
	 * The engine redraws its own image; MapControl1 redraws the view after this call.
	 */
	@Implementation
	protected static void jni_Refresh(long mapControl) {
	}

	@Implementation
	protected static long jni_GetEditLayer(long mapControl) {
		return c(mapControl).getEditLayer();
	}

	@Implementation
	protected static void jni_OnTimer(long obj, int timerID) {
		c(obj).onTimer(timerID);
	}

	@Implementation
	protected static boolean jni_Undo(long obj) {
		return c(obj).undo();
	}

	@Implementation
	protected static boolean jni_Redo(long obj) {
		return c(obj).redo();
	}

	@Implementation
	protected static boolean jni_PanTo(long obj, double x, double y, int animationDuration) {
		return c(obj).panTo(x, y, animationDuration);
	}

	@Implementation
	protected static boolean jni_ZoomTo(long obj, double scale, int animationDuration) {
		return c(obj).zoomTo(scale, animationDuration);
	}

	@Implementation
	protected static boolean jni_CancelAnimation(long obj) {
		return c(obj).stopAnimation();
	}

	@Implementation
	protected static void jni_SetStrokeWidth(long obj, double strokeWidth) {
		c(obj).strokeWidth = strokeWidth;
	}

	@Implementation
	protected static double jni_GetStrokeWidth(long obj) {
		return c(obj).strokeWidth;
	}

	@Implementation
	protected static void jni_SetStrokeColor(long obj, int strokeColor) {
		c(obj).strokeColor = strokeColor;
	}

	@Implementation
	protected static int jni_GetStrokeColor(long obj) {
		return c(obj).strokeColor;
	}

	@Implementation
	protected static void jni_SetStrokeFillColor(long obj, int strokeFillColor) {
		c(obj).strokeFillColor = strokeFillColor;
	}

	@Implementation
	protected static int jni_GetStrokeFillColor(long obj) {
		return c(obj).strokeFillColor;
	}

	@Implementation
	protected static void jni_SetNodeColor(long obj, int nodeColor) {
		c(obj).nodeColor = nodeColor;
	}

	@Implementation
	protected static int jni_GetNodeColor(long obj) {
		return c(obj).nodeColor;
	}

	@Implementation
	protected static void jni_SetNodeSize(long obj, double nodeSize) {
		c(obj).nodeSize = nodeSize;
	}

	@Implementation
	protected static double jni_GetNodeSize(long obj) {
		return c(obj).nodeSize;
	}

	@Implementation
	protected static void jni_SetObjectColor(long obj, int objectColor) {
		c(obj).objectColor = objectColor;
	}

	@Implementation
	protected static int jni_GetObjectColor(long obj) {
		return c(obj).objectColor;
	}

	@Implementation
	protected static void jni_SetObjectWidth(long obj, double objectWidth) {
		c(obj).objectWidth = objectWidth;
	}

	@Implementation
	protected static double jni_GetObjectWidth(long obj) {
		return c(obj).objectWidth;
	}

	@Implementation
	protected static boolean jni_Submit(long mapControl) {
		return c(mapControl).submit();
	}

	@Implementation
	protected static boolean jni_Cancel(long mapControl) {
		return c(mapControl).cancel();
	}

	@Implementation
	protected static long jni_GetNavigation(long mapControl) {
		return c(mapControl).getNavigation(1);
	}

	@Implementation
	protected static long jni_GetNavigationEx(long mapControl) {
		return c(mapControl).getNavigation(2);
	}

	/**
	 * MapControl2 also calls this with its own handle, which helper "gl" keeps in an EngineControl.
	 */
	@Implementation
	protected static long jni_GetNavigation3(long mapControl) {
		return c(mapControl).getNavigation(3);
	}

	@Implementation
	protected static long jni_GetCollector(long obj) {
		return c(obj).getCollector();
	}

	@Implementation
	protected static boolean jni_DeleteCurrentGeometry(long obj) {
		return c(obj).deleteCurrent();
	}

	@Implementation
	protected static long jni_GetCurrentGeometry(long obj) {
		return c(obj).getCurrentGeometry();
	}

	@Implementation
	protected static boolean jni_AppointEditGeometry(long mapControl, int index, long layer) {
		return c(mapControl).appoint(index, layer);
	}

	@Implementation
	protected static boolean jni_OnSelect(long obj, int mouseX, int mouseY) {
		return c(obj).select(mouseX, mouseY);
	}

	/**
	 * The ints are the pointer count and the index of the finger that went down or up.
	 */
	@Implementation
	protected static boolean jni_OnTouchEvent(long obj, int actionStatus, int x, int y, int[] xPointers, int[] yPointers) {
		return c(obj).touch(actionStatus, x, y, xPointers, yPointers);
	}

	@Implementation
	protected static void jni_SetMagnifierEnabled(long obj, boolean enabled) {
		c(obj).magnifierEnabled = enabled;
	}

	@Implementation
	protected static boolean jni_IsMagnifierEnabled(long obj) {
		return c(obj).magnifierEnabled;
	}

	@Implementation
	protected static void jni_SetMagnifierRadius(long obj, int radius) {
		c(obj).magnifierRadius = radius;
	}

	@Implementation
	protected static int jni_GetMagnifierRadius(long obj) {
		return c(obj).magnifierRadius;
	}

	@Implementation
	protected static int jni_GetMagnifierCrossColor(long obj) {
		return c(obj).magnifierCrossColor;
	}

	@Implementation
	protected static void jni_SetMagnifierCrossColor(long obj, int magnifierCrossColor) {
		c(obj).magnifierCrossColor = magnifierCrossColor;
	}

	@Implementation
	protected static double jni_GetCacheMapAngle(long obj) {
		EngineControl control = c(obj);
		return control.map == null ? 0 : control.map.angle;
	}

	@Implementation
	protected static void jni_SetPlotSymbol(long hMapControl, int type, long dataId, long symbolID, long varVal) {
	}

	@Implementation
	protected static long jni_AddPlotLibrary(String outFile) {
		return EngineControl.addPlotLibrary(outFile);
	}

	@Implementation
	protected static void jni_RemovePlotLibrary(long id) {
		EngineControl.removePlotLibrary(id);
	}

	/**
	 * Called by ScaleView with a two-point longitude/latitude line and the spheroid's axis.
	 */
	@Implementation
	protected static double jni_GetRadianDistance(long mapControl, double pixel) {
		return EngineControl.radianDistance(mapControl, pixel);
	}

	@Implementation
	protected static int jni_GetSnappedElementCount(long nCtrl) {
		return c(nCtrl).snapped.size();
	}

	/**
	 * Filled as MapControl1 reads them: layer indexes, geometry ids, snap modes, three point slots
	 * an element.
	 */
	@Implementation
	protected static void jni_GetSnappedElements(long nCtrl, int[] ids, int[] mapGeoTypes, int[] layerDataSourceIDs, double[] xs, double[] ys) {
		c(nCtrl).getSnappedElements(ids, mapGeoTypes, layerDataSourceIDs, xs, ys);
	}

	@Implementation
	protected static void jni_SetSnapSetting(long mapControl, long snapSetting) {
		c(mapControl).setSnapSetting(snapSetting);
	}

	@Implementation
	protected static long jni_GetSnapSetting(long mapControl) {
		return c(mapControl).snap.handle;
	}

	/**
	 * Filled as MapControl1 reads them: layer handles and geometry ids.
	 */
	@Implementation
	protected static long jni_GetMultiSelected(long mapControl, long[] ids, int[] layerDataSourceIDs) {
		return c(mapControl).getMultiSelected(ids, layerDataSourceIDs);
	}

	@Implementation
	protected static void jni_AddTouchPoint(long lpInstance, int x, int y) {
		c(lpInstance).tap(x, y);
	}

	@Implementation
	protected static void jni_SetNodeStyle(long mapControlInstance, long style) {
		c(mapControlInstance).setNodeStyle(style);
	}

	@Implementation
	protected static void jni_AddPlotObject(long instanceId, long dataSourceId, long datasetId, double[] x, double[] y) {
		c(instanceId).addPlotObject(dataSourceId, datasetId, x, y);
	}
}
