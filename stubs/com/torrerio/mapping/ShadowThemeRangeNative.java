// Engine stand-in: range themes (break values, the segments between them with their styles,
// expression, precision, range mode, offsets), made by a range mode over a field's values.
package com.torrerio.mapping;

import com.torrerio.data.ColorGradientType;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ThemeRangeNative.class, isInAndroidSdk = false)
public class ShadowThemeRangeNative {

	/**
	 * The theme behind the handle; null when it is not a range theme.
	 */
	private static EngineThemes.ThemeData t(long handle) {
		return EngineThemes.get(handle, EngineThemes.RANGE);
	}

	private static EngineThemes.ItemData item(long handle, int index) {
		return t(handle).items.get(index);
	}

	@Implementation
	protected static long jni_New() {
		return new EngineThemes.ThemeData(EngineThemes.RANGE).handle;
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
	protected static int jni_GetValueCount(long handle) {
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
	protected static void jni_GetStylesHandle(long handle, long[] styleHandles) {
		ArrayList<EngineThemes.ItemData> items = t(handle).items;
		for (int i = 0; i < styleHandles.length && i < items.size(); i++) {
			styleHandles[i] = items.get(i).style.getHandle();
		}
	}

	@Implementation
	protected static double jni_FormatThemeRangeValue(long handle, double value) {
		return EngineThemes.round(value, t(handle).dbl("Precision"));
	}

	@Implementation
	protected static int jni_GetRangeMethod(long handle) {
		return t(handle).integer("Mode");
	}

	@Implementation
	protected static String jni_GetRangeExpression(long handle) {
		return t(handle).str("RangeExpression");
	}

	@Implementation
	protected static void jni_SetRangeExpression(long handle, String value) {
		t(handle).set("RangeExpression", value);
	}

	@Implementation
	protected static double jni_GetPrecision(long handle) {
		return t(handle).dbl("Precision");
	}

	@Implementation
	protected static void jni_SetPrecision(long handle, double value) {
		t(handle).set("Precision", value);
	}

	@Implementation
	protected static double jni_GetCustomInterval(long handle) {
		return t(handle).dbl("CustomInterval");
	}

	@Implementation
	protected static boolean jni_AddToHead(long handle, String caption, boolean visible, long styleHandle, double start, double end) {
		return t(handle).addSegment(true, caption, visible, styleHandle, 0, start, end);
	}

	@Implementation
	protected static boolean jni_AddToTail(long handle, String caption, boolean visible, long styleHandle, double start, double end) {
		return t(handle).addSegment(false, caption, visible, styleHandle, 0, start, end);
	}

	@Implementation
	protected static boolean jni_Split(long handle, int index, double splitValue, long leftStyleHandle, String leftCaption,
			long rightStyleHandle, String rightCaption) {
		return t(handle).split(index, splitValue, leftStyleHandle, 0, leftCaption, rightStyleHandle, 0, rightCaption);
	}

	@Implementation
	protected static boolean jni_Merge(long handle, int index, int count, long styleHandle, String caption) {
		return t(handle).merge(index, count, styleHandle, 0, caption);
	}

	@Implementation
	protected static void jni_Clear(long handle) {
		t(handle).clearItems();
	}

	@Implementation
	protected static void jni_ReverseStyle(long handle) {
		t(handle).reverseStyles();
	}

	@Implementation
	protected static long jni_MakeDefault(long datasetHandle, String expression, long joinItemsHandle, int rangeMode,
			double rangeParameter, int colorGradientType, double precision) {
		ArrayList<Double> breaks = EngineThemes.breaks(EngineThemes.numbers(datasetHandle, expression), rangeMode, rangeParameter,
				precision);
		if (breaks == null) {
			return 0;
		}
		EngineThemes.ThemeData theme = EngineThemes.ranged(EngineThemes.RANGE, breaks, rangeMode, rangeParameter, colorGradientType,
				ColorGradientType.YELLOWRED, EngineThemes.typeOf(datasetHandle));
		theme.set("RangeExpression", expression);
		theme.set("Precision", precision);
		return theme.handle;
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
