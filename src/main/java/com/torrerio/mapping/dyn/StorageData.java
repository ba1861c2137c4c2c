package com.torrerio.mapping.dyn;

import com.torrerio.data.Rectangle2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The in-memory elements of a DynamicView, in the order they were added, with the bounds of each
 * as the index that rectangle queries read. The count also includes the elements the view has
 * moved to its dataset. Every query returns a new list the caller may change.
 */
class StorageData {
	private final List<DynamicElement> elements = new ArrayList<DynamicElement>();
	private final java.util.Map<Integer, Rectangle2D> boundsById = new HashMap<Integer, Rectangle2D>();
	/**
	 * Only counted here; the dataset elements themselves are not kept, so no query returns them.
	 */
	private int datasetCount = 0;

	/**
	 * @param mapBounds
	 *            the bounds of the map the elements lie on
	 */
	StorageData(Rectangle2D mapBounds) {
	}

	synchronized int getCount() {
		return elements.size() + datasetCount;
	}

	/**
	 * Counts one more element kept in the dataset.
	 */
	synchronized void increaseCount() {
		datasetCount++;
	}

	synchronized void decreaseCount() {
		datasetCount--;
	}

	void store(DynamicElement element) {
		add(element);
	}

	/**
	 * False when the element is already stored.
	 */
	synchronized boolean add(DynamicElement element) {
		// Duplicate ids are refused so each id has one entry in both collections, which queryById
		// relies on.
		if (boundsById.containsKey(element.getID())) {
			return false;
		}
		elements.add(element);
		// The bounds are copied now; after the element's points change, updateIndex must be called
		// or query keeps matching the old bounds.
		boundsById.put(element.getID(), element.getBounds());
		return true;
	}

	/**
	 * Takes the new bounds of the element with the given id after its points changed.
	 */
	synchronized void updateIndex(int id) {
		DynamicElement element = queryById(id);
		if (element != null) {
			boundsById.put(id, element.getBounds());
		}
	}

	void removeAt(int id) {
		removeById(id);
	}

	/**
	 * Forgets every element, those in the dataset too.
	 */
	synchronized void clear() {
		elements.clear();
		boundsById.clear();
		datasetCount = 0;
	}

	/**
	 * A linear scan, so results come in the order the elements were added.
	 */
	synchronized List<DynamicElement> query(Rectangle2D bounds) {
		List<DynamicElement> result = new ArrayList<DynamicElement>();
		for (DynamicElement element : elements) {
			// Reads the stored bounds, not the element's current ones.
			if (intersects(boundsById.get(element.getID()), bounds)) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * The elements to draw in the bounds at the given scale.
	 */
	List<DynamicElement> queryByScale(Rectangle2D bounds, double scale) {
		return query(bounds);
	}

	synchronized boolean remove(DynamicElement element) {
		// The list removes by equals, but the index entry is dropped by id.
		if (!elements.remove(element)) {
			return false;
		}
		boundsById.remove(element.getID());
		return true;
	}

	synchronized boolean removeById(int id) {
		DynamicElement element = queryById(id);
		return element != null && remove(element);
	}

	synchronized List<DynamicElement> queryByIds(int[] ids) {
		List<DynamicElement> result = new ArrayList<DynamicElement>();
		for (int id : ids) {
			DynamicElement element = queryById(id);
			if (element != null) {
				result.add(element);
			}
		}
		return result;
	}

	synchronized DynamicElement queryById(int id) {
		// The map lookup spares the list scan for ids that are not stored.
		if (boundsById.containsKey(id)) {
			for (DynamicElement element : elements) {
				if (element.getID() == id) {
					return element;
				}
			}
		}
		return null;
	}

	synchronized List<DynamicElement> getAll() {
		return new ArrayList<DynamicElement>(elements);
	}

	synchronized List<DynamicElement> queryByTag(String tag) {
		List<DynamicElement> result = new ArrayList<DynamicElement>();
		for (DynamicElement element : elements) {
			// A null tag matches nothing, not even elements without a tag.
			if (tag != null && tag.equals(element.getTag())) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * @return the number of elements removed
	 */
	synchronized int removeByTag(String tag) {
		// Collected first so that removing does not change the list being iterated.
		List<DynamicElement> tagged = queryByTag(tag);
		for (DynamicElement element : tagged) {
			remove(element);
		}
		return tagged.size();
	}

	synchronized void dispose() {
		clear();
	}

	/**
	 * Whether two rectangles overlap or touch; a point's empty rectangle counts as its point.
	 */
	private static boolean intersects(Rectangle2D a, Rectangle2D b) {
		// Min and max let rectangles with swapped edges compare correctly; [0,10] and [10,20]
		// touch, so they intersect.
		return Math.min(a.getLeft(), a.getRight()) <= Math.max(b.getLeft(), b.getRight())
				&& Math.min(b.getLeft(), b.getRight()) <= Math.max(a.getLeft(), a.getRight())
				&& Math.min(a.getBottom(), a.getTop()) <= Math.max(b.getBottom(), b.getTop())
				&& Math.min(b.getBottom(), b.getTop()) <= Math.max(a.getBottom(), a.getTop());
	}
}
