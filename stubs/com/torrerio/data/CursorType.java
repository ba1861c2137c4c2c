// Stand-in for the data module (com.torrerio.data): the cursor types of a recordset.
package com.torrerio.data;

/**
 * The cursor types of a recordset; value and engine code are the same number.
 */
public final class CursorType extends Enum {

	private CursorType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final CursorType STATIC = new CursorType(0, 0);

	public static final CursorType DYNAMIC = new CursorType(1, 1);
}
