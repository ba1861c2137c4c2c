// Engine stand-in: the state behind a tracking layer handle.
package com.torrerio.mapping;

import com.torrerio.data.FieldType;
import com.torrerio.data.Geometry;
import com.torrerio.data.InternalHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A map's tracking layer: its own copies of the geometries added, with their tags, labels and
 * user field values, drawn above the layers.
 */
public class EngineTrackingLayer {

	/**
	 * A label: the value of a user field shown at each geometry.
	 */
	public static class Label {
		public String name;
		public long textStyle;
	}

	/**
	 * A user field: name and type.
	 */
	public static class Field {
		public String name;
		public FieldType type;
	}

	public long handle;

	/**
	 * The map the tracking layer belongs to.
	 */
	public EngineMap map;

	public List<Geometry> geometries = new ArrayList<Geometry>();

	public List<String> tags = new ArrayList<String>();

	/**
	 * Per geometry, its user field values by field name.
	 */
	public List<HashMap<String, Object>> values = new ArrayList<HashMap<String, Object>>();

	public List<Label> labels = new ArrayList<Label>();

	public List<Field> fields = new ArrayList<Field>();

	public boolean visible = true;

	public boolean symbolScalable = false;

	public EngineTrackingLayer() {
		handle = InternalHandle.register(this);
	}

	public static EngineTrackingLayer get(long handle) {
		Object o = InternalHandle.lookup(handle);
		return o instanceof EngineTrackingLayer ? (EngineTrackingLayer) o : null;
	}

	/**
	 * Frees every geometry and its values; the fields stay.
	 */
	public void clear() {
		for (Geometry geometry : geometries) {
			geometry.dispose();
		}
		geometries.clear();
		tags.clear();
		values.clear();
	}
}
