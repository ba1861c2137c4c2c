// Engine stand-in: unique values themes (items in order, default style, offsets), made from the
// distinct values of a field over a dataset's records, or as a four-colour map of a region dataset.
package com.torrerio.mapping;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ThemeUniqueNative.class, isInAndroidSdk = false)
public class ShadowThemeUniqueNative {

	/**
	 * The theme behind the handle; null when it is not a unique values theme.
	 */
	private static EngineThemes.ThemeData t(long handle) {
		return EngineThemes.get(handle, EngineThemes.UNIQUE);
	}

	private static EngineThemes.ItemData item(long handle, int index) {
		return t(handle).items.get(index);
	}

	@Implementation
	protected static long jni_New() {
		return new EngineThemes.ThemeData(EngineThemes.UNIQUE).handle;
	}

	@Implementation
	protected static long jni_Clone(long handle) {
		return t(handle).copy().handle;
	}

	@Implementation
	protected static void jni_Delete(long handle) {
		EngineThemes.ThemeData theme = t(handle);
		if (theme != null) {
			theme.delete();
		}
	}

	@Implementation
	protected static void jni_Reset(long handle) {
		t(handle).reset();
	}

	@Implementation
	protected static int jni_GetCount(long handle) {
		return t(handle).items.size();
	}

	@Implementation
	protected static String jni_GetUniqueExpression(long handle) {
		return t(handle).str("UniqueExpression");
	}

	@Implementation
	protected static void jni_SetUniqueExpression(long handle, String value) {
		t(handle).set("UniqueExpression", value);
	}

	@Implementation
	protected static long jni_GetDefaultStyle(long handle) {
		return t(handle).style("Default");
	}

	@Implementation
	protected static void jni_SetDefaultStyle(long handle, long styleHandle) {
		t(handle).setStyle("Default", styleHandle);
	}

	@Implementation
	protected static boolean jni_GetIsDefaultStyleVisible(long handle) {
		return t(handle).bool("DefaultStyleVisible");
	}

	@Implementation
	protected static void jni_SetIsDefaultStyleVisible(long handle, boolean value) {
		t(handle).set("DefaultStyleVisible", value);
	}

	@Implementation
	protected static int jni_Add(long handle, String unique, boolean visible, String caption, long styleHandle) {
		EngineThemes.ThemeData theme = t(handle);
		return theme.insertUnique(theme.items.size(), unique, visible, caption, styleHandle) ? theme.items.size() - 1 : -1;
	}

	@Implementation
	protected static boolean jni_Insert(long handle, int index, String unique, boolean visible, String caption, long styleHandle) {
		return t(handle).insertUnique(index, unique, visible, caption, styleHandle);
	}

	@Implementation
	protected static boolean jni_Remove(long handle, int index) {
		return t(handle).removeItem(index);
	}

	@Implementation
	protected static void jni_Clear(long handle) {
		t(handle).clearItems();
	}

	@Implementation
	protected static int jni_IndexOf(long handle, String unique) {
		return t(handle).indexOfUnique(unique);
	}

	@Implementation
	protected static void jni_ReverseStyle(long handle) {
		t(handle).reverseStyles();
	}

	@Implementation
	protected static long jni_MakeDefault(long datasetHandle, String expression, long joinItemsHandle, int colorGradientType) {
		return EngineThemes.makeUnique(datasetHandle, expression, colorGradientType);
	}

	@Implementation
	protected static boolean jni_MakeFourColor(long datasetHandle, String colorField) {
		return EngineThemes.makeFourColor(datasetHandle, colorField);
	}

	@Implementation
	protected static String jni_GetOffsetX(long handle) {
		return t(handle).str("OffsetX");
	}

	@Implementation
	protected static void jni_SetOffsetX(long handle, String value) {
		t(handle).set("OffsetX", value);
	}

	@Implementation
	protected static String jni_GetOffsetY(long handle) {
		return t(handle).str("OffsetY");
	}

	@Implementation
	protected static void jni_SetOffsetY(long handle, String value) {
		t(handle).set("OffsetY", value);
	}

	@Implementation
	protected static boolean jni_GetOffsetFixed(long handle) {
		return t(handle).bool("OffsetFixed");
	}

	@Implementation
	protected static void jni_SetOffsetFixed(long handle, boolean value) {
		t(handle).set("OffsetFixed", value);
	}

	@Implementation
	protected static String jni_GetItemUnique(long handle, int index) {
		return item(handle, index).unique;
	}

	@Implementation
	protected static void jni_SetItemUnique(long handle, int index, String value) {
		item(handle, index).unique = value;
	}

	@Implementation
	protected static String jni_GetItemCaption(long handle, int index) {
		return item(handle, index).caption;
	}

	@Implementation
	protected static void jni_SetItemCaption(long handle, int index, String value) {
		item(handle, index).caption = value;
	}

	@Implementation
	protected static boolean jni_GetItemVisible(long handle, int index) {
		return item(handle, index).visible;
	}

	@Implementation
	protected static void jni_SetItemVisible(long handle, int index, boolean value) {
		item(handle, index).visible = value;
	}

	@Implementation
	protected static long jni_GetItemStyle(long handle, int index) {
		return item(handle, index).style.getHandle();
	}

	@Implementation
	protected static void jni_SetItemStyle(long handle, int index, long styleHandle) {
		EngineThemes.copyStyle(styleHandle, item(handle, index).style, false);
	}
}
