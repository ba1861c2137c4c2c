package com.torrerio.mapping.dyn;

import com.torrerio.data.Geometry;

import java.util.List;

/**
 * Cluster marker
 * <p>
 * Stands for the points that fell into one cell when the view clusters its points; made by
 * PolymerAdapter at the mean position of its points and drawn as a marker with their count.
 * </p>
 * @lib
 */
public class DynamicPolymerizer extends DynamicElement {
	private final List<DynamicElement> elements;

	/**
	 * Package-private: clusters come from PolymerAdapter.
	 */
	DynamicPolymerizer(List<DynamicElement> elements) {
		super(ElementType.Polymerizer);
		this.elements = elements;
	}

	public String getCountText() {
		// Read from the list on each call: one per clustered point.
		return String.valueOf(elements.size());
	}

	@Override
	public boolean fromGeometry(Geometry geometry) {
		return false;
	}
}
