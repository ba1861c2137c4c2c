package com.torrerio.mapping.dyn;

import com.torrerio.data.GeoLine;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2Ds;

import java.util.ArrayList;
import java.util.List;

/**
 * Dynamic line
 * <p>
 * Drawn in the style's line colour (or its background as a pattern) with the style's size as
 * width; one path per part.
 * </p>
 * @lib
 */
public class DynamicLine extends DynamicElement {
	public DynamicLine() {
		super(ElementType.LINE);
	}

	@Override
	public boolean fromGeometry(Geometry geometry) {
		if (!(geometry instanceof GeoLine)) {
			return false;
		}
		GeoLine geoLine = (GeoLine) geometry;
		List<Point2Ds> partList = new ArrayList<Point2Ds>();
		// Each part of the line becomes one part; a single-part line leaves parts null.
		for (int i = 0; i < geoLine.getPartCount(); i++) {
			partList.add(geoLine.getPart(i));
		}
		// Replaces any points held before.
		setParts(partList);
		return true;
	}
}
