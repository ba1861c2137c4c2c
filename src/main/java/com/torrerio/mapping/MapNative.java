/*
 * Declares the static JNI bindings through which Map drives the native map engine; the class has
 * no fields, and each call goes straight to the engine object named by its handle. Results come
 * back in three ways: as return values, as native handles of further engine objects that Java then
 * wraps, or written into arrays the caller allocates. The methods resolve only once the engine
 * library is loaded, for example by NativeLoader.load; calling one before that throws
 * UnsatisfiedLinkError.
 */
package com.torrerio.mapping;

/**
 * Native entry points for Map. The first argument of most methods is the map handle from jni_New;
 * bounds arrays are [left, bottom, right, top]. Map checks the handle and the arguments before
 * calling.
 */
class MapNative {

	/**
	 * Returns the handle that every later call on this map takes as its first argument; jni_Delete
	 * receives the same value.
	 */
	public static native long jni_New();

	public static native void jni_Delete(long handle);

	public static native void jni_Reset(long handle);

	/**
	 * Receives the Java Map object as well as its handle; the long it returns is a native value.
	 */
	public static native long jni_RegisteAllEvents(long handle, Map map);

	public static native void jni_StopRenderMap(long handle, boolean stop);

	public static native void jni_SetName(long handle, String name);

	public static native String jni_GetName(long handle);

	public static native void jni_SetDescription(long handle, String value);

	public static native String jni_GetDescription(long handle);

	public static native void jni_SetModified(long handle, boolean value);

	public static native void jni_SetIsModified(long handle, boolean value);

	public static native boolean jni_GetIsModified(long handle);

	public static native double jni_GetAngle(long handle);

	public static native void jni_SetAngle(long handle, double value);

	public static native long jni_GetBackGroundStyle(long handle);

	public static native void jni_SetBackgroundStyle(long handle, long styleHandle);

	public static native boolean jni_GetIsDynamicProjection(long handle);

	public static native void jni_SetIsDynamicProjection(long handle, boolean value);

	public static native void jni_SetDynamicProjection(long handle, boolean value, long prjHandle);

	/**
	 * Fills the caller's array instead of returning one, so the caller must allocate it with room
	 * for the four values first. jni_GetViewBounds, jni_GetLockedViewBounds and
	 * jni_GetUserEditBounds work the same way, while their setters take the four values as
	 * separate arguments.
	 */
	public static native void jni_GetBounds(long handle, double[] bounds);

	public static native void jni_GetViewBounds(long handle, double[] bounds);

	public static native void jni_SetViewBounds(long handle, double left, double bottom, double right, double top);

	public static native boolean jni_GetIsViewBoundsLocked(long handle);

	public static native void jni_SetIsViewBoundsLocked(long handle, boolean value);

	public static native void jni_GetLockedViewBounds(long handle, double[] bounds);

	public static native void jni_SetLockedViewBounds(long handle, double left, double bottom, double right, double top);

	public static native void jni_GetUserEditBounds(long handle, double[] bounds);

	public static native void jni_SetUserEditBounds(long handle, double left, double bottom, double right, double top);

	/**
	 * Writes the centre into the caller's array; jni_SetCenter takes x and y as separate values.
	 */
	public static native void jni_GetCenter(long handle, double[] center);

	public static native void jni_SetCenter(long handle, double x, double y);

	public static native boolean jni_GetIsSmoothingMode(long handle);

	public static native void jni_SetIsSmoothingMode(long handle, boolean value);

	public static native boolean jni_GetIsPaintBackground(long handle);

	public static native void jni_SetIsPaintBackground(long handle, boolean value);

	public static native void jni_SetAlphaOverlay(long handle, boolean value);

	public static native int jni_GetColorMode(long handle);

	public static native void jni_SetColorMode(long handle, int value);

	public static native long jni_GetTrackingLayer(long handle);

	/**
	 * Returns the handle of the map's screen layer, which Java wraps with
	 * ScreenLayer.createInstance; the layer belongs to the map, not to that wrapper.
	 */
	public static native long jni_GetScreenLayer(long handle);

	public static native long jni_GetLayersHandle(long handle);

	public static native long jni_GetPrjCoordSys(long handle);

	public static native void jni_SetPrjCoordSys(long handle, long prjHandle);

	public static native int jni_GetTransMethod(long handle);

	public static native void jni_SetTransMethod(long handle, int value);

	public static native long jni_GetTransParameter(long handle);

	public static native void jni_SetTransParameter(long handle, long parameterHandle);

