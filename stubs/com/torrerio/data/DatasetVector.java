// Stand-in for the data module (com.torrerio.data): a vector dataset, in memory.
package com.torrerio.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A table of records, each with an id (SmID, from 1), a geometry and field values. Beside the
 * fields, a record answers the system fields SmID and SmSdriW/N/E/S (the bounds of its geometry, as
 * floats).
 */
public class DatasetVector extends Dataset {

	/**
	 * One record.
	 */
	static class Record {
		int id;

		Geometry geometry;

		/**
		 * Values by lower-case field name.
		 */
		final HashMap<String, Object> values = new HashMap<String, Object>();
	}

	private static final Pattern COMPARISON = Pattern.compile("(\\w+)\\s*(<>|!=|<=|>=|=|<|>)\\s*('.*'|\\S+)");

	private final ArrayList<Record> records = new ArrayList<Record>();

	private int nextID = 1;

	private FieldInfos fieldInfos;

	protected DatasetVector() {
	}

	DatasetVector(String name, DatasetType type, Datasource datasource) {
		super(name, type, datasource);
		fieldInfos = new FieldInfos();
		FieldInfo id = new FieldInfo();
		id.setName("SmID");
		id.setCaption("SmID");
		id.setType(FieldType.INT32);
		fieldInfos.add(id);
		id.dispose();
	}

	public FieldInfos getFieldInfos() {
		return fieldInfos;
	}

	/**
	 * True when name is a word (letters, digits, underscores, not starting with a digit), not a
	 * system field name and not used by a field.
	 */
	public boolean isAvailableFieldName(String name) {
		return name != null && name.matches("[\\p{L}_][\\p{L}\\p{N}_]*") && !name.toLowerCase().startsWith("sm")
				&& fieldInfos.indexOf(name) == -1;
	}

	public int getRecordCount() {
		return records.size();
	}

	/**
	 * The union of the geometries' bounds.
	 */
	public Rectangle2D getBounds() {
		Rectangle2D bounds = null;
		for (Record record : records) {
			if (record.geometry == null) {
				continue;
			}
			if (bounds == null) {
				bounds = record.geometry.getBounds();
			} else {
				bounds.union(record.geometry.getBounds());
			}
		}
		return bounds == null ? new Rectangle2D() : bounds;
	}

	/**
	 * @param isEmpty true for a recordset with no records (to add some), false for all of them.
	 */
	public Recordset getRecordset(boolean isEmpty, CursorType cursorType) {
		return new Recordset(this, isEmpty ? new ArrayList<Record>() : new ArrayList<Record>(records));
	}

	/**
	 * The records that match the parameter's attribute filter.
	 */
	public Recordset query(QueryParameter parameter) {
		ArrayList<Record> rows = new ArrayList<Record>();
		for (Record record : records) {
			if (matches(record, parameter.getAttributeFilter())) {
				rows.add(record);
			}
		}
		return new Recordset(this, rows);
	}

	/**
	 * The records whose geometry's bounds meet bounds.
	 */
	public Recordset query(Rectangle2D bounds, CursorType cursorType) {
		ArrayList<Record> rows = new ArrayList<Record>();
		for (Record record : records) {
			if (record.geometry != null) {
				Rectangle2D b = record.geometry.getBounds();
				if (b.getLeft() <= bounds.getRight() && bounds.getLeft() <= b.getRight() && b.getBottom() <= bounds.getTop()
						&& bounds.getBottom() <= b.getTop()) {
					rows.add(record);
				}
			}
		}
		return new Recordset(this, rows);
	}

	/**
	 * Appends a record with the next id, taking geometry and values as they are.
	 */
	Record addRecord(Geometry geometry, HashMap<String, Object> values) {
		Record record = new Record();
		record.id = nextID++;
		record.geometry = geometry;
		record.values.putAll(values);
		records.add(record);
		return record;
	}

	void removeRecord(Record record) {
		records.remove(record);
		if (record.geometry != null) {
			record.geometry.dispose();
		}
	}

	/**
	 * The value of field in record: a system field, the stored value, or else the field's default
	 * value (null when it has none or the field does not exist).
	 */
	Object getValue(Record record, String field) {
		String key = field.toLowerCase();
		if (key.equals("smid")) {
			return record.id;
		}
		if (key.startsWith("smsdri") && record.geometry != null) {
			Rectangle2D b = record.geometry.getBounds();
			switch (key) {
			case "smsdriw":
				return (float) b.getLeft();
			case "smsdrin":
				return (float) b.getTop();
			case "smsdrie":
				return (float) b.getRight();
			case "smsdris":
				return (float) b.getBottom();
			}
		}
		FieldInfo info = fieldInfos.get(field);
		if (info == null) {
			return null;
		}
		Object value = record.values.get(info.getName().toLowerCase());
		if (value == null && info.getDefaultValue() != null && info.getDefaultValue().length() > 0) {
			value = info.convert(info.getDefaultValue());
		}
		return value;
	}

	/**
	 * Evaluates an attribute filter: comparisons joined by AND and OR.
	 */
	private boolean matches(Record record, String filter) {
		if (filter == null || filter.trim().length() == 0) {
			return true;
		}
		for (String any : filter.trim().split("(?i)\\s+or\\s+")) {
			boolean all = true;
			for (String comparison : any.split("(?i)\\s+and\\s+")) {
				all = all && compare(record, comparison.trim());
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	private boolean compare(Record record, String comparison) {
		Matcher m = COMPARISON.matcher(comparison);
		if (!m.matches()) {
			return false;
		}
		Object value = getValue(record, m.group(1));
		String operand = m.group(3);
		if (value == null) {
			return false;
		}
		int c;
		if (operand.startsWith("'")) {
			c = value.toString().compareTo(operand.substring(1, operand.length() - 1));
		} else if (value instanceof Number) {
			c = Double.compare(((Number) value).doubleValue(), Double.parseDouble(operand));
		} else {
			c = value.toString().compareTo(operand);
		}
		String op = m.group(2);
		if (op.equals("=")) {
			return c == 0;
		} else if (op.equals("<>") || op.equals("!=")) {
			return c != 0;
		} else if (op.equals("<")) {
			return c < 0;
		} else if (op.equals("<=")) {
			return c <= 0;
		} else if (op.equals(">")) {
			return c > 0;
		}
		return c >= 0;
	}

	/**
	 * The vector dataset behind handle.
	 */
	protected static DatasetVector createInstance(long handle, Datasource datasource) {
		return (DatasetVector) lookup(handle);
	}
}
