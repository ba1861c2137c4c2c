// Stand-in for the data module (com.torrerio.data): a dataset of a datasource.
package com.torrerio.data;

/**
 * A named dataset of some type in a datasource. Vector, grid and image datasets are its subclasses.
 */
public class Dataset extends InternalHandle {

	private String name;

	private DatasetType type;

	private Datasource datasource;

	private String description = "";

	/**
	 * The bounds of a grid or image; a vector dataset computes its own.
	 */
	Rectangle2D bounds = new Rectangle2D();

	protected Dataset() {
	}

	Dataset(String name, DatasetType type, Datasource datasource) {
		this.name = name;
		this.type = type;
		this.datasource = datasource;
		setHandle(register(this));
	}

	public String getName() {
		return name;
	}

	public DatasetType getType() {
		return type;
	}

	public Datasource getDatasource() {
		return datasource;
	}

	public String getDescription() {
		return description;
	}

	public Rectangle2D getBounds() {
		return bounds.clone();
	}

	/**
	 * The dataset behind handle (an instance of the subclass for its type), or null.
	 */
	protected static Dataset createInstance(long handle, DatasetType type, Datasource datasource) {
		Object dataset = lookup(handle);
		return dataset instanceof Dataset ? (Dataset) dataset : null;
	}

	protected static boolean isVector(Dataset dataset) {
		return dataset instanceof DatasetVector;
	}
}
