// Engine stand-in: a tracking layer (EngineTrackingLayer): copied geometries, tags, labels, user fields.
package com.torrerio.mapping;

import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.Geometry;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.TextStyle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.List;

@Implements(value = TrackingLayerNative.class, isInAndroidSdk = false)
public class ShadowTrackingLayerNative {

	private static EngineTrackingLayer t(long handle) {
		return EngineTrackingLayer.get(handle);
	}

	private static Geometry copy(long geoHandle) {
		return ((Geometry) InternalHandle.lookup(geoHandle)).clone();
	}

	/**
	 * Redraws the map the tracking layer belongs to.
	 */
	private static void refresh(long handle) {
		if (t(handle).map != null) {
			t(handle).map.refresh();
		}
	}

	@Implementation
	protected static int jni_GetCount(long handle) {
		return t(handle).geometries.size();
	}

	@Implementation
	protected static boolean jni_GetIsVisible(long handle) {
		return t(handle).visible;
	}

	@Implementation
	protected static void jni_SetIsVisible(long handle, boolean value) {
		t(handle).visible = value;
		refresh(handle);
	}

	@Implementation
	protected static boolean jni_GetIsSymbolScalable(long handle) {
		return t(handle).symbolScalable;
	}

	@Implementation
	protected static int jni_Add(long handle, long geoHandle, String tag) {
		EngineTrackingLayer layer = t(handle);
		layer.geometries.add(copy(geoHandle));
		layer.tags.add(tag);
		layer.values.add(new HashMap<String, Object>());
		refresh(handle);
		return layer.geometries.size() - 1;
	}

	@Implementation
	protected static boolean jni_Delete(long handle, int index) {
		EngineTrackingLayer layer = t(handle);
		layer.geometries.remove(index).dispose();
		layer.tags.remove(index);
		layer.values.remove(index);
		refresh(handle);
		return true;
	}

	@Implementation
	protected static long jni_Get(long handle, int index) {
		return t(handle).geometries.get(index).clone().getHandle();
	}

	@Implementation
	protected static boolean jni_Set(long handle, int index, long geoHandle) {
		t(handle).geometries.set(index, copy(geoHandle)).dispose();
		refresh(handle);
		return true;
	}

	@Implementation
	protected static String jni_GetTag(long handle, int index) {
		return t(handle).tags.get(index);
	}

	@Implementation
	protected static boolean jni_SetTag(long handle, int index, String tag) {
		t(handle).tags.set(index, tag);
		return true;
	}

	@Implementation
	protected static int jni_IndexOf(long handle, String tag) {
		return t(handle).tags.indexOf(tag);
	}

	@Implementation
	protected static void jni_Clear(long handle) {
		t(handle).clear();
		refresh(handle);
	}

	/**
	 * The topmost (last added) geometry within tolerance of (x, y), or -1.
	 */
	@Implementation
	protected static int jni_HitTest(long handle, double x, double y, double tolerance) {
		List<Geometry> geometries = t(handle).geometries;
		for (int i = geometries.size() - 1; i >= 0; i--) {
			if (EngineMap.distance(geometries.get(i), x, y) <= tolerance) {
				return i;
			}
		}
		return -1;
	}

	@Implementation
	protected static void jni_Reset(long handle) {
	}

	@Implementation
	protected static int jni_GetEvent(long handle, String type) {
		return 0;
	}

	@Implementation
	protected static void jni_SetSymbolOffset(long handle, short offsetX, short offsetY) {
	}

