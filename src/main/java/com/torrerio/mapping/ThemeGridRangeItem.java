package com.torrerio.mapping;

import com.torrerio.data.Color;

/**
 * A range of a grid range theme: the colour of the cells whose value lies in [start, end). An item
 * made with a public constructor keeps its values itself; an item of a theme (from
 * ThemeGridRange.getItem) reads and writes the theme's native range at its index, whose start and
 * end are the break values at index and index + 1.
 */
public class ThemeGridRangeItem {
	/**
	 * Null for a standalone item; then the fields below hold the values.
	 */
	private ThemeGridRange theme = null;
	private double start = 0;
	private double end = 0;
	private String caption = "";
	private boolean visible = true;
	private Color color = new Color(0);

	public ThemeGridRangeItem() {
	}

	/**
	 * Makes a copy of the item, with its colour.
	 */
	public ThemeGridRangeItem(ThemeGridRangeItem item) {
		if (item == null) {
			String message = BundleMessages.getBundleMessage("item", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		start = item.getStart();
		end = item.getEnd();
		caption = item.getCaption();
		visible = item.isVisible();
		// A standalone source shares its Color object with the copy; a theme item supplies a fresh
		// Color from the engine.
		color = item.getColor();
	}

	/**
	 * An item bound to the theme; its index is its position in the theme's item list.
	 */
	ThemeGridRangeItem(ThemeGridRange theme) {
		this.theme = theme;
	}

	/**
	 * Returns the index of the native range, or -1 when the item keeps its own values.
	 */
	private int index() {
		// An item no longer in the theme's list gets -1 and from then on reads and writes its own
		// fields.
		if (theme == null || theme.getItems() == null) {
			return -1;
		}
		// indexOf compares with equals, which this class does not override, so only this exact
		// object matches.
		return theme.getItems().indexOf(this);
	}

	public double getStart() {
		int index = index();
		if (index >= 0) {
			return ThemeGridRangeNative.jni_GetValueAt(theme.getHandle(), index);
		}
		return start;
	}

	public void setStart(double value) {
		int index = index();
		if (index >= 0) {
			ThemeGridRangeNative.jni_SetValueAt(theme.getHandle(), index, value);
		} else {
			start = value;
		}
	}

	public double getEnd() {
		int index = index();
		if (index >= 0) {
			// A range ends at the next break. Item 2 reads breaks 2 and 3, so its end is item 3's
			// start.
			return ThemeGridRangeNative.jni_GetValueAt(theme.getHandle(), index + 1);
		}
		return end;
	}

	public void setEnd(double value) {
		int index = index();
		if (index >= 0) {
			// Break index + 1 is also the start of item index + 1, so this moves that item's start
			// too.
			ThemeGridRangeNative.jni_SetValueAt(theme.getHandle(), index + 1, value);
		} else {
			end = value;
		}
	}

	public String getCaption() {
		int index = index();
		if (index >= 0) {
			return ThemeGridRangeNative.jni_GetItemCaption(theme.getHandle(), index);
		}
		return caption;
	}

	public void setCaption(String value) {
		if (value == null) {
			value = "";
		}
		int index = index();
		if (index >= 0) {
			ThemeGridRangeNative.jni_SetItemCaption(theme.getHandle(), index, value);
		} else {
			caption = value;
		}
	}

	public boolean isVisible() {
		int index = index();
		if (index >= 0) {
			return ThemeGridRangeNative.jni_GetItemVisible(theme.getHandle(), index);
		}
		return visible;
	}

	public void setVisible(boolean value) {
		int index = index();
		if (index >= 0) {
			ThemeGridRangeNative.jni_SetItemVisible(theme.getHandle(), index, value);
		} else {
			visible = value;
		}
	}

	public Color getColor() {
		int index = index();
		if (index >= 0) {
			// Each call returns a new Color built from the engine's RGB value.
			return new Color(ThemeGridRangeNative.jni_GetItemColor(theme.getHandle(), index));
		}
		return color;
	}

	public void setColor(Color value) {
		if (value == null) {
			String message = BundleMessages.getBundleMessage("color", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		int index = index();
		if (index >= 0) {
			// Only the RGB value is stored; the Color object itself is not kept.
			ThemeGridRangeNative.jni_SetItemColor(theme.getHandle(), index, value.getRGB());
		} else {
			// The Color object is kept as given, not copied.
			color = value;
		}
	}
}
