// Stand-in for the data module (com.torrerio.data): the engine types of a datasource.
package com.torrerio.data;

/**
 * The engine types of a datasource; value and engine code are the same number.
 */
public final class EngineType extends Enum {

	private EngineType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final EngineType UDB = new EngineType(1, 1);
}
