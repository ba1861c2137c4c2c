package com.torrerio.mapping.dyn;

import com.torrerio.data.GeoText;
import com.torrerio.data.Geometry;
import com.torrerio.data.TextPart;

/**
 * Dynamic text
 * <p>
 * Its point is the left end of the text's baseline; drawn in the style's text colour with the
 * style's size (20 below a size of 5).
 * </p>
 * @lib
 */
public class DynamicText extends DynamicElement {
	private String text = null;

	public DynamicText() {
		super(ElementType.TEXT);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean fromGeometry(Geometry geometry) {
		if (!(geometry instanceof GeoText)) {
			return false;
		}
		// Only the first part is read; the text is replaced, but its anchor is appended to any
		// points already held.
		TextPart part = ((GeoText) geometry).getPart(0);
		text = part.getText();
		addPoint(part.getAnchorPoint());
		return true;
	}
}
