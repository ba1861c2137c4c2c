package com.torrerio.mapping;

/**
 * The map control's selection mode. value() is the value passed to the engine.
 */
public final class SelectionMode extends com.torrerio.data.Enum {

	/**
	 * The constructor is private, so SINGLE and MULTIPLE are the only instances, with values
	 * starting at 1.
	 */
	private SelectionMode(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/** Each tap selects the nearest object within the tolerance */
	public static final SelectionMode SINGLE = new SelectionMode(1, 1);

	/** Each tap selects all objects within the tolerance, reported through geometryMultiSelected */
	public static final SelectionMode MULTIPLE = new SelectionMode(2, 2);
}
