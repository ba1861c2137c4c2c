package com.torrerio.mapping;

/**
 * The map control's action (how it responds to touch). actionValue() is the value passed to the
 * engine; a value returned by the engine is wrapped in a new Action, equal (equals) to the constant
 * of that value.
 */
public final class Action extends com.torrerio.data.Enum {

	/**
	 * Package-private, so new Actions are made only inside this package, e.g. to wrap a value
	 * returned by the engine.
	 */
	Action(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/** No action; the control ignores touches */
	public static final Action NULL = new Action(-1, -1);

	/** Pan */
	public static final Action PAN = new Action(1, 1);

	/** Select by tapping */
	public static final Action SELECT = new Action(2, 2);

	/** Edit vertices */
	public static final Action VERTEXEDIT = new Action(3, 3);

	/** Add vertices */
	public static final Action VERTEXADD = new Action(4, 4);

	/** Draw points */
	public static final Action CREATEPOINT = new Action(5, 5);

	/** Draw lines */
	public static final Action CREATEPOLYLINE = new Action(6, 6);

	/** Draw regions */
	public static final Action CREATEPOLYGON = new Action(7, 7);

	/** Measure length */
	public static final Action MEASURELENGTH = new Action(8, 8);

	/** Measure area */
	public static final Action MEASUREAREA = new Action(9, 9);

	/** Measure angle */
	public static final Action MEASUREANGLE = new Action(10, 10);

	/** Swipe (roller blind) */
	public static final Action SWIPE = new Action(11, 11);

	/**
	 * The action value passed to the engine
	 */
	public int actionValue() {
		// Returns the second constructor argument. Every constant here passes the same value
		// twice, e.g. SWIPE gives 11 and NULL gives -1.
		return internalGetUGCValue(this);
	}
}
