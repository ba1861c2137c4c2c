// Stand-in for the data module (com.torrerio.data): an axis-aligned rectangle in map coordinates.
package com.torrerio.data;

/**
 * A rectangle given by its left, bottom, right and top; compared by value.
 */
public class Rectangle2D {

	private double left;

	private double bottom;

	private double right;

	private double top;

	/**
	 * The empty rectangle (0, 0, 0, 0).
	 */
	public Rectangle2D() {
	}

	public Rectangle2D(double left, double bottom, double right, double top) {
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.top = top;
	}

	/**
	 * The rectangle spanned by two opposite corners, in either order.
	 */
	public Rectangle2D(Point2D corner1, Point2D corner2) {
		this(Math.min(corner1.getX(), corner2.getX()), Math.min(corner1.getY(), corner2.getY()),
				Math.max(corner1.getX(), corner2.getX()), Math.max(corner1.getY(), corner2.getY()));
	}

	public Rectangle2D(Rectangle2D rect) {
		this(rect.left, rect.bottom, rect.right, rect.top);
	}

	public double getLeft() {
		return left;
	}

	public double getBottom() {
		return bottom;
	}

	public double getRight() {
		return right;
	}

	public double getTop() {
		return top;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public void setBottom(double bottom) {
		this.bottom = bottom;
	}

	public void setRight(double right) {
		this.right = right;
	}

	public void setTop(double top) {
		this.top = top;
	}

	public double getWidth() {
		return right - left;
	}

	public double getHeight() {
		return top - bottom;
	}

	public Point2D getCenter() {
		return new Point2D((left + right) / 2, (bottom + top) / 2);
	}

	/**
	 * True when the rectangle has no area.
	 */
	public boolean isEmpty() {
		return getWidth() <= 0 || getHeight() <= 0;
	}

	/**
	 * Grows this rectangle to cover rect too.
	 */
	public void union(Rectangle2D rect) {
		left = Math.min(left, rect.left);
		bottom = Math.min(bottom, rect.bottom);
		right = Math.max(right, rect.right);
		top = Math.max(top, rect.top);
	}

	/**
	 * True when point lies inside or on the border.
	 */
	public boolean contains(Point2D point) {
		return point.getX() >= left && point.getX() <= right && point.getY() >= bottom && point.getY() <= top;
	}

	public Rectangle2D clone() {
		return new Rectangle2D(this);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Rectangle2D)) {
			return false;
		}
		Rectangle2D r = (Rectangle2D) obj;
		return r.left == left && r.bottom == bottom && r.right == right && r.top == top;
	}

	public int hashCode() {
		return Double.hashCode(left) ^ Double.hashCode(bottom) * 7 ^ Double.hashCode(right) * 31 ^ Double.hashCode(top) * 127;
	}

	public String toString() {
		return "{Left=" + left + ",Bottom=" + bottom + ",Right=" + right + ",Top=" + top + "}";
	}
}
