package com.torrerio.mapping;

import com.torrerio.data.GeoStyle;

/**
 * An item of a unique theme: the style drawn for the records whose expression value equals the
 * item's unique value. An item made with a public constructor keeps its values itself; an item
 * of a theme (from ThemeUnique.getItem) reads and writes the theme's native item at its index.
 */
public class ThemeUniqueItem {
	/**
	 * Null while the item keeps its own values. It is set only by the package constructor and
	 * cleared by release.
	 */
	private ThemeUnique theme = null;
	/**
	 * The own fields are used only while index() is -1; otherwise the native item is read.
	 */
	private String unique = "";
	private String caption = "";
	private boolean visible = true;
	/**
	 * The item's own style, or for an item of a theme the cached wrapper of the native style.
	 */
	private GeoStyle style = null;

	/**
	 * Gives a standalone item a style, so getStyle does not return null for it.
	 */
	public ThemeUniqueItem() {
		style = new GeoStyle();
	}

	/**
	 * @brief Creates a new copy of the given unique-values theme item.
	 * @param item the item to copy.
	 */
	public ThemeUniqueItem(ThemeUniqueItem item) {
		if (item == null) {
			String message = BundleMessages.getBundleMessage("item", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Reads through the getters, so copying an item of a theme copies its native values. The
		// copy is never bound to a theme.
		unique = item.getUnique();
		caption = item.getCaption();
		visible = item.isVisible();
		// A clone, so the copy never shares the live wrapper of a theme's style.
		style = item.getStyle().clone();
	}

	/**
	 * An item bound to the theme; its index is its position in the theme's item list.
	 */
	ThemeUniqueItem(ThemeUnique theme) {
		this.theme = theme;
	}

	/**
	 * Returns the index of the native item, or -1 when the item keeps its own values.
	 */
	private int index() {
		if (theme == null || theme.getItems() == null) {
			return -1;
		}
		// ThemeUniqueItem does not override equals, so this finds this exact object. It gives -1
		// once the theme's list has dropped it. Each access searches the list.
		return theme.getItems().indexOf(this);
	}

	public String getUnique() {
		int index = index();
		if (index >= 0) {
			return ThemeUniqueNative.jni_GetItemUnique(theme.getHandle(), index);
		}
		return unique;
	}

	public void setUnique(String value) {
		// Null is stored as "".
		if (value == null) {
			value = "";
		}
		int index = index();
		if (index >= 0) {
			ThemeUniqueNative.jni_SetItemUnique(theme.getHandle(), index, value);
		} else {
			unique = value;
		}
	}

	public String getCaption() {
		int index = index();
		if (index >= 0) {
			return ThemeUniqueNative.jni_GetItemCaption(theme.getHandle(), index);
		}
		return caption;
	}

	public void setCaption(String value) {
		if (value == null) {
			value = "";
		}
		int index = index();
		if (index >= 0) {
			ThemeUniqueNative.jni_SetItemCaption(theme.getHandle(), index, value);
		} else {
			caption = value;
		}
	}

	public boolean isVisible() {
		int index = index();
		if (index >= 0) {
			return ThemeUniqueNative.jni_GetItemVisible(theme.getHandle(), index);
		}
		return visible;
	}

	public void setVisible(boolean value) {
		int index = index();
		if (index >= 0) {
			ThemeUniqueNative.jni_SetItemVisible(theme.getHandle(), index, value);
		} else {
			visible = value;
		}
	}

	/**
	 * For an item of a theme this is a live wrapper of the native style: changes made through it
	 * change the theme.
	 */
	public GeoStyle getStyle() {
		int index = index();
		// The wrapper is made on the first call and kept.
		if (index >= 0 && style == null) {
			style = GeoStyleHelper.createGeoStyle(ThemeUniqueNative.jni_GetItemStyle(theme.getHandle(), index));
		}
		return style;
	}

	/**
	 * Stores a copy of the style.
	 */
	public void setStyle(GeoStyle value) {
		if (value == null) {
			String message = BundleMessages.getBundleMessage("style", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		int index = index();
		if (index >= 0) {
			// The theme copies the style, so later changes to value do not reach the theme.
			ThemeUniqueNative.jni_SetItemStyle(theme.getHandle(), index, InternalHandleHelper.getHandle(value));
		} else {
			style = value.clone();
		}
	}

	/**
	 * Detaches the item from its theme, which no longer holds it.
	 */
	void release() {
		// Only a wrapper of a theme's native style is handed to releaseStyleHandle; a standalone
		// item's style is left alone.
		if (theme != null && style != null) {
			GeoStyleHelper.releaseStyleHandle(style);
		}
		style = null;
		theme = null;
	}
}
