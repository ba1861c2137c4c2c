/*
 * Lists the label background shapes as constants of the library's Enum type, each with matching
 * Java and engine values; the plain shapes run 0 to 5 and MARKERSYMBOL jumps to 100. The private
 * constructor limits the set to these seven.
 */
package com.torrerio.mapping;

/**
 * Shape of the background drawn behind a label.
 */
public final class LabelBackShape extends com.torrerio.data.Enum {

	private LabelBackShape(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final LabelBackShape NONE = new LabelBackShape(0, 0);

	public static final LabelBackShape RECT = new LabelBackShape(1, 1);

	public static final LabelBackShape ROUNDRECT = new LabelBackShape(2, 2);

	public static final LabelBackShape ELLIPSE = new LabelBackShape(3, 3);

	public static final LabelBackShape DIAMOND = new LabelBackShape(4, 4);

	public static final LabelBackShape TRIANGLE = new LabelBackShape(5, 5);

	public static final LabelBackShape MARKERSYMBOL = new LabelBackShape(100, 100);
}