	/**
	 * Unlike the handle-based entries, this pair takes the Map object. During a translation, the
	 * callback's point buffers are copied out with jni_GetPoints and written back with
	 * jni_SetPoints.
	 */
	public static native void jni_SetGeoCoordSysTransListener(Map map, long srcPrjHandle, long desPrjHandle);

	public static native void jni_RemoveGeoCoordSysTransListener(Map map);

	/**
	 * Copies the points of a translation callback's native buffers into the arrays.
	 */
	public static native void jni_GetPoints(long points, double[] x, double[] y, long points3D, double[] z3, double[] x3, double[] y3);

	/**
	 * Writes the arrays back into the translation callback's native buffers.
	 */
	public static native void jni_SetPoints(long points, double[] x, double[] y, long points3D, double[] z3, double[] x3, double[] y3);

	public static native void jni_SetWorkspace(long handle, long workspaceHandle);

	public static native void jni_SetImageSize(long handle, int width, int height);

	/**
	 * Converts one pixel to map coordinates and writes them into mapPoint; offsetY and glMode are
	 * handed to the engine as given.
	 */
	public static native void jni_PixelToMap(long handle, int x, int y, double offsetY, boolean glMode, double[] mapPoint);

	/**
	 * Goes the other way, from map coordinates to integer pixel coordinates written into
	 * pixelPoint.
	 */
	public static native void jni_MapToPixel(long handle, double x, double y, double offsetY, boolean glMode, int[] pixelPoint);

	/**
	 * Converts map points held in the parallel x and y arrays into the pixelX and pixelY arrays in
	 * one native call, with count and offsetY passed as given.
	 */
	public static native void jni_ConvertToPiexl(long handle, double[] x, double[] y, int[] pixelX, int[] pixelY, int count, double offsetY);

	public static native boolean jni_Open(long handle, String name);

	public static native void jni_Close(long handle);

	public static native boolean jni_SaveAs(long handle, String name, boolean overwrite);

	public static native String jni_GetUnoccupiedMapName(long handle, String name);

	public static native String jni_ToXML(long handle);

	public static native void jni_Zoom(long handle, double ratio);

	public static native void jni_Pan(long handle, double offsetX, double offsetY);

	public static native double jni_GetScale(long handle);

	public static native void jni_SetScale(long handle, double value);

	public static native double jni_GetMaxScale(long handle);

	public static native void jni_SetMaxScale(long handle, double value);

	public static native double jni_GetMinScale(long handle);

	public static native void jni_SetMinScale(long handle, double value);

	public static native void jni_ViewEntire(long handle, int imageWidth, int imageHeight);

	public static native boolean jni_IsVisibleScalesEnabled(long handle);

	public static native void jni_SetVisibleScalesEnabled(long handle, boolean value);

	/**
	 * Returns the scales as an array from the engine rather than filling one the caller supplies;
	 * jni_SetVisibleScales takes a whole array back.
	 */
	public static native double[] jni_GetVisibleScales(long handle);

	public static native void jni_SetVisibleScales(long handle, double[] scales);

	public static native void jni_SetMapDPI(long handle, double dpi);

	public static native double jni_GetMapDPI(long handle);

	public static native void jni_SetUseSystemDPI(long handle, boolean value);

	public static native boolean jni_IsUseSystemDPI(long handle);

	public static native void jni_SetFullScreenDrawModel(long handle, boolean value);

	public static native boolean jni_IsFullScreenDrawModel(long handle);

	public static native void jni_SetRealTimePaintEnabled(long handle, boolean value);

	public static native boolean jni_IsRealTimePaintEnabled(long handle);

	public static native long jni_GetNetArithmetic(long handle);

	/**
	 * Besides the map handle, this receives the Map object and the handle of the target
	 * datasource; the bounds go in as an array here, while the bounds setters take four values.
	 * The long result is a native handle.
	 */
	public static native long jni_OutputMapToDatasetImage(long handle, Map map, long datasourceHandle, String datasetName, double resolution, double[] bounds, int encodeType);

	/**
	 * The map owns these options, so a MapOverlapDisplayedOptions made from this handle has to be
	 * built as not disposable; calling dispose on one built that way throws
	 * UnsupportedOperationException.
	 */
	public static native long jni_GetOverlapDisplayedOptionsHandle(long handle);

	public static native void jni_SetOverlapDisplayedOptionsHandle(long handle, long optionsHandle);

	public static native boolean jni_GetIsOverlapDisplayed(long handle);

	public static native void jni_SetIsOverlapDisplayed(long handle, boolean value);

	public static native void jni_SetGridSize(long handle, int value);

	public static native int jni_GetGridSize(long handle);
}
