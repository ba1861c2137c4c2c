/*
 * Builds the small in-memory map data every mapping test draws on: one datasource, three vector
 * datasets filled with a few features each, and a 10 x 10 grid. `workspace()` does all the
 * building. The private `vector`, `field` and `add` helpers create a dataset with its fields and
 * append one record at a time. The public lookups `datasource` and `dataset` find those objects
 * again by name in a workspace returned by `workspace()`.
 */
package com.torrerio.mapping;

import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.EngineType;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;

/**
 * The small workspace the tests run on: a memory datasource "World" with the point dataset
 * "Cities" (NAME, POP), the line dataset "Roads" (NAME), the region dataset "Countries" (NAME, POP)
 * and the 10 x 10 grid "Elevation" (value = column + 10 * row), all inside (0, 0, 100, 100).
 */
public final class TestData {

	private TestData() {
	}

	/**
	 * Each call builds a new, independent workspace, so one test's edits never reach another test.
	 */
	public static Workspace workspace() {
		Workspace workspace = new Workspace();
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setEngineType(EngineType.UDB);
		info.setAlias("World");
		// The alias "World" is the key that `datasource` later looks up.
		Datasource datasource = workspace.getDatasources().create(info);
		// Every vector dataset gets both NAME and POP, so Roads also carries POP, with the values
		// 1, 2 and 3.
		DatasetVector cities = vector(datasource, "Cities", DatasetType.POINT);
		add(cities, new GeoPoint(new Point2D(10, 10)), "A", 100);
		add(cities, new GeoPoint(new Point2D(30, 70)), "B", 200);
		add(cities, new GeoPoint(new Point2D(50, 50)), "C", 300);
		add(cities, new GeoPoint(new Point2D(70, 30)), "D", 400);
		add(cities, new GeoPoint(new Point2D(90, 90)), "E", 500);
		DatasetVector roads = vector(datasource, "Roads", DatasetType.LINE);
		add(roads, new GeoLine(points(0, 0, 100, 100)), "Diagonal", 1);
		add(roads, new GeoLine(points(0, 50, 100, 50)), "Middle", 2);
		add(roads, new GeoLine(points(20, 0, 20, 100)), "West", 3);
		DatasetVector countries = vector(datasource, "Countries", DatasetType.REGION);
		// South and East split the lower half at x = 50, and North covers the whole upper half, so
		// together they tile (0, 0, 100, 100).
		add(countries, new GeoRegion(points(0, 0, 50, 0, 50, 50, 0, 50)), "South", 10);
		add(countries, new GeoRegion(points(50, 0, 100, 0, 100, 50, 50, 50)), "East", 20);
		add(countries, new GeoRegion(points(0, 50, 100, 50, 100, 100, 0, 100)), "North", 30);
		DatasetGrid grid = datasource.getDatasets().createGrid("Elevation", 10, 10,
				new Rectangle2D(0, 0, 100, 100));
		for (int row = 0; row < 10; row++) {
			for (int column = 0; column < 10; column++) {
				// Column is passed first, so the cell in column 3, row 2 holds 3 + 10 * 2 = 23.
				// Values run from 0 to 99.
				grid.setValue(column, row, column + 10 * row);
			}
		}
		return workspace;
	}

	public static Datasource datasource(Workspace workspace) {
		return workspace.getDatasources().get("World");
	}

	public static DatasetVector dataset(Workspace workspace, String name) {
		// The cast fails with a `ClassCastException` for "Elevation", which is a grid; grids are
		// fetched through `datasource(...).getDatasets()` instead.
		return (DatasetVector) datasource(workspace).getDatasets().get(name);
	}

	public static Point2Ds points(double... xy) {
		Point2Ds points = new Point2Ds();
		// Coordinates are taken in x, y pairs. A trailing unpaired value is dropped, so five
		// numbers give two points.
		for (int i = 0; i + 1 < xy.length; i += 2) {
			points.add(new Point2D(xy[i], xy[i + 1]));
		}
		return points;
	}

	private static DatasetVector vector(Datasource datasource, String name, DatasetType type) {
		DatasetVector dataset = datasource.getDatasets().create(new DatasetVectorInfo(name, type));
		field(dataset, "NAME", FieldType.TEXT);
		field(dataset, "POP", FieldType.INT32);
		return dataset;
	}

	private static void field(DatasetVector dataset, String name, FieldType type) {
		FieldInfo info = new FieldInfo();
		info.setName(name);
		info.setType(type);
		dataset.getFieldInfos().add(info);
	}

	private static void add(DatasetVector dataset, Geometry geometry, String name, int pop) {
		// Each call opens its own recordset and releases it below, so no recordset stays open
		// between features.
		Recordset recordset = dataset.getRecordset(false, com.torrerio.data.CursorType.DYNAMIC);
		recordset.addNew(geometry);
		recordset.setFieldValue("NAME", name);
		recordset.setFieldValue("POP", pop);
		// `update` stores the new record with its field values before `dispose` releases the
		// recordset.
		recordset.update();
		recordset.dispose();
	}
}
