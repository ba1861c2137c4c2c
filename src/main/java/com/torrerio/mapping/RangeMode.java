package com.torrerio.mapping;

/**
 * How a range theme splits its values into segments. value() equals the code sent to the engine.
 */
public final class RangeMode extends com.torrerio.data.Enum {

	private RangeMode(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/**
	 * NONE has code 6, not 0; code 0 is EQUALINTERVAL, so a zero code means equal intervals.
	 */
	public static final RangeMode NONE = new RangeMode(6, 6);

	public static final RangeMode EQUALINTERVAL = new RangeMode(0, 0);

	public static final RangeMode SQUAREROOT = new RangeMode(1, 1);

	public static final RangeMode STDDEVIATION = new RangeMode(2, 2);

	public static final RangeMode LOGARITHM = new RangeMode(3, 3);

	public static final RangeMode QUANTILE = new RangeMode(4, 4);

	public static final RangeMode CUSTOMINTERVAL = new RangeMode(5, 5);
}
