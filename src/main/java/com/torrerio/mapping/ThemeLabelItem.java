package com.torrerio.mapping;

import com.torrerio.data.TextStyle;

/**
 * A segment of a label theme: the text style of the labels whose value lies in [start, end). An
 * item made with a public constructor keeps its values itself; an item of a theme (from
 * ThemeLabel.getItem) reads and writes the theme's native segment at its index, whose start and
 * end are the break values at index and index + 1.
 */
public class ThemeLabelItem {
	/**
	 * Null while the item keeps its own values. It is set only by the package constructor and
	 * cleared by releaseHandle.
	 */
	private ThemeLabel theme = null;
	/**
	 * The own fields are read only while index() is -1. For an item of a theme, the native segment
	 * is read instead.
	 */
	private double start = 0;
	private double end = 0;
	private String caption = "";
	private boolean visible = true;
	/**
	 * The item's own style, or for an item of a theme the wrapper of the native style.
	 */
	private TextStyle style = null;

	/**
	 * Gives a standalone item a style, so getStyle does not return null for it.
	 */
	public ThemeLabelItem() {
		style = new TextStyle();
	}

	/**
	 * Makes a copy of the item, with a copy of its style.
	 */
	public ThemeLabelItem(ThemeLabelItem item) {
		if (item == null) {
			String message = BundleMessages.getBundleMessage("item", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Reads through the getters, so copying an item of a theme copies its native values. The
		// copy itself is never bound: its theme stays null.
		start = item.getStart();
		end = item.getEnd();
		caption = item.getCaption();
		visible = item.isVisible();
		// A clone, so the copy never shares the live wrapper of a theme's style.
		style = item.getStyle().clone();
	}

	/**
	 * An item bound to the theme; its index is its position in the theme's item list.
	 */
	ThemeLabelItem(ThemeLabel theme) {
		// The style stays null here; getStyle makes the wrapper on first use.
		this.theme = theme;
	}

	/**
	 * Returns the index of the native segment, or -1 when the item keeps its own values.
	 */
	private int index() {
		if (theme == null || theme.getItems() == null) {
			return -1;
		}
		// ThemeLabelItem does not override equals, so this finds this exact object. It gives -1
		// once the theme's list no longer holds it. Each access searches the list.
		return theme.getItems().indexOf(this);
	}

	public double getStart() {
		int index = index();
		if (index >= 0) {
			return ThemeLabelNative.jni_GetValueAt(theme.getHandle(), index);
		}
		return start;
	}

	public void setStart(double value) {
		int index = index();
		if (index >= 0) {
			ThemeLabelNative.jni_SetValueAt(theme.getHandle(), index, value);
		} else {
			start = value;
		}
	}

	public double getEnd() {
		int index = index();
		if (index >= 0) {
			// The end of item i is break value i + 1. With breaks {0, 10, 20}, item 1 spans [10,
			// 20).
			return ThemeLabelNative.jni_GetValueAt(theme.getHandle(), index + 1);
		}
		return end;
	}

	public void setEnd(double value) {
		int index = index();
		if (index >= 0) {
			// This break value is also the start of the next item, so setting the end of item 1
			// moves the start of item 2.
			ThemeLabelNative.jni_SetValueAt(theme.getHandle(), index + 1, value);
		} else {
			end = value;
		}
	}

	public String getCaption() {
		int index = index();
		if (index >= 0) {
			return ThemeLabelNative.jni_GetItemCaption(theme.getHandle(), index);
		}
		return caption;
	}

	public void setCaption(String value) {
		// Null is stored as "".
		if (value == null) {
			value = "";
		}
		int index = index();
		if (index >= 0) {
			ThemeLabelNative.jni_SetItemCaption(theme.getHandle(), index, value);
		} else {
			caption = value;
		}
	}

	public boolean isVisible() {
		int index = index();
		if (index >= 0) {
			return ThemeLabelNative.jni_GetItemVisible(theme.getHandle(), index);
		}
		return visible;
	}

	public void setVisible(boolean value) {
		int index = index();
		if (index >= 0) {
			ThemeLabelNative.jni_SetItemVisible(theme.getHandle(), index, value);
		} else {
			visible = value;
		}
	}

	/**
	 * For an item of a theme this is a live wrapper of the native style: changes made through it
	 * change the theme.
	 */
	public TextStyle getStyle() {
		int index = index();
		// The wrapper is made once and kept; setStyleHandle rebinds it when the segments move.
		if (index >= 0 && style == null) {
			style = TextStyleHelper.createTextStyle(ThemeLabelNative.jni_GetItemStyle(theme.getHandle(), index));
		}
		return style;
	}

	/**
	 * Stores a copy of the style.
	 */
	public void setStyle(TextStyle value) {
		if (value == null) {
			String message = BundleMessages.getBundleMessage("style", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		int index = index();
		if (index >= 0) {
			// The theme copies the style, so later changes to value do not reach the theme.
			ThemeLabelNative.jni_SetItemStyle(theme.getHandle(), index, InternalHandleHelper.getHandle(value));
		} else {
			style = value.clone();
		}
	}

	/**
	 * Binds the style wrapper to the native style of the segment, after the theme's segments
	 * have moved.
	 */
	void setStyleHandle(long handle) {
		if (style == null) {
			style = TextStyleHelper.createTextStyle(handle);
		} else {
			TextStyleHelper.replaceTextStyleHandle(style, handle);
		}
	}

	/**
	 * Detaches the item from its theme, which no longer holds it.
	 */
	void releaseHandle() {
		// Only a wrapper of a theme's native style is handed to releaseTextStyleHandle; a
		// standalone item's own style is left alone.
		if (theme != null && style != null) {
			TextStyleHelper.releaseTextStyleHandle(style);
		}
		style = null;
		theme = null;
	}
}
