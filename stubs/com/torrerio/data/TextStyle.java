// Stand-in for the data module (com.torrerio.data): the style text is drawn with.
package com.torrerio.data;

/**
 * Text colour and size. A style made with the constructor owns its values; one made by
 * createInstance reads and writes the style behind the handle it is bound to.
 */
public class TextStyle extends InternalHandleDisposable {

	private Color foreColor = new Color(0, 0, 0);

	private double fontHeight = 6;

	public TextStyle() {
		setHandle(register(this), true);
	}

	private TextStyle(long handle) {
		setHandle(handle, false);
	}

	/**
	 * The style whose values this one shows: the style behind the handle.
	 */
	private TextStyle values() {
		Object o = lookup(getHandle());
		return o instanceof TextStyle ? (TextStyle) o : this;
	}

	public Color getForeColor() {
		return values().foreColor;
	}

	public void setForeColor(Color value) {
		values().foreColor = value;
	}

	/**
	 * @return the text height in millimetres.
	 */
	public double getFontHeight() {
		return values().fontHeight;
	}

	public void setFontHeight(double value) {
		values().fontHeight = value;
	}

	/**
	 * A new style of its own with the same values.
	 */
	public TextStyle clone() {
		TextStyle v = values();
		TextStyle style = new TextStyle();
		style.foreColor = v.foreColor;
		style.fontHeight = v.fontHeight;
		return style;
	}

	public void dispose() {
		if (getIsDisposable()) {
			unregister(getHandle());
		}
		clearHandle();
	}

	public String toString() {
		TextStyle v = values();
		return "{ForeColor=" + v.foreColor + ",FontHeight=" + v.fontHeight + "}";
	}

	/**
	 * A style bound to the style behind handle, which stays its owner's.
	 */
	protected static TextStyle createInstance(long handle) {
		return new TextStyle(handle);
	}

	protected static void clearHandle(TextStyle style) {
		style.clearHandle();
	}

	/**
	 * Binds style to the style behind another handle.
	 */
	protected static void changeHandle(TextStyle style, long handle) {
		style.setHandle(handle);
	}

	/**
	 * Binds style again to handle, after the style behind it was replaced.
	 */
	protected static void refreshHandle(TextStyle style, long handle) {
		style.setHandle(handle);
	}
}
