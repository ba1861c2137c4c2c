/*
 * Wraps a native tracking layer, addressed by a long handle, so callers can add, read, replace,
 * tag, remove and hit-test geometries on it, manage labels, and define and fill user fields. Each
 * public method first checks that the handle is nonzero and throws IllegalStateException
 * otherwise. Where it has any checks, it then validates its arguments before forwarding to a
 * static call in TrackingLayerNative, passing other wrapped objects by their own handles.
 * Instances come from createInstance, whose constructor stores the owning Map and resets the
 * native layer. The Map supplies the workspace for geometries read back and the pixel-to-map
 * conversion used by hitTestEx. Once clearHandle zeroes the handle, every public method throws.
 */
package com.torrerio.mapping;

import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.Geometry;
import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.TextStyle;

/**
 * Handle storage comes from InternalHandleHelper, and a handle of 0 is the only disposed state
 * tested here.
 */
public class TrackingLayer extends InternalHandleHelper {

    /**
     * The owning map is not null-checked. get reads its workspace and hitTestEx its pixelToMap
     * conversion, so both need it to be non-null.
     */
    Map map;

    /**
     * Private, so instances come only from createInstance. setHandle must run before reset,
     * because reset reads the handle back through getHandle() and sends that value to jni_Reset.
     */
    private TrackingLayer(long handle, Map map) {
        setHandle(handle);
        this.map = map;
        reset();
    }

