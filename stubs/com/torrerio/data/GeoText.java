// Stand-in for the data module (com.torrerio.data): a text geometry.
package com.torrerio.data;

import java.util.ArrayList;

/**
 * A text geometry: one or more text parts drawn in one text style.
 */
public class GeoText extends Geometry {

	private final ArrayList<TextPart> parts = new ArrayList<TextPart>();

	private TextStyle textStyle = new TextStyle();

	public GeoText() {
	}

	public GeoText(TextPart part) {
		addPart(part);
	}

	/**
	 * Adds a copy of part; returns its index.
	 */
	public int addPart(TextPart part) {
		parts.add(part.clone());
		return parts.size() - 1;
	}

	/**
	 * The part itself: changes to it change the geometry.
	 */
	public TextPart getPart(int index) {
		return parts.get(index);
	}

	public int getPartCount() {
		return parts.size();
	}

	public TextStyle getTextStyle() {
		return textStyle;
	}

	public GeometryType getType() {
		return GeometryType.GEOTEXT;
	}

	/**
	 * The bounds of the anchor points.
	 */
	public Rectangle2D getBounds() {
		return boundsOf(getNodes());
	}

	public Point2D getInnerPoint() {
		return parts.isEmpty() ? null : parts.get(0).getAnchorPoint();
	}

	public GeoText clone() {
		GeoText text = new GeoText();
		for (TextPart part : parts) {
			text.addPart(part);
		}
		text.textStyle.dispose();
		text.textStyle = textStyle.clone();
		return (GeoText) copyInto(text);
	}

	/**
	 * For a text that owns its handle, also frees its parts and text style.
	 */
	public void dispose() {
		if (getIsDisposable()) {
			for (TextPart part : parts) {
				part.dispose();
			}
			textStyle.dispose();
		}
		super.dispose();
	}

	Point2Ds getNodes() {
		Point2Ds nodes = new Point2Ds();
		for (TextPart part : parts) {
			nodes.add(part.getAnchorPoint());
		}
		return nodes;
	}
}
