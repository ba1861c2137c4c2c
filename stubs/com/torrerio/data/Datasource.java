// Stand-in for the data module (com.torrerio.data): a datasource, in memory.
package com.torrerio.data;

/**
 * A datasource of a workspace: a named set of datasets.
 */
public class Datasource extends InternalHandle {

	private final Workspace workspace;

	private final String alias;

	private final Datasets datasets;

	Datasource(Workspace workspace, String alias) {
		this.workspace = workspace;
		this.alias = alias;
		this.datasets = new Datasets(this);
		setHandle(register(this));
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public String getAlias() {
		return alias;
	}

	public Datasets getDatasets() {
		return datasets;
	}
}
