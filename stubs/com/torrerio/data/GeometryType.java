// Stand-in for the data module (com.torrerio.data): the types of geometry.
package com.torrerio.data;

/**
 * The types of geometry; value and engine code are the same number.
 */
public final class GeometryType extends Enum {

	private GeometryType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final GeometryType GEOPOINT = new GeometryType(1, 1);

	public static final GeometryType GEOLINE = new GeometryType(2, 2);

	public static final GeometryType GEOREGION = new GeometryType(3, 3);

	public static final GeometryType GEOTEXT = new GeometryType(4, 4);
}
