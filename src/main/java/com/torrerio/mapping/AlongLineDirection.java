/*
 * Lists the directions of labels along lines as constants of the library's Enum type, each built
 * with the same Java and engine value, 0 to 4. The private constructor limits the set to these
 * five.
 */
package com.torrerio.mapping;

/**
 * Direction of labels drawn along lines.
 */
public final class AlongLineDirection extends com.torrerio.data.Enum {

	private AlongLineDirection(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final AlongLineDirection ALONG_LINE_NORMAL = new AlongLineDirection(0, 0);

	public static final AlongLineDirection LEFT_TOP_TO_RIGHT_BOTTOM = new AlongLineDirection(1, 1);

	public static final AlongLineDirection RIGHT_TOP_TO_LEFT_BOTTOM = new AlongLineDirection(2, 2);

	public static final AlongLineDirection LEFT_BOTTOM_TO_RIGHT_TOP = new AlongLineDirection(3, 3);

	public static final AlongLineDirection RIGHT_BOTTOM_TO_LEFT_TOP = new AlongLineDirection(4, 4);
}