	private static int label(long handle, String name) {
		List<EngineTrackingLayer.Label> labels = t(handle).labels;
		for (int i = 0; i < labels.size(); i++) {
			if (labels.get(i).name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	@Implementation
	protected static boolean jni_AddLabel(long handle, String label, long textHandle, boolean bVisible, boolean bAutoMatchFont) {
		if (label(handle, label) != -1) {
			return false;
		}
		EngineTrackingLayer.Label l = new EngineTrackingLayer.Label();
		l.name = label;
		l.textStyle = ((TextStyle) InternalHandle.lookup(textHandle)).clone().getHandle();
		t(handle).labels.add(l);
		return true;
	}

	@Implementation
	protected static boolean jni_RemoveLabel(long handle, String label) {
		int index = label(handle, label);
		if (index == -1) {
			return false;
		}
		InternalHandle.unregister(t(handle).labels.remove(index).textStyle);
		return true;
	}

	@Implementation
	protected static boolean jni_SetLabelVisible(long handle, String label, boolean bVisible) {
		return label(handle, label) != -1;
	}

	@Implementation
	protected static boolean jni_SetLabelOffset(long handle, String label, short offsetX, short offsetY) {
		return label(handle, label) != -1;
	}

	@Implementation
	protected static boolean jni_SetLabelCaption(long handle, String originCaption, String newCaption) {
		int index = label(handle, originCaption);
		if (index == -1 || label(handle, newCaption) != -1) {
			return false;
		}
		t(handle).labels.get(index).name = newCaption;
		return true;
	}

	@Implementation
	protected static boolean jni_SetLabelTextStyle(long handle, String label, long textHandle) {
		int index = label(handle, label);
		if (index != -1) {
			InternalHandle.unregister(t(handle).labels.get(index).textStyle);
			t(handle).labels.get(index).textStyle = ((TextStyle) InternalHandle.lookup(textHandle)).clone().getHandle();
		}
		return index != -1;
	}

	/**
	 * Moves the label from its index to to (clamped to the list); false when it is absent.
	 */
	private static boolean moveLabel(long handle, String label, int to) {
		int index = label(handle, label);
		if (index == -1) {
			return false;
		}
		List<EngineTrackingLayer.Label> labels = t(handle).labels;
		labels.add(Math.max(0, Math.min(labels.size() - 1, to)), labels.remove(index));
		return true;
	}

	@Implementation
	protected static boolean jni_LabelMoveUp(long handle, String label) {
		return moveLabel(handle, label, label(handle, label) - 1);
	}

	@Implementation
	protected static boolean jni_LabelMoveDown(long handle, String label) {
		return moveLabel(handle, label, label(handle, label) + 1);
	}

	@Implementation
	protected static boolean jni_LabelMoveTop(long handle, String label) {
		return moveLabel(handle, label, 0);
	}

	@Implementation
	protected static boolean jni_LabelMoveBottom(long handle, String label) {
		return moveLabel(handle, label, Integer.MAX_VALUE);
	}

	private static EngineTrackingLayer.Field field(long handle, String name) {
		for (EngineTrackingLayer.Field f : t(handle).fields) {
			if (f.name.equalsIgnoreCase(name)) {
				return f;
			}
		}
		return null;
	}

	private static boolean createField(long handle, String name, FieldType type) {
		if (name == null || name.length() == 0 || field(handle, name) != null) {
			return false;
		}
		EngineTrackingLayer.Field f = new EngineTrackingLayer.Field();
		f.name = name;
		f.type = type;
		t(handle).fields.add(f);
		return true;
	}

	@Implementation
	protected static boolean jni_CreateUserFieldInt(long handle, String name, int size, int decimalSize) {
		return createField(handle, name, FieldType.INT32);
	}

	@Implementation
	protected static boolean jni_CreateUserFieldDouble(long handle, String name, int size, int decimalSize) {
		return createField(handle, name, FieldType.DOUBLE);
	}

	@Implementation
	protected static boolean jni_CreateUserFieldString(long handle, String name, int size, int decimalSize) {
		return createField(handle, name, FieldType.TEXT);
	}

	/**
	 * Sets the field's value on the geometry at row; false for an unknown field or row.
	 */
	private static boolean setField(long handle, String name, Object value, int row) {
		EngineTrackingLayer.Field f = field(handle, name);
		if (f == null || row < 0 || row >= t(handle).values.size()) {
			return false;
		}
		t(handle).values.get(row).put(f.name, value);
		return true;
	}

	@Implementation
	protected static boolean jni_SetFieldInt(long handle, String name, int value) {
		return setField(handle, name, value, t(handle).values.size() - 1);
	}

	@Implementation
	protected static boolean jni_SetFieldDouble(long handle, String name, double value) {
		return setField(handle, name, value, t(handle).values.size() - 1);
	}

	@Implementation
	protected static boolean jni_SetFieldString(long handle, String name, String value) {
		return setField(handle, name, value, t(handle).values.size() - 1);
	}

	@Implementation
	protected static boolean jni_SetFieldIntEx(long handle, String name, int value, int index) {
		return setField(handle, name, value, index);
	}

	@Implementation
	protected static boolean jni_SetFieldDoubleEx(long handle, String name, double value, int index) {
		return setField(handle, name, value, index);
	}

	@Implementation
	protected static boolean jni_SetFieldStringEx(long handle, String name, String value, int index) {
		return setField(handle, name, value, index);
	}

	@Implementation
	protected static String jni_GetFieldName(long handle, int index) {
		List<EngineTrackingLayer.Field> fields = t(handle).fields;
		return index < 0 || index >= fields.size() ? null : fields.get(index).name;
	}

	@Implementation
	protected static boolean jni_SetEditBulk(long handle, boolean bEditBulk) {
		return true;
	}

	@Implementation
	protected static boolean jni_FlushBulkEdit(long handle) {
		refresh(handle);
		return true;
	}

	@Implementation
	protected static void jni_DeleteAllFeatures(long handle) {
		t(handle).clear();
		refresh(handle);
	}

	private static FieldInfo fieldInfo(EngineTrackingLayer.Field f) {
		FieldInfo info = new FieldInfo();
		info.setName(f.name);
		info.setType(f.type);
		return info;
	}

	@Implementation
	protected static long jni_GetFieldInfos(long handle) {
		FieldInfos infos = new FieldInfos();
		for (EngineTrackingLayer.Field f : t(handle).fields) {
			FieldInfo info = fieldInfo(f);
			infos.add(info);
			info.dispose();
		}
		return infos.getHandle();
	}

	@Implementation
	protected static long jni_GetFieldInfo(long handle, String fieldName) {
		EngineTrackingLayer.Field f = field(handle, fieldName);
		return f == null ? 0 : fieldInfo(f).getHandle();
	}

	@Implementation
	protected static boolean jni_DeleteUserField(long handle, String fieldName) {
		EngineTrackingLayer.Field f = field(handle, fieldName);
		if (f == null) {
			return false;
		}
		t(handle).fields.remove(f);
		for (HashMap<String, Object> values : t(handle).values) {
			values.remove(f.name);
		}
		return true;
	}

	private static Object value(long handle, int rowIndex, String field) {
		EngineTrackingLayer.Field f = field(handle, field);
		if (f == null || rowIndex < 0 || rowIndex >= t(handle).values.size()) {
			return null;
		}
		return t(handle).values.get(rowIndex).get(f.name);
	}

	@Implementation
	protected static int jni_GetFieldInt(long handle, int rowIndex, String field) {
		Object v = value(handle, rowIndex, field);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	@Implementation
	protected static double jni_GetFieldDouble(long handle, int rowIndex, String field) {
		Object v = value(handle, rowIndex, field);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	@Implementation
	protected static String jni_GetFieldString(long handle, int rowIndex, String field) {
		Object v = value(handle, rowIndex, field);
		return v == null ? null : v.toString();
	}
}
