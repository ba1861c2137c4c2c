package com.torrerio.mapping;

/**
 * 
 * an EnumHelper class that help to visit the hiding methods of class
 * com.torrerio.data.Enum
 * */
class EnumHelper extends com.torrerio.data.Enum {
	/**
	 * Converts between Java enum objects and their native integer values.
	 */
	static int toUgcValue(com.torrerio.data.Enum instance) {
		return com.torrerio.data.Enum.internalGetUGCValue(instance);
	}

	/**
	 * enumType selects which enum class the value is parsed into.
	 */
	public static com.torrerio.data.Enum fromUgcValue(Class enumType, int value) {
		return com.torrerio.data.Enum.internalParseUGCValue(enumType, value);
	}
}
