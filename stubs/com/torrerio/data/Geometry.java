// Stand-in for the data module (com.torrerio.data): the base of the geometries (point, line,
// region, text).
package com.torrerio.data;

/**
 * A geometry with an optional style. Its edit handles are numbered from 1: 1 to 8 lie on
 * the bounds (corners and side midpoints, clockwise from the left top), 9 is the rotate handle
 * (middle of the right side), and 10 onwards are the geometry's own points.
 */
public abstract class Geometry extends InternalHandleDisposable {

	private GeoStyle style = null;

	protected Geometry() {
		setHandle(register(this), true);
	}

	public abstract GeometryType getType();

	/**
	 * The smallest rectangle that holds every point.
	 */
	public abstract Rectangle2D getBounds();

	/**
	 * A point on the geometry (inside, for a region), where a label goes.
	 */
	public abstract Point2D getInnerPoint();

	/**
	 * An independent copy with the same points and style.
	 */
	public abstract Geometry clone();

	/**
	 * The points of all parts in order, one after the other.
	 */
	abstract Point2Ds getNodes();

	/**
	 * @return the geometry's own style, or null when it has none.
	 */
	public GeoStyle getStyle() {
		return style;
	}

	/**
	 * Keeps a copy of style (null removes it).
	 */
	public void setStyle(GeoStyle style) {
		if (this.style != null) {
			this.style.dispose();
		}
		this.style = style == null ? null : style.clone();
	}

	/**
	 * Copies the style into copy; returns copy.
	 */
	Geometry copyInto(Geometry copy) {
		copy.setStyle(style);
		return copy;
	}

	public int getHandleCount() {
		return 9 + getNodes().getCount();
	}

	public Point2D getHandles(int index) {
		if (index >= 10) {
			return getNodes().getItem(index - 10);
		}
		Rectangle2D b = getBounds();
		Point2D c = b.getCenter();
		double[] xs = { b.getLeft(), c.getX(), b.getRight(), b.getRight(), b.getRight(), c.getX(), b.getLeft(), b.getLeft(), b.getRight() };
		double[] ys = { b.getTop(), b.getTop(), b.getTop(), c.getY(), b.getBottom(), b.getBottom(), b.getBottom(), c.getY(), c.getY() };
		return new Point2D(xs[index - 1], ys[index - 1]);
	}

	/**
	 * For a geometry that owns its handle, also frees its style.
	 */
	public void dispose() {
		if (getIsDisposable()) {
			unregister(getHandle());
			if (style != null) {
				style.dispose();
			}
		}
		clearHandle();
	}

	/**
	 * The geometry behind handle.
	 */
	protected static Geometry internalCreateInstance2(long handle, Workspace workspace) {
		return (Geometry) lookup(handle);
	}

	/**
	 * Bounds of the given points.
	 */
	static Rectangle2D boundsOf(Point2Ds points) {
		if (points.getCount() == 0) {
			return new Rectangle2D();
		}
		Point2D p = points.getItem(0);
		Rectangle2D r = new Rectangle2D(p, p);
		for (int i = 1; i < points.getCount(); i++) {
			p = points.getItem(i);
			r.union(new Rectangle2D(p, p));
		}
		return r;
	}
}
