package com.torrerio.mapping.dyn;

import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2Ds;

import java.util.ArrayList;
import java.util.List;

/**
 * Dynamic polygon
 * <p>
 * Its rings are kept open (the last point is not a copy of the first). Filled with the style's
 * back colour (or its background as a pattern) and outlined in the line colour.
 * </p>
 * @lib
 */
public class DynamicPolygon extends DynamicElement {
	public DynamicPolygon() {
		super(ElementType.POLYGON);
	}

	@Override
	public boolean fromGeometry(Geometry geometry) {
		if (!(geometry instanceof GeoRegion)) {
			return false;
		}
		GeoRegion geoRegion = (GeoRegion) geometry;
		List<Point2Ds> partList = new ArrayList<Point2Ds>();
		for (int i = 0; i < geoRegion.getPartCount(); i++) {
			Point2Ds ring = geoRegion.getPart(i);
			int n = ring.getCount();
			// A closed ring repeats its first point at the end; that copy is dropped.
			if (n > 1 && ring.getItem(0).getX() == ring.getItem(n - 1).getX()
					&& ring.getItem(0).getY() == ring.getItem(n - 1).getY()) {
				// e.g. a ring of 5 points whose last equals the first keeps 4; the match is exact
				// on doubles, and a one-point ring is kept whole.
				n--;
			}
			Point2Ds open = new Point2Ds();
			for (int k = 0; k < n; k++) {
				open.add(ring.getItem(k));
			}
			partList.add(open);
		}
		// Each ring is one part, in the geometry's order.
		setParts(partList);
		return true;
	}
}
