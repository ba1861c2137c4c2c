/*
 * Builds a workspace holding a UDB datasource with one CAD dataset of two regions, two lines and
 * two points, each tagged in a text field KIND, and shows it in a MapView as a plain layer under a
 * unique-values theme on KIND. It then zooms, prints layer names and scale, saves the map as Town,
 * closes and reopens it, and prints what came back. writePicture, run after onCreate, merges the
 * control's map output with the view's own drawing into a PNG.
 */
package com.torrerio.mapping.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import com.torrerio.data.CursorType;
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
import com.torrerio.data.Maps;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.Layers;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.ThemeUnique;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start: an Activity that shows a small map of its own data in a MapView, themes it by kind,
 * zooms, saves and reopens the map, and writes a picture of what the view shows.
 */
public class MapExampleActivity extends Activity {

	/**
	 * Set in onCreate, so writePicture must not be called before it.
	 */
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The navigation panels and charts load their resources from here.
		copy(new File(System.getProperty("example.dir", "target"), "map.jar"), new File(getFilesDir(), "config/mapRes/map.jar"));

		Workspace workspace = new Workspace();
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setEngineType(EngineType.UDB);
		info.setAlias("Town");
		Datasource datasource = workspace.getDatasources().create(info);
		DatasetVector places = datasource.getDatasets().create(new DatasetVectorInfo("Places", DatasetType.CAD));
		FieldInfo field = new FieldInfo();
		field.setName("KIND");
		field.setType(FieldType.TEXT);
		// The field has to exist before add() writes KIND by name.
		places.getFieldInfos().add(field);
		// The eight numbers become four vertices, (0,0) (40,0) (40,30) (0,30), a 40 by 30
		// rectangle; all data lies within 0 to 100 on both axes.
		add(places, new GeoRegion(points(0, 0, 40, 0, 40, 30, 0, 30)), "park");
		add(places, new GeoRegion(points(60, 50, 100, 50, 100, 100, 60, 100)), "lake");
		add(places, new GeoLine(points(0, 40, 50, 45, 100, 40)), "road");
		add(places, new GeoLine(points(50, 0, 50, 100)), "road");
		add(places, new GeoPoint(new Point2D(20, 60)), "school");
		add(places, new GeoPoint(new Point2D(80, 20)), "school");

		mapView = new MapView(this);
		setContentView(mapView);
		Map map = mapView.getMapControl().getMap();
		map.setWorkspace(workspace);
		Layers layers = map.getLayers();
		layers.add(places, true);
		// The print below reads the plain layer at index 1 and the themed one at index 0, so it
		// expects each add to put the new layer at index 0.
		layers.add(places, ThemeUnique.makeDefault(places, "KIND"), true);
		map.zoom(1.25);
		map.refresh();
		System.out.println("Added " + layers.get(1).getName() + " and, themed by KIND, " + layers.get(0).getName());
		// getScale is a fraction, so 1 / scale gives the denominator: a scale of 0.0005 prints as
		// 1:2000.
		System.out.println("Zoomed to scale 1:" + Math.round(1 / map.getScale()) + ", view " + map.getViewBounds());

		try {
			// saveAs declares a checked exception; wrapping it makes a failed save abort onCreate.
			map.saveAs("Town");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		map.close();
		// Reopening by the name just saved reloads layers and view from the workspace; the loops
		// below print them to compare with the state before saving.
		map.open("Town");
		Maps maps = workspace.getMaps();
		for (int i = 0; i < maps.getCount(); i++) {
			System.out.println("Saved map: " + maps.get(i));
		}
		for (int i = 0; i < map.getLayers().getCount(); i++) {
			// The plain layer has no theme, so the null check keeps getType from being called on
			// it.
			System.out.println("Reopened layer " + i + ": " + map.getLayers().get(i).getName()
					+ (map.getLayers().get(i).getTheme() != null ? " (" + map.getLayers().get(i).getTheme().getType() + " theme)" : ""));
		}
		System.out.println("Reopened at scale 1:" + Math.round(1 / map.getScale()) + ", view " + map.getViewBounds());
	}

	/**
	 * Writes a PNG of what the map view shows: the map its control draws on its surface, and the
	 * view's other layers over it.
	 */
	public void writePicture(File file) throws IOException {
		// The view must already have a non-zero size; Bitmap.createBitmap throws
		// IllegalArgumentException for width or height 0.
		Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.getMapControl().outputMap(bitmap);
		Bitmap layers = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(layers));
		// Drawn with no Paint, the view's layer is alpha-blended over the map, so its transparent
		// pixels leave the map showing.
		new Canvas(bitmap).drawBitmap(layers, 0, 0, null);
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file + " (" + bitmap.getWidth() + " x " + bitmap.getHeight() + ")");
	}

	/**
	 * Each call opens its own dynamic recordset, appends one record with the geometry, sets KIND,
	 * commits it with update and disposes the recordset.
	 */
	private static void add(DatasetVector dataset, Geometry geometry, String kind) {
		Recordset recordset = dataset.getRecordset(true, CursorType.DYNAMIC);
		recordset.addNew(geometry);
		recordset.setFieldValue("KIND", kind);
		recordset.update();
		recordset.dispose();
	}

	/**
	 * Reads the values as x,y pairs: points(50, 0, 50, 100) gives (50,0) and (50,100); an odd
	 * count throws ArrayIndexOutOfBoundsException on the last x.
	 */
	private static Point2Ds points(double... xy) {
		Point2Ds points = new Point2Ds();
		for (int i = 0; i < xy.length; i += 2) {
			points.add(new Point2D(xy[i], xy[i + 1]));
		}
		return points;
	}

	private static void copy(File from, File to) {
		try {
			// Creates config/mapRes under the files directory when absent; REPLACE_EXISTING lets a
			// rerun overwrite the earlier copy.
			to.getParentFile().mkdirs();
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// A missing source file surfaces here and fails onCreate.
			throw new IllegalStateException(e);
		}
	}
}
