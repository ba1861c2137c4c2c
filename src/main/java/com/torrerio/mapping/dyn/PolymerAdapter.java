package com.torrerio.mapping.dyn;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.Map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Clusters point elements on a grid of square screen cells: the points of one cell become a
 * DynamicPolymerizer at their mean position when there are several. Other elements pass through.
 */
class PolymerAdapter {
	/** The cell side, in pixels. */
	private static final int CELL_SIZE = 100;

	private Map map;
	private double originX = 0;
	private double originY = 0;
	private double cellWidth = 0;
	private double cellHeight = 0;
	/**
	 * LinkedHashMap keeps cells in the order first filled, so the output order is stable for the
	 * same input.
	 */
	private final java.util.Map<Long, List<DynamicElement>> cells = new LinkedHashMap<Long, List<DynamicElement>>();
	private final List<DynamicElement> others = new ArrayList<DynamicElement>();

	PolymerAdapter(Map map) {
		this.map = map;
	}

	/**
	 * Starts a new clustering on the map's current view: the grid starts at the top-left pixel.
	 */
	void prepare(double scale) {
		cells.clear();
		others.clear();
		// A cell's size in map units is measured from pixel (0, 0) to (100, 100); abs keeps both
		// sizes positive whichever way the axes run.
		Point2D origin = map.pixelToMap(new Point(0, 0));
		Point2D corner = map.pixelToMap(new Point(CELL_SIZE, CELL_SIZE));
		originX = origin.getX();
		originY = origin.getY();
		cellWidth = Math.abs(corner.getX() - originX);
		cellHeight = Math.abs(corner.getY() - originY);
	}

	void addElement(DynamicElement element) {
		if (element == null) {
			return;
		}
		// Non-points, and every element while the cell size is zero (before prepare), pass through
		// unclustered.
		if (element.getType() != DynamicElement.ElementType.POINT || cellWidth == 0 || cellHeight == 0) {
			others.add(element);
			return;
		}
		// Point elements must hold at least one point; only the first decides the cell.
		Point2D p = element.getGeoPoints().getItem(0);
		long col = (long) Math.floor((p.getX() - originX) / cellWidth);
		// Rows count by decreasing map y from the origin; floor puts points left of or above the
		// origin in negative cells.
		long row = (long) Math.floor((originY - p.getY()) / cellHeight);
		// Column in the high 32 bits, row in the low: col 2, row -1 gives 0x2FFFFFFFF; getVoxels
		// undoes it.
		Long key = Long.valueOf((col << 32) ^ (row & 0xffffffffL));
		List<DynamicElement> cell = cells.get(key);
		if (cell == null) {
			cell = new ArrayList<DynamicElement>();
			cells.put(key, cell);
		}
		cell.add(element);
	}

	/**
	 * The elements to draw: those passed through, the lone points, and one cluster per crowded
	 * cell.
	 */
	List<DynamicElement> getPolymerizedElements(double scale) {
		// Passed-through elements come first, then cells in first-filled order.
		List<DynamicElement> result = new ArrayList<DynamicElement>(others);
		for (List<DynamicElement> cell : cells.values()) {
			if (cell.size() == 1) {
				result.add(cell.get(0));
				continue;
			}
			double x = 0;
			double y = 0;
			for (DynamicElement element : cell) {
				Point2D p = element.getGeoPoints().getItem(0);
				x += p.getX();
				y += p.getY();
			}
			DynamicPolymerizer polymerizer = new DynamicPolymerizer(cell);
			// The cluster sits at the mean: points at x 0 and 10 give 5.
			polymerizer.addPoint(new Point2D(x / cell.size(), y / cell.size()));
			result.add(polymerizer);
		}
		return result;
	}

	/**
	 * The map rectangles of the cells that were clustered.
	 */
	List<Rectangle2D> getVoxels(double scale) {
		List<Rectangle2D> voxels = new ArrayList<Rectangle2D>();
		for (java.util.Map.Entry<Long, List<DynamicElement>> entry : cells.entrySet()) {
			if (entry.getValue().size() < 2) {
				continue;
			}
			long key = entry.getKey().longValue();
			long col = key >> 32;
			// (int) takes the low 32 bits back as signed, so row -1 comes out -1; >> keeps the
			// column's sign.
			long row = (int) key;
			double left = originX + col * cellWidth;
			double top = originY - row * cellHeight;
			// The cell spans one cell height down from its top edge.
			voxels.add(new Rectangle2D(new Point2D(left, top - cellHeight), new Point2D(left + cellWidth, top)));
		}
		return voxels;
	}

	void dispose() {
		cells.clear();
		others.clear();
		map = null;
	}
}