    /**
     * remove, get, set, getTag and setTag call this for their bounds check, so each of those makes
     * one native call for the count and one more for the operation.
     */
    public int getCount(){
        if(this.getHandle() == 0){
            String message = BundleMessages.getBundleMessage("getCount()","Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_GetCount(getHandle());
    }

    public boolean isVisible(){
        if(this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("getIsVisible()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_GetIsVisible(getHandle());
    }

    public void setVisible(boolean value){
        if(this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        TrackingLayerNative.jni_SetIsVisible(getHandle(), value);
    }

    public boolean isSymbolScalable(){
        if(this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("getIsSymbolScalable()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_GetIsSymbolScalable(getHandle());
    }

    public int add(Geometry geometry, String tag){
        if(this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("add(Geometry geometry, String tag)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        // The order of checks is null geometry, then disposed geometry, so a null argument never
        // reaches InternalHandleHelper.getHandle.
        if(geometry == null){
            String message = BundleMessages.getBundleMessage("geometry", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        long handle = InternalHandleHelper.getHandle(geometry);
        if(handle == 0){
            String message = BundleMessages.getBundleMessage("geometry", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        // A null tag is stored as the empty string, so native code always receives a non-null tag.
        tag = tag == null ? "" : tag;
        int result = TrackingLayerNative.jni_Add(getHandle(),handle,tag);
        // Runs after jni_Add on purpose; see keepAlive.
        keepAlive(geometry);
        return result;
    }

    public boolean remove(int index){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("delete(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        // Valid indexes run from 0 to getCount() - 1. On an empty layer every index throws
        // IndexOutOfBoundsException before any native delete.
        if (index < 0 || index >= getCount()) {
            String message = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
            throw new IndexOutOfBoundsException(message);
        }
        return TrackingLayerNative.jni_Delete(getHandle(),index);
    }

    /**
     * Even for an in-range index, the result is null when jni_Get yields a 0 handle. Otherwise the
     * handle is wrapped as a Geometry built with the map's workspace.
     */
    public Geometry get(int index){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("get(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        if (index < 0 || index >= getCount()) {
            String message = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
            throw new IndexOutOfBoundsException(message);
        }
        Geometry geo = null;
        long handle = TrackingLayerNative.jni_Get(getHandle(),index);
        if(handle != 0) {
            geo = GeometryFactory.createGeometry(handle, map.getWorkspace());
            // The wrapper that is read back is flagged disposable through
            // InternalHandleDisposableHelper before it is returned.
            InternalHandleDisposableHelper.setIsDisposable(geo, true);
        }
        return geo;
    }

    /**
     * The checks run in this order: handle, index, null geometry, disposed geometry. So an
     * out-of-range index is reported even when geometry is also null. Only the geometry's handle
     * is passed to jni_Set.
     */
    public boolean set(int index, Geometry geometry){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("set(int index, Geometry geometry)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        if (index < 0 || index >= getCount()) {
            String message = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
            throw new IndexOutOfBoundsException(message);
        }
        if(geometry == null){
            String message = BundleMessages.getBundleMessage("geometry", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        long handle = InternalHandleHelper.getHandle(geometry);
        if(handle == 0){
            String message = BundleMessages.getBundleMessage("geometry", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        return TrackingLayerNative.jni_Set(getHandle(),index,handle);
    }

    /**
     * The native tag is returned as given.
     */
    public String getTag(int index){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("getTag(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        if (index < 0 || index >= getCount()) {
            String message = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
            throw new IndexOutOfBoundsException(message);
        }
        return TrackingLayerNative.jni_GetTag(getHandle(),index);
    }

    public boolean setTag(int index, String tag){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("setTag(int index, String tag)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        if (index < 0 || index >= getCount()) {
            String message = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
            throw new IndexOutOfBoundsException(message);
        }
        // Uses the same null-to-empty mapping as add, so setTag(i, null) stores an empty tag
        // rather than throwing.
        tag = tag == null ? "" : tag;
        return TrackingLayerNative.jni_SetTag(getHandle(),index,tag);
    }

    /**
     * A null tag throws instead of being turned into an empty string.
     */
    public int indexOf(String tag){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("indexOf(String tag)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        if (tag == null) {
            String message = BundleMessages.getBundleMessage("indexOf(String tag)", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        return TrackingLayerNative.jni_IndexOf(getHandle(),tag);
    }

    public void clear(){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("clear()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        TrackingLayerNative.jni_Clear(getHandle());
    }

    /**
     * The tolerance is in map units and must be zero or more. The point is not null-checked, so a
     * null point throws NullPointerException at getX().
     */
    public int hitTest(Point2D point, double tolerance){
        if(this.getHandle() == 0){
            String message = BundleMessages.getBundleMessage("hitTest(Point2D point, double tolerance)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        if(tolerance < 0){
            String message = BundleMessages.getBundleMessage("tolerance", "TrackingLayer_InvalidTolerance", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        // The point's x and y are read here and passed as plain doubles.
        return TrackingLayerNative.jni_HitTest(getHandle(), point.getX(), point.getY(), tolerance);
    }

    /**
     * Converts a pixel tolerance to map units by mapping pixels (0,0) and (0,tolerance) and taking
     * the vertical distance between them. It then delegates to hitTest with the point converted to
     * map coordinates. Example: if those pixels map to y = 100.0 and y = 98.0, a tolerance of 4
     * becomes 2.0 map units. A tolerance of 0 maps both pixels to the same place and gives 0.0.
     */
    public int hitTestEx(Point point, int tolerance){
        if(this.getHandle() == 0){
            String message = BundleMessages.getBundleMessage("hitTest(Point2D point, double tolerance)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        if(tolerance < 0){
            String message = BundleMessages.getBundleMessage("tolerance", "Layer_InvalidTolerance", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        Point2D mapPoint = map.pixelToMap(point);
        Point origin = new Point(0, 0);
        Point2D spanStart = map.pixelToMap(origin);
        Point2D spanEnd = map.pixelToMap(new Point(0, tolerance));
        // Math.abs keeps the result nonnegative whichever way map Y runs relative to pixel Y, so
        // hitTest's negative-tolerance check is not triggered from this path. Only the vertical
        // scale is measured.
        double mapTolerance = Math.abs(spanEnd.getY() - spanStart.getY());
        return hitTest(mapPoint, mapTolerance);
    }

    /**
     * type is passed to native code without a null check, and the int result is returned
     * unchanged.
     */
    public int GetEvent(String type){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("GetEvent()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }

        return TrackingLayerNative.jni_GetEvent(getHandle(),type);
    }

    /**
     * The offsets are shorts, so each lies in -32768..32767. No other range check is made before
     * native code.
     */
    public void setSymbolOffset(short offsetX, short offsetY){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("SetSymbolOffset()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        TrackingLayerNative.jni_SetSymbolOffset(getHandle(), offsetX, offsetY);
    }

    /**
     * The text style must be non-null and have a nonzero handle, and it crosses to native code as
     * that handle. The label string and both flags are forwarded unchecked.
     */
    public boolean addLabel(String label, TextStyle textStyle, boolean bVisible, boolean bAutoMatchFont){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("AddLabel()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        if(textStyle == null){
            String message = BundleMessages.getBundleMessage("style", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        long handle = InternalHandleHelper.getHandle(textStyle);
        if(handle == 0){
            String message = BundleMessages.getBundleMessage("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        return TrackingLayerNative.jni_AddLabel(getHandle(), label, handle, bVisible, bAutoMatchFont);
    }

    /**
     * As with the other label methods below, the label string is not null-checked, and the native
     * boolean is the only sign of success.
     */
    public boolean removeLabel(String label){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("RemoveLabel()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_RemoveLabel(getHandle(), label);
    }

    public boolean setLabelVisible(String label, boolean bVisible){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("SetLabelVisible()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_SetLabelVisible(getHandle(), label, bVisible);
    }

    public boolean setLabelOffset(String label, short offsetX, short offsetY){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("SetLabelOffset()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_SetLabelOffset(getHandle(), label, offsetX, offsetY);
    }

    /**
     * Both captions are forwarded unchanged with no null check.
     */
    public boolean setLabelCaption(String originCaption, String newCaption){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("SetLabelCaption()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_SetLabelCaption(getHandle(), originCaption, newCaption);
    }

    public boolean setLabelTextStyle(String label, TextStyle textStyle){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("SetLabelTextStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        // Applies the same style validation as addLabel: a null style and a disposed style are
        // rejected with separate messages.
        if(textStyle == null){
            String message = BundleMessages.getBundleMessage("TextStyle", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        long handle = InternalHandleHelper.getHandle(textStyle);
        if(handle == 0){
            String message = BundleMessages.getBundleMessage("TextStyle", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        return TrackingLayerNative.jni_SetLabelTextStyle(getHandle(), label, handle);
    }

    /**
     * The four move methods differ only in the native call they make. Each returns that call's
     * boolean directly.
     */
    public boolean labelMoveUp(String label){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("LabelMoveUp()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_LabelMoveUp(getHandle(), label);
    }

    public boolean labelMoveDown(String label){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("LabelMoveDown()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_LabelMoveDown(getHandle(), label);
    }

    public boolean labelMoveBottom(String label){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("LabelMoveBottom()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_LabelMoveBottom(getHandle(), label);
    }

    public boolean labelMoveTop(String label){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("LabelMoveTop()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_LabelMoveTop(getHandle(), label);
    }

    /**
     * The field definition and value methods pass names, sizes and values to native code without
     * any Java-side validation. Their boolean result is the only success signal.
     */
    public boolean createUserFieldInt(String name, int size, int decimalSize){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("CreateUserFieldInt()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_CreateUserFieldInt(getHandle(), name, size, decimalSize);
    }

    public boolean createUserFieldDouble(String name, int size, int decimalSize){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("CreateUserFieldDouble()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_CreateUserFieldDouble(getHandle(), name, size, decimalSize);
    }

    /**
     * decimalSize is accepted and forwarded for string fields as well, exactly as for the numeric
     * variants.
     */
    public boolean createUserFieldString(String name, int size, int decimalSize){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("CreateUserFieldString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_CreateUserFieldString(getHandle(), name, size, decimalSize);
    }

    public boolean setFieldInt(String name, int value){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("SetFieldInt()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_SetFieldInt(getHandle(), name, value);
    }

    public boolean setFieldDouble(String name, double value){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("SetFieldDouble()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_SetFieldDouble(getHandle(), name, value);
    }

    public boolean setFieldString(String name, String value){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("SetFieldString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_SetFieldString(getHandle(), name, value);
    }

    /**
     * The Ex variants add an index argument, which is forwarded without any range check against
     * getCount().
     */
    public boolean setFieldIntEx(String name, int value, int index){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("SetFieldInt()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_SetFieldIntEx(getHandle(), name, value, index);
    }

    public boolean setFieldDoubleEx(String name, double value, int index){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("SetFieldDouble()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_SetFieldDoubleEx(getHandle(), name, value, index);
    }

    public boolean setFieldStringEx(String name, String value, int index){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("SetFieldString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_SetFieldStringEx(getHandle(), name, value, index);
    }

    /**
     * Unlike getTag, this index is not range-checked here; it goes straight to jni_GetFieldName.
     */
    public String getFieldName(int index){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("GetFieldName()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_GetFieldName(getHandle(), index);
    }

    /**
     * Forwards the flag and returns the native boolean. flushBulkEdit likewise forwards and
     * returns.
     */
    public boolean setEditBulk(boolean bEditBulk){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("EditBulk()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_SetEditBulk(getHandle(), bEditBulk);
    }

    public boolean flushBulkEdit(){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("FlushBulkEdit()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_FlushBulkEdit(getHandle());
    }

    /**
     * Separate from clear(): this calls jni_DeleteAllFeatures, and nothing is returned to report
     * the outcome.
     */
    public void deleteAllFeatures(){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("DeleteAllFeatures()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        TrackingLayerNative.jni_DeleteAllFeatures(getHandle());
    }

    /**
     * A 0 handle from native code becomes null, so callers must handle a null result. Otherwise
     * FieldInfosFactory wraps the handle.
     */
    public FieldInfos getFieldInfos(){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("GetFieldInfos()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        long handle = TrackingLayerNative.jni_GetFieldInfos(getHandle());
        if(handle == 0){
            return null;
        }
        return FieldInfosFactory.createFieldInfos(handle);
    }

    /**
     * fieldName is not null-checked. A 0 native handle returns null, as in getFieldInfos.
     */
    public FieldInfo getFieldInfo(String fieldName){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("GetFieldInfo()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        long handle = TrackingLayerNative.jni_GetFieldInfo(getHandle(),fieldName);
        if(handle == 0){
            return null;
        }
        return FieldInfoFactory.createFieldInfo(handle);
    }

    public boolean deleteUserField(String fieldName){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("DeleteUserField()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_DeleteUserField(getHandle(),fieldName);
    }

    /**
     * rowIndex and field are not validated in Java, and neither are they in the two getters that
     * follow. The value returned is whatever the native call returns.
     */
    public int getFieldInt(int rowIndex, String field){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("getFieldInt()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_GetFieldInt(getHandle(), rowIndex, field);
    }

    public double getFieldDouble(int rowIndex, String field){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("getFieldDouble()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_GetFieldDouble(getHandle(), rowIndex, field);
    }

    public String getFieldString(int rowIndex, String field){
        if (this.getHandle() == 0) {
            String message = BundleMessages.getBundleMessage("getFieldString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        return TrackingLayerNative.jni_GetFieldString(getHandle(), rowIndex, field );
    }

    /**
     * The only way to construct an instance. It is reachable from this package and from
     * subclasses.
     */
    protected static TrackingLayer createInstance(long handle, Map map) {
        return new TrackingLayer(handle, map);
    }

    /**
     * Only zeroes the Java-side handle and makes no native call. Afterwards every public method
     * throws IllegalStateException.
     */
    protected void clearHandle() {
        setHandle(0);
    }
    /**
     * Called only from the constructor, once the handle is set.
     */
    private void reset() {
        TrackingLayerNative.jni_Reset(getHandle());
    }
    /**
     * The handle read here is discarded. Because add calls this after jni_Add, the geometry stays
     * referenced by add until the native call has returned.
     */
    private void keepAlive(InternalHandleDisposable geometry) {
        InternalHandleHelper.getHandle(geometry);
    }



}
