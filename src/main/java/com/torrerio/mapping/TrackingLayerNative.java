/*
 * Declares the native entry points that TrackingLayer forwards to, one static method per
 * operation. The first argument of each is the native layer handle taken from
 * TrackingLayer.getHandle(). Geometries and text styles cross as their own long handles, and
 * strings and primitives are passed as TrackingLayer hands them over. Results come back as
 * primitives, strings or raw handles. TrackingLayer wraps returned handles, or turns them into
 * null when they are 0. The class is package-private, so only code in com.torrerio.mapping can
 * call these methods directly.
 */
package com.torrerio.mapping;

class TrackingLayerNative {

    public static native int jni_GetCount(long handle);

    public static native boolean jni_GetIsVisible(long handle);

    public static native void jni_SetIsVisible(long handle, boolean value);

    public static native boolean jni_GetIsSymbolScalable(long handle);

    /**
     * tag is never null when called from TrackingLayer.add, which maps null to the empty string.
     */
    public static native int jni_Add(long handle, long geoHandle, String tag);

    public static native boolean jni_Delete(long handle, int index);

    /**
     * A 0 return makes TrackingLayer.get return null instead of a Geometry.
     */
    public static native long jni_Get(long handle, int index);

    public static native boolean jni_Set(long handle, int index, long geoHandle);

    public static native String jni_GetTag(long handle, int index);

    public static native boolean jni_SetTag(long handle, int index, String tag);

    public static native int jni_IndexOf(long handle, String tag);

    public static native void jni_Clear(long handle);

    /**
     * x, y and tolerance are in map units; hitTestEx converts pixels before calling through
     * hitTest.
     */
    public static native int jni_HitTest(long handle, double x, double y, double tolerance);

    /**
     * Called only from the TrackingLayer constructor, right after the handle is set.
     */
    public static native void jni_Reset(long handle);

    public static native int jni_GetEvent(long handle, String type);

    public static native void jni_SetSymbolOffset(long handle,short offsetX, short offsetY);

    public static native boolean jni_AddLabel(long handle, String label, long textHandle, boolean bVisible, boolean bAutoMatchFont);

    public static native boolean jni_RemoveLabel(long handle, String label);

    public static native boolean jni_SetLabelVisible(long handle, String label, boolean bVisible);

    public static native boolean jni_SetLabelOffset(long handle, String label, short offsetX, short offsetY);

    public static native boolean jni_SetLabelCaption(long handle, String originCaption, String newCaption);

    public static native boolean jni_SetLabelTextStyle(long handle, String label, long textHandle);

    public static native boolean jni_LabelMoveUp(long handle, String label);

    public static native boolean jni_LabelMoveDown(long handle, String label);

    public static native boolean jni_LabelMoveTop(long handle, String label);

    public static native boolean jni_LabelMoveBottom(long handle, String label);

    public static native boolean jni_CreateUserFieldInt(long handle, String name, int size, int decimalSize);

    public static native boolean jni_CreateUserFieldDouble(long handle, String name, int size, int decimalSize);

    public static native boolean jni_CreateUserFieldString(long handle, String name, int size, int decimalSize);

    public static native boolean jni_SetFieldInt(long handle, String name, int value);

    public static native boolean jni_SetFieldDouble(long handle, String name, double value);

    public static native boolean jni_SetFieldString(long handle, String name, String value);

    public static native boolean jni_SetFieldIntEx(long handle, String name, int value, int index);

    public static native boolean jni_SetFieldDoubleEx(long handle, String name, double value, int index);

    public static native boolean jni_SetFieldStringEx(long handle, String name, String value, int index);

    public static native String jni_GetFieldName(long handle, int index);

    public static native boolean jni_SetEditBulk(long handle, boolean bEditBulk);

    public static native boolean jni_FlushBulkEdit(long handle);

    public static native void jni_DeleteAllFeatures(long handle);

    /**
     * A 0 return from this or jni_GetFieldInfo becomes null in the matching TrackingLayer getter.
     */
    public static native long jni_GetFieldInfos(long handle);

    public static native long jni_GetFieldInfo(long handle, String fieldName);

    public static native boolean jni_DeleteUserField(long handle, String fieldName);

    public static native int jni_GetFieldInt(long handle, int rowIndex, String field);

    public static native double jni_GetFieldDouble(long handle, int rowIndex, String field);

    public static native String jni_GetFieldString(long handle, int rowIndex, String field);

}
