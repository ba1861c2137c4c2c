// Engine stand-in: grid range themes (break values, the ranges between them with their colours,
// range mode, special value), made by a range mode over a grid's cell values.
package com.torrerio.mapping;

import com.torrerio.data.ColorGradientType;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ThemeGridRangeNative.class, isInAndroidSdk = false)
public class ShadowThemeGridRangeNative {

	/**
	 * The theme behind the handle; null when it is not a grid range theme.
	 */
	private static EngineThemes.ThemeData t(long handle) {
		return EngineThemes.get(handle, EngineThemes.GRIDRANGE);
	}

	private static EngineThemes.ItemData item(long handle, int index) {
		return t(handle).items.get(index);
	}

	@Implementation
	protected static long jni_New() {
		return new EngineThemes.ThemeData(EngineThemes.GRIDRANGE).handle;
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
	protected static int jni_GetCount(long handle) {
		return t(handle).breaks.size();
	}

	@Implementation
	protected static double jni_GetValueAt(long handle, int index) {
		return t(handle).breaks.get(index);
	}

	@Implementation
	protected static void jni_SetValueAt(long handle, int index, double value) {
		t(handle).breaks.set(index, value);
	}

	@Implementation
	protected static void jni_GetValues(long handle, double[] values) {
		ArrayList<Double> breaks = t(handle).breaks;
		for (int i = 0; i < values.length && i < breaks.size(); i++) {
			values[i] = breaks.get(i);
		}
	}

	@Implementation
	protected static int jni_GetRangeMode(long handle) {
		return t(handle).integer("Mode");
	}

	@Implementation
	protected static boolean jni_AddToHead(long handle, String caption, boolean visible, int color, double start, double end) {
		return t(handle).addSegment(true, caption, visible, 0, color, start, end);
	}

	@Implementation
	protected static boolean jni_AddToTail(long handle, String caption, boolean visible, int color, double start, double end) {
		return t(handle).addSegment(false, caption, visible, 0, color, start, end);
	}

	@Implementation
	protected static boolean jni_Split(long handle, int index, double splitValue, int color1, String caption1, int color2,
			String caption2) {
		return t(handle).split(index, splitValue, 0, color1, caption1, 0, color2, caption2);
	}

	@Implementation
	protected static boolean jni_Merge(long handle, int index, int count, int color, String caption) {
		return t(handle).merge(index, count, 0, color, caption);
	}

	@Implementation
	protected static void jni_Clear(long handle) {
		t(handle).clearItems();
	}

	@Implementation
	protected static void jni_ReverseColor(long handle) {
		t(handle).reverseStyles();
	}

	@Implementation
	protected static long jni_MakeDefault(long datasetHandle, int rangeMode, double rangeParameter, int colorGradientType) {
		ArrayList<Double> breaks = EngineThemes.breaks(EngineThemes.cells(datasetHandle), rangeMode, rangeParameter,
				EngineThemes.DEFAULT_PRECISION);
		if (breaks == null) {
			return 0;
		}
		return EngineThemes.ranged(EngineThemes.GRIDRANGE, breaks, rangeMode, rangeParameter, colorGradientType,
				ColorGradientType.TERRAIN, null).handle;
	}

	@Implementation
	protected static void jni_SetSpecialValue1(long handle, int value) {
		t(handle).set("SpecialValue", value);
	}

	@Implementation
	protected static int jni_GetSpecialValue1(long handle) {
		return t(handle).integer("SpecialValue");
	}

	@Implementation
	protected static void jni_SetSpecialValueTransparent1(long handle, boolean value) {
		t(handle).set("SpecialValueTransparent", value);
	}

	@Implementation
	protected static boolean jni_IsSpecialValueTransparent1(long handle) {
		return t(handle).bool("SpecialValueTransparent");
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
	protected static int jni_GetItemColor(long handle, int index) {
		return item(handle, index).color;
	}

	@Implementation
	protected static void jni_SetItemColor(long handle, int index, int color) {
		item(handle, index).color = color;
	}
}
