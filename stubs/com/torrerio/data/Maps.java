// Stand-in for the data module (com.torrerio.data): the maps saved in a workspace.
package com.torrerio.data;

import java.util.ArrayList;

/**
 * The maps saved in a workspace, in order: each one's XML under its name.
 */
public class Maps {

	private final ArrayList<String> names = new ArrayList<String>();

	private final ArrayList<String> xmls = new ArrayList<String>();

	Maps() {
	}

	public int getCount() {
		return names.size();
	}

	/**
	 * @return the name of the map at index.
	 */
	public String get(int index) {
		return names.get(index);
	}

	/**
	 * @return the index of the map called name, or -1.
	 */
	public int indexOf(String name) {
		return names.indexOf(name);
	}

	public String getMapXML(int index) {
		return xmls.get(index);
	}

	/**
	 * Adds a map at the end.
	 * 
	 * @return its index, or -1 when the name is taken.
	 */
	public int add(String name, String xml) {
		if (indexOf(name) != -1) {
			return -1;
		}
		names.add(name);
		xmls.add(xml);
		return names.size() - 1;
	}

	public boolean setMapXML(int index, String xml) {
		xmls.set(index, xml);
		return true;
	}
}
