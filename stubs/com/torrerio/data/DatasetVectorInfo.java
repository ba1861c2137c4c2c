// Stand-in for the data module (com.torrerio.data): what a new vector dataset is made from.
package com.torrerio.data;

/**
 * The name and type of a vector dataset to create.
 */
public class DatasetVectorInfo extends InternalHandleDisposable {

	private String name = "";

	private DatasetType type = DatasetType.POINT;

	public DatasetVectorInfo() {
		setHandle(register(this), true);
	}

	public DatasetVectorInfo(String name, DatasetType type) {
		this();
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DatasetType getType() {
		return type;
	}

	public void setType(DatasetType type) {
		this.type = type;
	}

	public void dispose() {
		if (getIsDisposable()) {
			unregister(getHandle());
		}
		clearHandle();
	}
}
