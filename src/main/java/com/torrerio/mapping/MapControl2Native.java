/*
 * Static native declarations for the OpenGL map control. jni_New takes a MapControl2 and returns a
 * long handle, and most other methods take such a handle first, under names such as obj,
 * mapControl, hMapControl, nCtrl or lpInstance. Rendering here involves an Android Surface given
 * to jni_InitSurface, next to jni_OnCreate and jni_OnDestroy, and jni_CreateTexture, which takes a
 * Bitmap. Actions, selection modes and colors cross as ints, while maps, layers, geometries and
 * snap settings go in or come back as long values.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;
import android.view.Surface;

class MapControl2Native {

	/**
	 * Creates the native counterpart for a MapControl2 and returns its handle, which is the value
	 * jni_Delete takes.
	 */
	public static native long jni_New(MapControl2 object);
	
	/**
	 * Gives the native side the MapControl2 object as well, under the parameter name mapView,
	 * alongside the handle.
	 */
	public static native void jni_SetPaintCostFunc(long obj, MapControl2 mapView);

	/**
	 * Takes the Android Surface together with the control handle and returns a long.
	 */
	public static native long jni_InitSurface(Surface surface, long hMapControl);

	public static native long jni_OnCreate(long hMapControl);

	public static native long jni_OnDestroy(long hMapControl);

	public static native void jni_Delete(long obj);

	public static native boolean jni_SetSize(long obj, int width, int height);

	public static native int jni_GetUserAction(long obj);

	public static native double jni_GetSelectionTolerance(long obj);

	public static native void jni_SetSelectionTolerance(long obj, double selectionTolerance);

	public static native int jni_GetSelectMode(long obj);

	public static native void jni_SetSlectMode(long obj, int value);

	public static native long jni_GetMap(long obj);

	/**
	 * Takes the new action code together with the previous one, both as ints.
	 */
	public static native void jni_SetAction(long mapControl, int action, int prevAction);

	/**
	 * Takes only x and y, without the Bitmap that MapControlNative.jni_Paint receives.
	 */
	public static native void jni_Paint(long mapControl, int x, int y);

	public static native boolean jni_CreateTexture(long obj, Bitmap bitmap);

	public static native void jni_Refresh(long mapControl);

	public static native long jni_GetEditLayer(long mapControl);

	public static native void jni_OnTimer(long obj, int timerID);

	public static native boolean jni_Undo(long obj);

	public static native boolean jni_Redo(long obj);

	public static native boolean jni_PanTo(long obj, double x, double y, int animationDuration);

	public static native boolean jni_ZoomTo(long obj, double scale, int animationDuration);

	public static native boolean jni_CancelAnimation(long obj);

	public static native void jni_SetStrokeWidth(long obj, double strokeWidth);

	public static native double jni_GetStrokeWidth(long obj);

	public static native void jni_SetStrokeColor(long obj, int strokeColor);

	public static native int jni_GetStrokeColor(long obj);

	public static native void jni_SetStrokeFillColor(long obj, int strokeFillColor);

	public static native int jni_GetStrokeFillColor(long obj);

	public static native void jni_SetNodeColor(long obj, int nodeColor);

	public static native int jni_GetNodeColor(long obj);

	public static native void jni_SetNodeSize(long obj, double nodeSize);

	public static native double jni_GetNodeSize(long obj);

	public static native void jni_SetObjectColor(long obj, int objectColor);

	public static native int jni_GetObjectColor(long obj);

	public static native void jni_SetObjectWidth(long obj, double objectWidth);

	public static native double jni_GetObjectWidth(long obj);

	public static native boolean jni_Submit(long mapControl);

	public static native boolean jni_Cancel(long mapControl);

	public static native long jni_GetNavigation(long mapControl);
	public static native long jni_GetNavigationEx(long mapControl);

	public static native long jni_GetCollector(long obj);

	public static native boolean jni_DeleteCurrentGeometry(long obj);

	public static native long jni_GetCurrentGeometry(long obj);

	public static native boolean jni_AppointEditGeometry(long mapControl, int index, long layer);

	public static native boolean jni_OnSelect(long obj, int mouseX, int mouseY);

	/**
	 * Carries the action status and a primary x and y, plus int arrays of x and y values named for
	 * pointers.
	 */
	public static native boolean jni_OnTouchEvent(long obj, int actionStatus, int x, int y,int[] xPointers, int[] yPointers);

	public static native void jni_SetMagnifierEnabled(long obj, boolean enabled);

	public static native boolean jni_IsMagnifierEnabled(long obj);

	public static native void jni_SetMagnifierRadius(long obj, int radius);

	public static native int jni_GetMagnifierRadius(long obj);

	public static native int jni_GetMagnifierCrossColor(long obj);

	public static native void jni_SetMagnifierCrossColor(long obj, int magnifierCrossColor);

	public static native double jni_GetCacheMapAngle(long obj);
	
	public static native void jni_SetPlotSymbol(long hMapControl,int type,long dataId,long symbolID,long varVal);
	
	/**
	 * Takes only a path and no control handle; the returned long has the type that
	 * jni_RemovePlotLibrary accepts.
	 */
	public static native long jni_AddPlotLibrary(String outFile);
	
	public static native void jni_RemovePlotLibrary(long id);
	
	public static native void jni_RefreshTaskMapControl(long nCtrl, boolean sync);
	
	public static native int jni_GetSnappedElementCount(long nCtrl);
	
	/**
	 * Fills caller-supplied arrays for ids, geometry types, layer datasource ids and x and y
	 * values; jni_GetSnappedElementCount gives a count for the same handle.
	 */
	public static native void jni_GetSnappedElements(long nCtrl,int[] ids,int[] mapGeoTypes,int[] layerDataSourceIDs,double[] xs,double[] ys);
	
	public static native void jni_SetSnapSetting(long mapControl, long snapSetting);
	
	public static native long jni_GetSnapSetting(long mapControl);
	
	public static native long jni_GetMultiSelected(long mapControl,long[] ids,int[] layerDataSourceIDs);

	public static native void  jni_AddTouchPoint(long lpInstance, int x, int y);
	
	public static native void jni_EnableRotateTouch(long mapControl, boolean b);
	
	public static native void jni_EnableSlantTouch(long mapControl, boolean b);
	
	/**
	 * Receives the Bitmap, with width and height passed as separate ints.
	 */
	public static native void  jni_OutputMap(long mapControl, Bitmap bm, int width, int height);
	
	public static native void  jni_AddPlotObject(long instanceId, long dataSourceId, long datasetId, double[] x, double[] y);
}
