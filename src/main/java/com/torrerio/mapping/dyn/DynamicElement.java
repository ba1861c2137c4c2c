package com.torrerio.mapping.dyn;

import android.graphics.Color;

import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.CalloutAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base class of the dynamic elements
 * <p>
 * An element holds its points in map coordinates, the pixel points they were last drawn at, a
 * style, a name label, a tag, user data, a click listener and a queue of animators. Each element
 * gets the next id when created. Once added to a DynamicView, changes of its points update the
 * view's index.
 * </p>
 * @lib
 */
public abstract class DynamicElement {
	/**
	 * Dynamic element types
	 */
	public enum ElementType {
		POINT, LINE, POLYGON, TEXT, GEOCIRCLE, Polymerizer, LineChar, BarChart, PieChart
	}

	/**
	 * Dynamic element click listener
	 */
	public interface OnClickListener {
		void onClick(DynamicElement element);
	}

	/**
	 * Dynamic element long press listener
	 */
	public interface OnLongPressListener {
		void onLongPress(DynamicElement element);
	}

	/**
	 * Pixel points, filled by index as they are computed; writing past the end grows the list.
	 */
	static class PixelPoints extends Vector<Point> {
		void setPoint(int index, Point point) {
			// Vector.setSize pads with nulls: with size 2, setPoint(5, p) grows to 6 and indexes 2
			// to 4 stay null until set.
			if (index >= size()) {
				setSize(index + 1);
			}
			set(index, point);
		}
	}

	private static int nextId = 0;

	ElementType mType;
	float pixelX = 0;
	float pixelY = 0;
	boolean showName = false;
	String name = null;
	float nameSize = 20;
	int nameColor = Color.BLACK;
	CalloutAlignment nameAlignment = CalloutAlignment.TOP;

	private final int id;
	private Point2Ds geoPoints = new Point2Ds();
	private final PixelPoints pixelPoints = new PixelPoints();
	private ArrayList<Integer> parts = null;
	private Rectangle2D bounds = null;
	private DynamicStyle style = new DynamicStyle();
	private Object userData = null;
	private String tag = null;
	private OnClickListener listener = null;
	private OnLongPressListener longPressListener = null;
	private final List<DynamicAnimator> animators = new ArrayList<DynamicAnimator>();
	private boolean animationStarted = false;
	private DynamicView view = null;

	protected DynamicElement(ElementType type) {
		mType = type;
		// The counter is shared by all elements; the class lock keeps ids unique when elements are
		// created on several threads.
		synchronized (DynamicElement.class) {
			id = nextId++;
		}
	}

	public ElementType getType() {
		return mType;
	}

	public int getID() {
		return id;
	}

	/**
	 * Adds a point (map coordinates)
	 */
	public void addPoint(Point2D point) {
		// A copy is stored, so later changes to the caller's point do not move the element.
		geoPoints.add(new Point2D(point.getX(), point.getY()));
		pointsChanged();
	}

	/**
	 * Change points through addPoint, setParts or translate; they reset the cached bounds and
	 * update the view's index.
	 */
	public Point2Ds getGeoPoints() {
		return geoPoints;
	}

	PixelPoints getPixelPoints() {
		return pixelPoints;
	}

	/**
	 * The number of points of each part; all the points form one part unless the element was
	 * read from a geometry of several parts.
	 */
	ArrayList<Integer> getPart() {
		if (parts != null) {
			return parts;
		}
		ArrayList<Integer> whole = new ArrayList<Integer>();
		whole.add(geoPoints.getCount());
		return whole;
	}

	/**
	 * Replaces the points by those of the given parts.
	 */
	void setParts(List<Point2Ds> partList) {
		Point2Ds points = new Point2Ds();
		// A single part leaves parts null, so getPart reports all points; parts of 4 and 3 points
		// give 7 points and [4, 3]. An empty list gives no points and [0].
		parts = partList.size() > 1 ? new ArrayList<Integer>() : null;
		for (Point2Ds part : partList) {
			for (int i = 0; i < part.getCount(); i++) {
				points.add(part.getItem(i));
			}
			if (parts != null) {
				parts.add(part.getCount());
			}
		}
		geoPoints = points;
		pointsChanged();
	}

	/**
	 * Moves every point by the offset, in map units.
	 */
	void translate(double dx, double dy) {
		// A new list replaces the old one, so a list got earlier from getGeoPoints keeps the old
		// coordinates.
		Point2Ds points = new Point2Ds();
		for (int i = 0; i < geoPoints.getCount(); i++) {
			Point2D p = geoPoints.getItem(i);
			points.add(new Point2D(p.getX() + dx, p.getY() + dy));
		}
		geoPoints = points;
		pointsChanged();
	}

