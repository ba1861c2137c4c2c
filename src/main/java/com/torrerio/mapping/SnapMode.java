package com.torrerio.mapping;

/**
 * Snap modes. value() is the value passed to the engine; a snap result carries one, two or three
 * points, see SnappedElement.
 */
public final class SnapMode extends com.torrerio.data.Enum {

	/**
	 * The constructor is private, so the fourteen constants are the only modes, and each value
	 * equals its engine code. The values are distinct powers of two, 1 to 8192 (bits 0 to 13), so
	 * every set of modes has a unique sum. For example, POINT_ON_ENDPOINT with POINT_ON_LINE gives
	 * 1 + 4 = 5.
	 */
	private SnapMode(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/** Snap to a line's end points (one point) */
	public static final SnapMode POINT_ON_ENDPOINT = new SnapMode(1, 1);

	/** Snap to point objects (one point) */
	public static final SnapMode POINT_ON_POINT = new SnapMode(2, 2);

	/** Snap to a point on a line (the snapped point and the two ends of its segment) */
	public static final SnapMode POINT_ON_LINE = new SnapMode(4, 4);

	/** Snap to a segment's midpoint (the midpoint and the two ends of the segment) */
	public static final SnapMode POINT_ON_MIDPOINT = new SnapMode(8, 8);

	/** Snap to a point on a segment's extension (the snapped point and the segment's two ends) */
	public static final SnapMode POINT_ON_EXTENSION = new SnapMode(16, 16);

	/** Snap to vertices (one point) */
	public static final SnapMode POINT_ON_NODE = new SnapMode(32, 32);

	/** Parallel to an existing segment (the two ends of the segment) */
	public static final SnapMode LINE_WITH_PARALLEL = new SnapMode(64, 64);

	/** Perpendicular to an existing segment (the two ends of the segment) */
	public static final SnapMode LINE_WITH_PERPENDICULAR = new SnapMode(128, 128);

	/** Snap to intersections (one point) */
	public static final SnapMode POINT_ON_INTERSECTION = new SnapMode(256, 256);

	/** Snap to a region's centre (one point) */
	public static final SnapMode POINT_ON_CENTER = new SnapMode(512, 512);

	/** Line at a fixed angle (the two ends of the reference segment) */
	public static final SnapMode LINE_WITH_FIXED_ANGLE = new SnapMode(1024, 1024);

	/** Line of a fixed length (the two ends of the reference segment) */
	public static final SnapMode LINE_WITH_FIXED_LENGTH = new SnapMode(2048, 2048);

	/** Horizontal (one point) */
	public static final SnapMode POINT_ON_HORIZONTAL = new SnapMode(4096, 4096);

	/** Vertical (one point) */
	public static final SnapMode POINT_ON_VERTICAL = new SnapMode(8192, 8192);
}
