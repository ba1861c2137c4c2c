// Stand-in for the data module (com.torrerio.data): the description of a field.
package com.torrerio.data;

/**
 * A field's name, type and default value (caption and required are not kept). Fields whose names
 * start with "Sm" are system fields.
 */
public class FieldInfo extends InternalHandleDisposable {

	private String name = "";

	private FieldType type = FieldType.TEXT;

	private String defaultValue = "";

	public FieldInfo() {
		setHandle(register(this), true);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCaption(String caption) {
	}

	public FieldType getType() {
		return type;
	}

	public void setType(FieldType type) {
		this.type = type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setRequired(boolean required) {
	}

	public boolean isSystemField() {
		return name.toLowerCase().startsWith("sm");
	}

	public void dispose() {
		if (getIsDisposable()) {
			unregister(getHandle());
		}
		clearHandle();
	}

	FieldInfo copy() {
		FieldInfo copy = new FieldInfo();
		copy.name = name;
		copy.type = type;
		copy.defaultValue = defaultValue;
		return copy;
	}

	/**
	 * value as this field stores it: a String for TEXT, otherwise a Double, Long, Integer or (BYTE,
	 * INT16) Short; strings are parsed.
	 */
	Object convert(Object value) {
		if (value == null || type.equals(FieldType.TEXT)) {
			return value == null ? null : value.toString();
		}
		Number number = value instanceof Number ? (Number) value : Double.valueOf(value.toString().trim());
		if (type.equals(FieldType.DOUBLE)) {
			return number.doubleValue();
		} else if (type.equals(FieldType.INT64)) {
			return number.longValue();
		} else if (type.equals(FieldType.INT32)) {
			return number.intValue();
		}
		return number.shortValue();
	}

	/**
	 * The field info behind handle.
	 */
	protected static FieldInfo createInstance(long handle) {
		return (FieldInfo) lookup(handle);
	}
}
