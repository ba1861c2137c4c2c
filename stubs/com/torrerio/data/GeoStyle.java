// Stand-in for the data module (com.torrerio.data): the style a geometry is drawn with.
package com.torrerio.data;

/**
 * Line and fill style. A style made with the constructor owns its values; one made by
 * createInstance reads and writes the style behind the handle it is bound to.
 */
public class GeoStyle extends InternalHandleDisposable {

	private Color lineColor = new Color(0, 0, 0);

	private double lineWidth = 0.1;

	private int lineSymbolID = 0;

	private Color fillForeColor = new Color(189, 235, 255);

	private int fillOpaqueRate = 100;

	public GeoStyle() {
		setHandle(register(this), true);
	}

	private GeoStyle(long handle) {
		setHandle(handle, false);
	}

	/**
	 * The style whose values this one shows: the style behind the handle.
	 */
	private GeoStyle values() {
		Object o = lookup(getHandle());
		return o instanceof GeoStyle ? (GeoStyle) o : this;
	}

	public Color getLineColor() {
		return values().lineColor;
	}

	public void setLineColor(Color value) {
		values().lineColor = value;
	}

	/**
	 * @return the line width in millimetres.
	 */
	public double getLineWidth() {
		return values().lineWidth;
	}

	public void setLineWidth(double value) {
		values().lineWidth = value;
	}

	public int getLineSymbolID() {
		return values().lineSymbolID;
	}

	public void setLineSymbolID(int value) {
		values().lineSymbolID = value;
	}

	public Color getFillForeColor() {
		return values().fillForeColor;
	}

	public void setFillForeColor(Color value) {
		values().fillForeColor = value;
	}

	/**
	 * @return the fill opacity in percent, 0 (transparent) to 100 (opaque).
	 */
	public int getFillOpaqueRate() {
		return values().fillOpaqueRate;
	}

	public void setFillOpaqueRate(int value) {
		values().fillOpaqueRate = value;
	}

	/**
	 * A new style of its own with the same values.
	 */
	public GeoStyle clone() {
		GeoStyle v = values();
		GeoStyle style = new GeoStyle();
		style.lineColor = v.lineColor;
		style.lineWidth = v.lineWidth;
		style.lineSymbolID = v.lineSymbolID;
		style.fillForeColor = v.fillForeColor;
		style.fillOpaqueRate = v.fillOpaqueRate;
		return style;
	}

	public void dispose() {
		if (getIsDisposable()) {
			unregister(getHandle());
		}
		clearHandle();
	}

	public String toString() {
		GeoStyle v = values();
		return "{LineColor=" + v.lineColor + ",LineWidth=" + v.lineWidth + ",LineSymbolID=" + v.lineSymbolID
				+ ",FillForeColor=" + v.fillForeColor + ",FillOpaqueRate=" + v.fillOpaqueRate + "}";
	}

	/**
	 * A style bound to the style behind handle, which stays its owner's.
	 */
	protected static GeoStyle createInstance(long handle) {
		return new GeoStyle(handle);
	}

	protected static void clearHandle(GeoStyle style) {
		style.clearHandle();
	}

	/**
	 * Binds style to the style behind another handle.
	 */
	protected static void changeHandle(GeoStyle style, long handle) {
		style.setHandle(handle);
	}

	/**
	 * Binds style again to handle, after the style behind it was replaced.
	 */
	protected static void refreshHandle(GeoStyle style, long handle) {
		style.setHandle(handle);
	}
}
