package com.torrerio.mapping;

import com.torrerio.data.TextStyle;

/**
 * A text style that draws the parts of a label in different styles: the label is split at the
 * split indexes (or at the separator, when it is enabled) and part i is drawn in style i, any
 * other part in the default style. One made with the public constructor keeps its values itself;
 * the uniform mixed style of a label theme (ThemeLabel.getUniformMixedStyle) reads and writes the
 * theme.
 */
public class MixedTextStyle {
	/**
	 * Null for a standalone style; then every accessor uses the fields below instead of the theme.
	 */
	private ThemeLabel theme = null;
	private TextStyle defaultStyle = null;
	private String separator = "";
	private boolean separatorEnabled = false;
	private int[] splitIndexes = new int[0];
	private TextStyle[] styles = new TextStyle[0];

	public MixedTextStyle() {
		defaultStyle = new TextStyle();
	}

	/**
	 * The uniform mixed style of the theme.
	 */
	MixedTextStyle(ThemeLabel theme) {
		this.theme = theme;
	}

	/**
	 * For the style of a theme this is a live wrapper of the theme's default style.
	 */
	public TextStyle getDefaultStyle() {
		// The wrapper of the theme's default style is made on first use and kept until clearHandle
		// releases it.
		if (theme != null && defaultStyle == null) {
			defaultStyle = TextStyleHelper.createTextStyle(ThemeLabelNative.jni_GetMixedDefaultStyle(theme.getHandle()));
		}
		return defaultStyle;
	}

	/**
	 * Stores a copy of the style.
	 */
	public void setDefaultStyle(TextStyle value) {
		if (value == null) {
			String message = BundleMessages.getBundleMessage("value", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (theme != null) {
			// For a theme's style the value goes to the theme by handle; a standalone style keeps
			// a clone, so later changes to value do not reach it.
			ThemeLabelNative.jni_SetMixedDefaultStyle(theme.getHandle(), InternalHandleHelper.getHandle(value));
		} else {
			defaultStyle = value.clone();
		}
	}

	public String getSeparator() {
		if (theme != null) {
			return ThemeLabelNative.jni_GetMixedSeparator(theme.getHandle());
		}
		return separator;
	}

	public void setSeparator(String value) {
		if (theme != null) {
			ThemeLabelNative.jni_SetMixedSeparator(theme.getHandle(), value);
		} else {
			separator = value;
		}
	}

	public boolean isSeparatorEnabled() {
		if (theme != null) {
			return ThemeLabelNative.jni_GetMixedSeparatorEnabled(theme.getHandle());
		}
		return separatorEnabled;
	}

	public void setSeparatorEnabled(boolean value) {
		if (theme != null) {
			ThemeLabelNative.jni_SetMixedSeparatorEnabled(theme.getHandle(), value);
		} else {
			separatorEnabled = value;
		}
	}

	public int[] getSplitIndexes() {
		if (theme != null) {
			return ThemeLabelNative.jni_GetMixedSplitIndexes(theme.getHandle());
		}
		// Returns the stored array itself, not a copy.
		return splitIndexes;
	}

	public void setSplitIndexes(int[] value) {
		if (theme != null) {
			ThemeLabelNative.jni_SetMixedSplitIndexes(theme.getHandle(), value);
		} else {
			// The array is kept as given, not copied, so later changes to it show here.
			splitIndexes = value;
		}
	}

	/**
	 * For the style of a theme these wrap the theme's own segment styles.
	 */
	public TextStyle[] getStyles() {
		if (theme != null) {
			long[] handles = ThemeLabelNative.jni_GetMixedStyles(theme.getHandle());
			// Each call makes new wrappers over the theme's segment styles.
			TextStyle[] result = new TextStyle[handles.length];
			for (int i = 0; i < handles.length; i++) {
				result[i] = TextStyleHelper.createTextStyle(handles[i]);
			}
			return result;
		}
		return styles;
	}

	/**
	 * Stores copies of the styles.
	 */
	public void setStyles(TextStyle[] value) {
		// value and each of its entries must be non-null.
		if (theme != null) {
			long[] handles = new long[value.length];
			for (int i = 0; i < value.length; i++) {
				handles[i] = InternalHandleHelper.getHandle(value[i]);
			}
			ThemeLabelNative.jni_SetMixedStyles(theme.getHandle(), handles);
		} else {
			styles = new TextStyle[value.length];
			for (int i = 0; i < value.length; i++) {
				styles[i] = value[i].clone();
			}
		}
	}

	/**
	 * Detaches the style from its theme, when the theme drops it or is disposed.
	 */
	void clearHandle() {
		// Only a wrapper made from the theme is released. Afterwards getDefaultStyle returns null
		// and the other accessors use the local fields.
		if (theme != null && defaultStyle != null) {
			TextStyleHelper.releaseTextStyleHandle(defaultStyle);
		}
		defaultStyle = null;
		theme = null;
	}
}
