// Stand-in for the data module (com.torrerio.data): the fields of a dataset.
package com.torrerio.data;

import java.util.ArrayList;

/**
 * The fields of a dataset (or any table), in order; names are unique, ignoring case.
 */
public class FieldInfos extends InternalHandleDisposable {

	private final ArrayList<FieldInfo> fields = new ArrayList<FieldInfo>();

	public FieldInfos() {
		setHandle(register(this), true);
	}

	public int getCount() {
		return fields.size();
	}

	public FieldInfo get(int index) {
		return fields.get(index);
	}

	/**
	 * @return the field of that name, or null.
	 */
	public FieldInfo get(String name) {
		int index = indexOf(name);
		return index == -1 ? null : fields.get(index);
	}

	public int indexOf(String name) {
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds a copy of field at the end.
	 * 
	 * @return its index, or -1 when the name is empty or taken.
	 */
	public int add(FieldInfo field) {
		if (field.getName() == null || field.getName().length() == 0 || indexOf(field.getName()) != -1) {
			return -1;
		}
		fields.add(field.copy());
		return fields.size() - 1;
	}

	public void dispose() {
		if (getIsDisposable()) {
			unregister(getHandle());
		}
		clearHandle();
	}

	/**
	 * The field infos behind handle.
	 */
	protected static FieldInfos createInstance(long handle) {
		return (FieldInfos) lookup(handle);
	}
}
