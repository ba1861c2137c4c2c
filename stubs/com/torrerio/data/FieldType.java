// Stand-in for the data module (com.torrerio.data): the types of field.
package com.torrerio.data;

/**
 * The types of field; value and engine code are the same number.
 */
public final class FieldType extends Enum {

	private FieldType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final FieldType BYTE = new FieldType(1, 1);

	public static final FieldType INT16 = new FieldType(2, 2);

	public static final FieldType INT32 = new FieldType(3, 3);

	public static final FieldType INT64 = new FieldType(4, 4);

	public static final FieldType DOUBLE = new FieldType(5, 5);

	public static final FieldType TEXT = new FieldType(6, 6);
}
