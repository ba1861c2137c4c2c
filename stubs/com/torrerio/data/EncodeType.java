// Stand-in for the data module (com.torrerio.data): the encodings of image data.
package com.torrerio.data;

/**
 * The encodings of image data; value and engine code are the same number.
 */
public final class EncodeType extends Enum {

	private EncodeType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final EncodeType NONE = new EncodeType(0, 0);

	public static final EncodeType PNG = new EncodeType(1, 1);
}
