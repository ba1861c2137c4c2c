// Stand-in for the data module (com.torrerio.data): the description of a field.
package com.torrerio.data;

/**
 * A field's name, caption, type, default value and whether it is required. Fields whose names
 * start with "Sm" are system fields.
 */
public class FieldInfo extends InternalHandleDisposable {

	private String name = "";

	private String caption = "";

	private FieldType type = FieldType.TEXT;

	private String defaultValue = "";

	private boolean required = false;

	public FieldInfo() {
		setHandle(register(this), true);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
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

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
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
		copy.caption = caption;
		copy.type = type;
		copy.defaultValue = defaultValue;
		copy.required = required;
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
