// Engine stand-in: label themes (label and range expressions, break values with the text styles of
// the ranges between them, uniform and mixed text styles, back and leader line styles, layout
// settings, label matrix), made by a range mode over a field's values.
package com.torrerio.mapping;

import com.torrerio.data.ColorGradientType;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ThemeLabelNative.class, isInAndroidSdk = false)
public class ShadowThemeLabelNative {

	/**
	 * The theme behind the handle; null when it is not a label theme.
	 */
	private static EngineThemes.ThemeData t(long handle) {
		return EngineThemes.get(handle, EngineThemes.LABEL);
	}

	private static EngineThemes.ItemData item(long handle, int index) {
		return t(handle).items.get(index);
	}

	@Implementation
	protected static long jni_New() {
		return new EngineThemes.ThemeData(EngineThemes.LABEL).handle;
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

	/**
	 * The breaks are computed as for a range theme, at EngineThemes.DEFAULT_PRECISION; the label
	 * expression is the range expression.
	 */
	@Implementation
	protected static long jni_MakeDefault(long datasetHandle, String rangeExpression, long joinItemsHandle, int rangeMode,
			double rangeParameter, int colorGradientType) {
		ArrayList<Double> breaks = EngineThemes.breaks(EngineThemes.numbers(datasetHandle, rangeExpression), rangeMode,
				rangeParameter, EngineThemes.DEFAULT_PRECISION);
		if (breaks == null) {
			return 0;
		}
		EngineThemes.ThemeData theme = EngineThemes.ranged(EngineThemes.LABEL, breaks, rangeMode, rangeParameter, colorGradientType,
				ColorGradientType.YELLOWRED, null);
		theme.set("RangeExpression", rangeExpression);
		theme.set("LabelExpression", rangeExpression);
		return theme.handle;
	}

	@Implementation
	protected static long jni_GetThemeLabelLabelMatrix(long handle) {
		return t(handle).matrix;
	}

	@Implementation
	protected static long jni_SetThemeLabelLabelMatrix(long handle, long matrixHandle) {
		return t(handle).setMatrix(matrixHandle);
	}

	@Implementation
	protected static void jni_GetTextExtentInflation(long handle, double[] size) {
		size[0] = t(handle).dbl("TextExtentWidth");
		size[1] = t(handle).dbl("TextExtentHeight");
	}

	@Implementation
	protected static void jni_SetTextExtentInflation(long handle, double width, double height) {
		t(handle).set("TextExtentWidth", width);
		t(handle).set("TextExtentHeight", height);
	}

	@Implementation
	protected static int[] jni_GetMixedSplitIndexes(long handle) {
		return t(handle).mixedSplitIndexes.clone();
	}

	@Implementation
	protected static void jni_SetMixedSplitIndexes(long handle, int[] value) {
		t(handle).mixedSplitIndexes = value == null ? new int[0] : value.clone();
	}

	@Implementation
	protected static long[] jni_GetMixedStyles(long handle) {
		return t(handle).mixedStyleHandles();
	}

	@Implementation
	protected static void jni_SetMixedStyles(long handle, long[] styleHandles) {
		t(handle).setMixedStyles(styleHandles);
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
		EngineThemes.copyStyle(styleHandle, item(handle, index).style, true);
	}

	@Implementation
	protected static int jni_GetBackShape(long handle) {
		return t(handle).integer("BackShape");
	}

	@Implementation
	protected static void jni_SetBackShape(long handle, int value) {
		t(handle).set("BackShape", value);
	}

	@Implementation
	protected static int jni_GetOverLengthMode(long handle) {
		return t(handle).integer("OverLengthMode");
	}

	@Implementation
	protected static void jni_SetOverLengthMode(long handle, int value) {
		t(handle).set("OverLengthMode", value);
	}

	@Implementation
	protected static int jni_GetAlongLineDirection(long handle) {
		return t(handle).integer("AlongLineDirection");
	}

	@Implementation
	protected static void jni_SetAlongLineDirection(long handle, int value) {
		t(handle).set("AlongLineDirection", value);
	}

	@Implementation
	protected static int jni_GetMaxLabelLength(long handle) {
		return t(handle).integer("MaxLabelLength");
	}

	@Implementation
	protected static void jni_SetMaxLabelLength(long handle, int value) {
		t(handle).set("MaxLabelLength", value);
	}

	@Implementation
	protected static int jni_GetMaxTextHeight(long handle) {
		return t(handle).integer("MaxTextHeight");
	}

	@Implementation
	protected static void jni_SetMaxTextHeight(long handle, int value) {
		t(handle).set("MaxTextHeight", value);
	}

	@Implementation
	protected static int jni_GetMinTextHeight(long handle) {
		return t(handle).integer("MinTextHeight");
	}

	@Implementation
	protected static void jni_SetMinTextHeight(long handle, int value) {
		t(handle).set("MinTextHeight", value);
	}

	@Implementation
	protected static int jni_GetMaxTextWidth(long handle) {
		return t(handle).integer("MaxTextWidth");
	}

	@Implementation
	protected static void jni_SetMaxTextWidth(long handle, int value) {
		t(handle).set("MaxTextWidth", value);
	}

	@Implementation
	protected static int jni_GetMinTextWidth(long handle) {
		return t(handle).integer("MinTextWidth");
	}

	@Implementation
	protected static void jni_SetMinTextWidth(long handle, int value) {
		t(handle).set("MinTextWidth", value);
	}

	@Implementation
	protected static boolean jni_GetIsTextExpression(long handle) {
		return t(handle).bool("IsTextExpression");
	}

	@Implementation
	protected static void jni_SetIsTextExpression(long handle, boolean value) {
		t(handle).set("IsTextExpression", value);
	}

	@Implementation
	protected static boolean jni_GetIsLeaderLineDisplayed(long handle) {
		return t(handle).bool("IsLeaderLineDisplayed");
	}

	@Implementation
	protected static void jni_SetIsLeaderLineDisplayed(long handle, boolean value) {
		t(handle).set("IsLeaderLineDisplayed", value);
	}

	@Implementation
	protected static boolean jni_GetUniformMixedSytle(long handle) {
		return t(handle).bool("UniformMixedStyle");
	}

	@Implementation
	protected static void jni_SetUniformMixedSytle(long handle, boolean value) {
		t(handle).set("UniformMixedStyle", value);
	}

	@Implementation
	protected static boolean jni_GetIsFlowEnabled(long handle) {
		return t(handle).bool("IsFlowEnabled");
	}

	@Implementation
	protected static void jni_SetIsFlowEnabled(long handle, boolean value) {
		t(handle).set("IsFlowEnabled", value);
	}

	@Implementation
	protected static boolean jni_GetIsSmallGeometryLabeled(long handle) {
		return t(handle).bool("IsSmallGeometryLabeled");
	}

	@Implementation
	protected static void jni_SetSmallGeometryLabeled(long handle, boolean value) {
		t(handle).set("IsSmallGeometryLabeled", value);
	}

	@Implementation
	protected static boolean jni_GetIsAlongLine(long handle) {
		return t(handle).bool("IsAlongLine");
	}

	@Implementation
	protected static void jni_SetIsAlongLine(long handle, boolean value) {
		t(handle).set("IsAlongLine", value);
	}

	@Implementation
	protected static boolean jni_GetIsAngleFixed(long handle) {
		return t(handle).bool("IsAngleFixed");
	}

	@Implementation
	protected static void jni_SetIsAngleFixed(long handle, boolean value) {
		t(handle).set("IsAngleFixed", value);
	}

	@Implementation
	protected static boolean jni_GetIsOverlapAvoid(long handle) {
		return t(handle).bool("IsOverlapAvoid");
	}

	@Implementation
	protected static void jni_SetIsOverlapAvoid(long handle, boolean value) {
		t(handle).set("IsOverlapAvoid", value);
	}

	@Implementation
	protected static boolean jni_IsAllDirectionOverlap(long handle) {
		return t(handle).bool("IsAllDirectionOverlap");
	}

	@Implementation
	protected static void jni_SetAllDirectionOverlaped(long handle, boolean value) {
		t(handle).set("IsAllDirectionOverlap", value);
	}

	@Implementation
	protected static boolean jni_GetRepeatIntervalFixed(long handle) {
		return t(handle).bool("RepeatIntervalFixed");
	}

	@Implementation
	protected static void jni_SetRepeatIntervalFixed(long handle, boolean value) {
		t(handle).set("RepeatIntervalFixed", value);
	}

	@Implementation
	protected static boolean jni_IsRepeatedLableAvoided(long handle) {
		return t(handle).bool("IsRepeatedLabelAvoided");
	}

	@Implementation
	protected static void jni_SetRepeatedLableAvoided(long handle, boolean value) {
		t(handle).set("IsRepeatedLabelAvoided", value);
	}

	@Implementation
	protected static boolean jni_isOffsetFixed(long handle) {
		return t(handle).bool("OffsetFixed");
	}

	@Implementation
	protected static void jni_setOffsetFixed(long handle, boolean value) {
		t(handle).set("OffsetFixed", value);
	}

	@Implementation
	protected static boolean jni_GetMixedSeparatorEnabled(long handle) {
		return t(handle).bool("MixedSeparatorEnabled");
	}

	@Implementation
	protected static void jni_SetMixedSeparatorEnabled(long handle, boolean value) {
		t(handle).set("MixedSeparatorEnabled", value);
	}

	@Implementation
	protected static double jni_GetAlongLineSpaceRatio(long handle) {
		return t(handle).dbl("AlongLineSpaceRatio");
	}

	@Implementation
	protected static void jni_SetAlongLineSpaceRatio(long handle, double value) {
		t(handle).set("AlongLineSpaceRatio", value);
	}

	@Implementation
	protected static double jni_GetLabelRepeatInterval(long handle) {
		return t(handle).dbl("LabelRepeatInterval");
	}

	@Implementation
	protected static void jni_SetLabelRepeatInterval(long handle, double value) {
		t(handle).set("LabelRepeatInterval", value);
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
	protected static String jni_GetLabelExpression(long handle) {
		return t(handle).str("LabelExpression");
	}

	@Implementation
	protected static void jni_SetLabelExpression(long handle, String value) {
		t(handle).set("LabelExpression", value);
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
	protected static String jni_GetNumericPrecision(long handle) {
		return t(handle).str("NumericPrecision");
	}

	@Implementation
	protected static void jni_SetNumericPrecision(long handle, String value) {
		t(handle).set("NumericPrecision", value);
	}

	@Implementation
	protected static String jni_GetMixedSeparator(long handle) {
		return t(handle).str("MixedSeparator");
	}

	@Implementation
	protected static void jni_SetMixedSeparator(long handle, String value) {
		t(handle).set("MixedSeparator", value);
	}

	@Implementation
	protected static int jni_GetRangeMode(long handle) {
		return t(handle).integer("Mode");
	}

	@Implementation
	protected static double jni_GetCustomInterval(long handle) {
		return t(handle).dbl("CustomInterval");
	}

	@Implementation
	protected static void jni_SetThemeLabelType(long handle, int value) {
		t(handle).set("LabelType", value);
	}

	@Implementation
	protected static long jni_GetBackStyle(long handle) {
		return t(handle).style("Back");
	}

	@Implementation
	protected static void jni_SetBackStyle(long handle, long styleHandle) {
		t(handle).setStyle("Back", styleHandle);
	}

	@Implementation
	protected static long jni_GetLeaderLineStyle(long handle) {
		return t(handle).style("LeaderLine");
	}

	@Implementation
	protected static void jni_SetLeaderLineStyle(long handle, long styleHandle) {
		t(handle).setStyle("LeaderLine", styleHandle);
	}

	@Implementation
	protected static long jni_GetUniformStyle(long handle) {
		return t(handle).style("Uniform");
	}

	@Implementation
	protected static void jni_SetUniformStyle(long handle, long styleHandle) {
		t(handle).setStyle("Uniform", styleHandle);
	}

	@Implementation
	protected static long jni_GetMixedDefaultStyle(long handle) {
		return t(handle).style("MixedDefault");
	}

	@Implementation
	protected static void jni_SetMixedDefaultStyle(long handle, long styleHandle) {
		t(handle).setStyle("MixedDefault", styleHandle);
	}
}
