// Stand-in for the data module (com.torrerio.data): the datasources of a workspace.
package com.torrerio.data;

import java.util.ArrayList;

/**
 * The datasources of a workspace, in order. They live in memory; nothing is written to the server
 * path.
 */
public class Datasources {

	private final Workspace workspace;

	private final ArrayList<Datasource> datasources = new ArrayList<Datasource>();

	Datasources(Workspace workspace) {
		this.workspace = workspace;
	}

	/**
	 * Creates an empty datasource named by the alias of info.
	 * 
	 * @return the datasource, or null when a datasource of that alias is open already.
	 */
	public Datasource create(DatasourceConnectionInfo info) {
		String alias = info.getAlias();
		if (indexOf(alias) != -1) {
			return null;
		}
		Datasource datasource = new Datasource(workspace, alias);
		datasources.add(datasource);
		return datasource;
	}

	/**
	 * @return the datasource of that alias, or null.
	 */
	public Datasource get(String alias) {
		int index = indexOf(alias);
		return index == -1 ? null : datasources.get(index);
	}

	public int indexOf(String alias) {
		for (int i = 0; i < datasources.size(); i++) {
			if (datasources.get(i).getAlias().equalsIgnoreCase(alias)) {
				return i;
			}
		}
		return -1;
	}
}
