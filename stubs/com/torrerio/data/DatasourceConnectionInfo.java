// Stand-in for the data module (com.torrerio.data): how to reach a datasource.
package com.torrerio.data;

/**
 * The server (file path) and alias of a datasource; UDB is the only engine type.
 */
public class DatasourceConnectionInfo extends InternalHandleDisposable {

	private String server = "";

	private String alias = "";

	public DatasourceConnectionInfo() {
		setHandle(register(this), true);
	}

	public void setEngineType(EngineType engineType) {
	}

	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * @return the alias; when none was set, the server's file name without its extension.
	 */
	public String getAlias() {
		if (alias.length() > 0) {
			return alias;
		}
		String name = new java.io.File(server).getName();
		int dot = name.indexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void dispose() {
		if (getIsDisposable()) {
			unregister(getHandle());
		}
		clearHandle();
	}
}
