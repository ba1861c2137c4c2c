package com.torrerio.mapping;

/**
 * Which corner or edge of a callout (or of a dynamic point's symbol and name) sits on its anchor
 * point.
 * @lib
 */
public enum CalloutAlignment {
	/** The top-left corner is on the anchor. */
	LEFT_TOP,
	/** The middle of the top edge is on the anchor. */
	TOP,
	/** The top-right corner is on the anchor. */
	RIGHT_TOP,
	/** The middle of the left edge is on the anchor. */
	LEFT,
	/** The middle of the right edge is on the anchor. */
	RIGHT,
	/** The bottom-left corner is on the anchor. */
	LEFT_BOTTOM,
	/** The middle of the bottom edge is on the anchor. */
	BOTTOM,
	/** The bottom-right corner is on the anchor. */
	RIGHT_BOTTOM,
	/** The centre is on the anchor. */
	CENTER,
}
