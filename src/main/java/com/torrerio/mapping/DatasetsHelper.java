/*
 * Extends Datasets only to forward one Dataset into a Datasets collection via its static add.
 */
package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.Datasets;

class DatasetsHelper extends Datasets {

	public static void addDataset(Datasets datasets, Dataset dataset) {
		Datasets.add(datasets, dataset);
	}

}
