// Stand-in for the data module (com.torrerio.data): a cursor over records of a vector dataset.
package com.torrerio.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A cursor over some records of a vector dataset. Changes start with addNew or edit, are given with
 * setGeometry and setFieldValue, and take effect on update; after an update the cursor is on the
 * changed record.
 */
public class Recordset extends InternalHandleDisposable {

	private static final int NONE = 0;

	private static final int ADDING = 1;

	private static final int EDITING = 2;

	private DatasetVector dataset;

	private ArrayList<DatasetVector.Record> rows;

	private int position = 0;

	private int editMode = NONE;

	private Geometry newGeometry;

	private HashMap<String, Object> newValues;

	protected Recordset() {
	}

	Recordset(DatasetVector dataset, ArrayList<DatasetVector.Record> rows) {
		this.dataset = dataset;
		this.rows = rows;
		setHandle(register(this), true);
	}

	public int getRecordCount() {
		return rows.size();
	}

	private DatasetVector.Record current() {
		return position < rows.size() ? rows.get(position) : null;
	}

	/**
	 * True when the cursor is past the last record.
	 */
	public boolean isEOF() {
		return position >= rows.size();
	}

	public boolean moveFirst() {
		position = 0;
		return !rows.isEmpty();
	}

	public boolean moveNext() {
		if (position < rows.size()) {
			position++;
		}
		return position < rows.size();
	}

	/**
	 * Moves to the record of that id.
	 * 
	 * @return false, without moving, when no record here has it.
	 */
	public boolean seekID(int id) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).id == id) {
				position = i;
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the SmID of the current record, or -1 past the end.
	 */
	public int getID() {
		DatasetVector.Record record = current();
		return record == null ? -1 : record.id;
	}

	/**
	 * @return a copy of the current record's geometry, or null.
	 */
	public Geometry getGeometry() {
		DatasetVector.Record record = current();
		return record == null || record.geometry == null ? null : record.geometry.clone();
	}

	/**
	 * @return the value of field in the current record (see DatasetVector), or null.
	 */
	public Object getFieldValue(String field) {
		DatasetVector.Record record = current();
		return record == null ? null : dataset.getValue(record, field);
	}

	/**
	 * @return the value of a number field as a long; 0 when unset.
	 */
	public long getInt64(String field) {
		Object value = getFieldValue(field);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	/**
	 * @return the value of a number field as a double; 0 when unset.
	 */
	public double getDouble(String field) {
		Object value = getFieldValue(field);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	/**
	 * Starts a new record with a copy of geometry; update adds it.
	 */
	public boolean addNew(Geometry geometry) {
		editMode = ADDING;
		newGeometry = geometry == null ? null : geometry.clone();
		newValues = new HashMap<String, Object>();
		return true;
	}

	/**
	 * Starts changing the current record; update applies the changes.
	 */
	public boolean edit() {
		if (current() == null) {
			return false;
		}
		editMode = EDITING;
		newGeometry = null;
		newValues = new HashMap<String, Object>();
		return true;
	}

	public boolean setGeometry(Geometry geometry) {
		if (editMode == NONE) {
			return false;
		}
		newGeometry = geometry.clone();
		return true;
	}

	/**
	 * Sets a field of the record being added or edited, converted to the field's type.
	 * 
	 * @return false when not adding or editing, or when there is no such non-system field.
	 */
	public boolean setFieldValue(String field, Object value) {
		FieldInfo info = dataset.getFieldInfos().get(field);
		if (editMode == NONE || info == null || info.isSystemField()) {
			return false;
		}
		newValues.put(info.getName().toLowerCase(), info.convert(value));
		return true;
	}

	/**
	 * Adds the new record or applies the edits, then stays on that record.
	 */
	public boolean update() {
		if (editMode == ADDING) {
			rows.add(dataset.addRecord(newGeometry, newValues));
			position = rows.size() - 1;
		} else if (editMode == EDITING) {
			DatasetVector.Record record = current();
			if (newGeometry != null) {
				if (record.geometry != null) {
					record.geometry.dispose();
				}
				record.geometry = newGeometry;
			}
			record.values.putAll(newValues);
		} else {
			return false;
		}
		editMode = NONE;
		newGeometry = null;
		newValues = null;
		return true;
	}

	/**
	 * Deletes the current record from the dataset; the cursor moves to the next one.
	 */
	public boolean delete() {
		DatasetVector.Record record = current();
		if (record == null) {
			return false;
		}
		editMode = NONE;
		dataset.removeRecord(record);
		rows.remove(position);
		return true;
	}

	/**
	 * Lets go of the records; the recordset is then empty.
	 */
	public void close() {
		rows = new ArrayList<DatasetVector.Record>();
		position = 0;
		editMode = NONE;
	}

	public void dispose() {
		close();
		if (getIsDisposable()) {
			unregister(getHandle());
		}
		clearHandle();
	}

	/**
	 * The recordset behind handle.
	 */
	protected static Recordset createInstance(long handle, DatasetVector dataset) {
		return (Recordset) lookup(handle);
	}
}
