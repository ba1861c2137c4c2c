package com.torrerio.mapping;

/**
 * What a label theme does with labels longer than the maximum label length.
 */
public final class OverLengthLabelMode extends com.torrerio.data.Enum {

	private OverLengthLabelMode(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/**
	 * Each mode's value equals its engine code, here 0, 1 and 2.
	 */
	public static final OverLengthLabelMode NONE = new OverLengthLabelMode(0, 0);

	public static final OverLengthLabelMode OMIT = new OverLengthLabelMode(1, 1);

	public static final OverLengthLabelMode NEWLINE = new OverLengthLabelMode(2, 2);
}
