// Stand-in for the data module (com.torrerio.data): the datasets of a datasource.
package com.torrerio.data;

import java.util.ArrayList;

/**
 * The datasets of a datasource, in order; names are unique, ignoring case.
 */
public class Datasets {

	private Datasource datasource;

	private final ArrayList<Dataset> datasets = new ArrayList<Dataset>();

	protected Datasets() {
	}

	Datasets(Datasource datasource) {
		this.datasource = datasource;
	}

	/**
	 * @return the dataset of that name, or null.
	 */
	public Dataset get(String name) {
		int index = indexOf(name);
		return index == -1 ? null : datasets.get(index);
	}

	public int indexOf(String name) {
		for (int i = 0; i < datasets.size(); i++) {
			if (datasets.get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * True when name is a word (letters, digits, underscores, not starting with a digit) that no
	 * dataset here uses.
	 */
	public boolean isAvailableDatasetName(String name) {
		return name != null && name.matches("[\\p{L}_][\\p{L}\\p{N}_]*") && indexOf(name) == -1;
	}

	/**
	 * Creates an empty vector dataset.
	 * 
	 * @return the dataset, or null when the name is not available or the type is not a vector type.
	 */
	public DatasetVector create(DatasetVectorInfo info) {
		DatasetType type = info.getType();
		if (!isAvailableDatasetName(info.getName()) || type.equals(DatasetType.IMAGE) || type.equals(DatasetType.GRID)
				|| type.equals(DatasetType.WMS) || type.equals(DatasetType.WCS)) {
			return null;
		}
		DatasetVector dataset = new DatasetVector(info.getName(), type, datasource);
		datasets.add(dataset);
		return dataset;
	}

	/**
	 * Creates a grid of width x height cells over bounds, every cell holding the no-value.
	 * 
	 * @return the dataset, or null when the name is not available.
	 */
	public DatasetGrid createGrid(String name, int width, int height, Rectangle2D bounds) {
		if (!isAvailableDatasetName(name)) {
			return null;
		}
		DatasetGrid dataset = new DatasetGrid(name, datasource, width, height, bounds);
		datasets.add(dataset);
		return dataset;
	}

	/**
	 * Creates an image of width x height transparent pixels over bounds.
	 * 
	 * @return the dataset, or null when the name is not available.
	 */
	public DatasetImage createImage(String name, int width, int height, Rectangle2D bounds) {
		if (!isAvailableDatasetName(name)) {
			return null;
		}
		DatasetImage dataset = new DatasetImage(name, datasource, width, height, bounds);
		datasets.add(dataset);
		return dataset;
	}

	/**
	 * Deletes the dataset of that name; its handle becomes 0.
	 */
	public boolean delete(String name) {
		int index = indexOf(name);
		if (index == -1) {
			return false;
		}
		Dataset dataset = datasets.remove(index);
		InternalHandle.unregister(dataset.getHandle());
		dataset.clearHandle();
		return true;
	}

	/**
	 * Lists dataset in datasets unless it is there already.
	 */
	protected static void add(Datasets datasets, Dataset dataset) {
		if (!datasets.datasets.contains(dataset)) {
			datasets.datasets.add(dataset);
		}
	}
}