	private void pointsChanged() {
		// Cached bounds are dropped; an attached view re-indexes the element by id.
		bounds = null;
		if (view != null) {
			view.updateStorageIndex(id);
		}
	}

	/**
	 * The bounding rectangle of the points, in map coordinates.
	 */
	public Rectangle2D getBounds() {
		// The field is read once, so a reset by pointsChanged between the check and the return
		// cannot make this return null.
		Rectangle2D b = bounds;
		if (b == null) {
			int n = geoPoints.getCount();
			// No points: an empty rectangle, not cached.
			if (n == 0) {
				return new Rectangle2D();
			}
			double left = Double.MAX_VALUE, bottom = Double.MAX_VALUE;
			double right = -Double.MAX_VALUE, top = -Double.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				Point2D p = geoPoints.getItem(i);
				left = Math.min(left, p.getX());
				right = Math.max(right, p.getX());
				bottom = Math.min(bottom, p.getY());
				top = Math.max(top, p.getY());
			}
			b = new Rectangle2D(new Point2D(left, bottom), new Point2D(right, top));
			bounds = b;
		}
		return b;
	}

	/**
	 * Never null: a new element has the default style.
	 */
	public DynamicStyle getStyle() {
		return style;
	}

	public void setStyle(DynamicStyle style) {
		// null is ignored, so getStyle never returns null.
		if (style != null) {
			this.style = style;
		}
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public OnClickListener getOnClickListenner() {
		return listener;
	}

	public void setOnClickListenner(OnClickListener listener) {
		this.listener = listener;
	}

	public void setOnLongPressListener(OnLongPressListener listener) {
		longPressListener = listener;
	}

	/**
	 * Sets the element's name, shown while showName is true
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setShowName(boolean showName) {
		this.showName = showName;
	}

	/**
	 * Where the name is anchored: the centre of the bounds.
	 */
	Point2D getNamePosition() {
		// null while the element has no points.
		return geoPoints.getCount() == 0 ? null : getBounds().getCenter();
	}

	float getNameOffsetX() {
		return 0;
	}

	float getNameOffsetY() {
		return 0;
	}

	void attach(DynamicView view) {
		this.view = view;
	}

	void onClick(float x, float y) {
		if (listener != null) {
			listener.onClick(this);
		}
	}

	void onLongPress(float x, float y) {
		if (longPressListener != null) {
			longPressListener.onLongPress(this);
		}
	}

	/**
	 * Adds an animation; animations run one after another in the order added
	 */
	public void addAnimator(DynamicAnimator animator) {
		synchronized (animators) {
			animators.add(animator);
			// Starts it only when it became the head of the queue while animations run; otherwise
			// it waits for those before it.
			if (animationStarted && animators.size() == 1) {
				animator.start();
			}
		}
	}

	public boolean haveAnimator() {
		return !animators.isEmpty();
	}

	/**
	 * The animator at the head of the queue, or null.
	 */
	DynamicAnimator getAnimator() {
		synchronized (animators) {
			return animators.isEmpty() ? null : animators.get(0);
		}
	}

	/**
	 * Called for each drawn frame: applies the current animator, and when it has ended starts
	 * the next one; the frame after the end is asked for too, to show where the element ended.
	 */
	public boolean isAnimating() {
		DynamicAnimator animator = getAnimator();
		if (animator == null) {
			return false;
		}
		// The effect is applied on the final frame too, so the element lands at the end state.
		animator.apply(this);
		if (!animator.isFinished()) {
			return animator.isAnimating();
		}
		synchronized (animators) {
			animators.remove(animator);
			animator = animators.isEmpty() ? null : animators.get(0);
			// The next one starts only while animation is on; after stopAnimation it waits for
			// startAnimation.
			if (animator != null && animationStarted) {
				animator.start();
			}
		}
		// true asks for one more frame after an animator ends, even when the queue is now empty.
		return true;
	}

	void startAnimation() {
		// Set first, so animators added later start when they reach the head.
		animationStarted = true;
		DynamicAnimator animator = getAnimator();
		if (animator != null) {
			animator.start();
		}
	}

	void pauseAnimation() {
		// Only the head runs; queued animators have not started yet.
		DynamicAnimator animator = getAnimator();
		if (animator != null) {
			animator.pause();
		}
	}

	void continueAnimation() {
		DynamicAnimator animator = getAnimator();
		if (animator != null) {
			animator.resume();
		}
	}

	void stopAnimation() {
		// Cleared first, so a finished head does not start the next one.
		animationStarted = false;
		DynamicAnimator animator = getAnimator();
		if (animator != null) {
			animator.stop();
		}
	}

	/**
	 * Takes the points (and the text) of the geometry; false when the geometry is of another
	 * kind.
	 */
	public abstract boolean fromGeometry(Geometry geometry);
}
