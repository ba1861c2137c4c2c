// Stand-in for the data module (com.torrerio.data): base of the enumerations that carry an
// integer value and the engine's code (ugc value) for it.
package com.torrerio.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * An enumeration constant: a public static final field of its class. Two constants are equal when
 * they are of the same class and have the same value.
 */
public abstract class Enum {

	private int value;

	private int ugcValue;

	protected Enum() {
	}

	protected Enum(int value, int ugcValue) {
		this.value = value;
		this.ugcValue = ugcValue;
	}

	public int value() {
		return value;
	}

	/**
	 * The name of the constant field that holds this value, or null.
	 */
	public String name() {
		for (Field f : constantFields(getClass())) {
			if (equals(constantOf(f))) {
				return f.getName();
			}
		}
		return null;
	}

	/**
	 * The constant of type whose value() is value, or null.
	 */
	public static Enum parse(Class type, int value) {
		for (Field f : constantFields(type)) {
			Enum e = constantOf(f);
			if (e.value == value) {
				return e;
			}
		}
		return null;
	}

	protected static int internalGetUGCValue(Enum e) {
		return e.ugcValue;
	}

	/**
	 * The constant of type whose engine code is ugcValue, or null.
	 */
	protected static Enum internalParseUGCValue(Class type, int ugcValue) {
		for (Field f : constantFields(type)) {
			Enum e = constantOf(f);
			if (e.ugcValue == ugcValue) {
				return e;
			}
		}
		return null;
	}

	private static ArrayList<Field> constantFields(Class type) {
		ArrayList<Field> fields = new ArrayList<Field>();
		for (Field f : type.getFields()) {
			// Not final: Robolectric's instrumentation drops final from the fields it loads.
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
				fields.add(f);
			}
		}
		return fields;
	}

	private static Enum constantOf(Field f) {
		try {
			return (Enum) f.get(null);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && ((Enum) obj).value == value;
	}

	public int hashCode() {
		return value;
	}

	public String toString() {
		return name();
	}
}
