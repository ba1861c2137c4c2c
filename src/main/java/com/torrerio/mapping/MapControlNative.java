/*
 * Static native declarations for the map control used outside OpenGL mode. jni_New takes a
 * MapControl1 and returns a long handle, which most other methods take as their first argument.
 * Unlike MapControl2Native there is no Surface setup; beyond that the two sets largely match.
 * jni_GetNavigation3, jni_GetRadianDistance and jni_SetNodeStyle are found only here, while the
 * rotate, slant and map output calls belong to MapControl2Native alone.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;

class MapControlNative {

	/**
	 * Creates the native counterpart for a MapControl1 and returns the handle that the other
	 * per-control methods take.
	 */
	public static native long jni_New(MapControl1 object);

	public static native void jni_Delete(long obj);

	public static native boolean jni_SetSize(long obj, int width, int height);

	public static native int jni_GetUserAction(long obj);

	public static native double jni_GetSelectionTolerance(long obj);

	public static native void jni_SetSelectionTolerance(long obj, double selectionTolerance);

	public static native int jni_GetSelectMode(long obj);

	public static native void jni_SetSlectMode(long obj, int value);

	public static native long jni_GetMap(long obj);

	public static native void jni_SetAction(long mapControl, int action, int prevAction);

	/**
	 * Takes a Bitmap along with x and y, in contrast to the surface-based jni_Paint of
	 * MapControl2Native.
	 */
	public static native void jni_Paint(long mapControl, Bitmap bitmap, int x, int y);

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

	public static native long jni_GetNavigation3(long mapControl);

	public static native long jni_GetCollector(long obj);

	public static native boolean jni_DeleteCurrentGeometry(long obj);

	public static native long jni_GetCurrentGeometry(long obj);

	public static native boolean jni_AppointEditGeometry(long mapControl, int index, long layer);

	public static native boolean jni_OnSelect(long obj, int mouseX, int mouseY);

	/**
	 * Same argument layout as the OpenGL variant: an action status, a primary x and y, and x and y
	 * pointer arrays.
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
	 * Takes only a path and no control handle; the returned long is the type jni_RemovePlotLibrary
	 * accepts.
	 */
	public static native long jni_AddPlotLibrary(String outFile);
	
	public static native void jni_RemovePlotLibrary(long id);
	
	/**
	 * Takes a pixel amount as a double together with the control handle, and returns a double.
	 */
	public static native double jni_GetRadianDistance(long mapControl,double pixel);
	
	public static native int jni_GetSnappedElementCount(long nCtrl);
	
	/**
	 * Caller-supplied arrays receive ids, geometry types, layer datasource ids and x and y values;
	 * jni_GetSnappedElementCount reports a count for the handle.
	 */
	public static native void jni_GetSnappedElements(long nCtrl,int[] ids,int[] mapGeoTypes,int[] layerDataSourceIDs,double[] xs,double[] ys);
	
	public static native void jni_SetSnapSetting(long mapControl, long snapSetting);
	
	public static native long jni_GetSnapSetting(long mapControl);
	
	/**
	 * Fills ids as longs and layer datasource ids as ints for the handle, and returns a long.
	 */
	public static native long jni_GetMultiSelected(long mapControl,long[] ids,int[] layerDataSourceIDs);

	public static native void  jni_AddTouchPoint(long lpInstance, int x, int y);
	
	/**
	 * The style crosses as a long handle, not as the GeoStyle object that MapControl.setNodeStyle
	 * receives.
	 */
	public static native void  jni_SetNodeStyle(long mapControlInstance, long style);
	
	/**
	 * Plot points cross as two double arrays, x and y, with dataSourceId and datasetId given as
	 * longs.
	 */
	public static native void  jni_AddPlotObject(long instanceId, long dataSourceId, long datasetId, double[] x, double[] y);

}
