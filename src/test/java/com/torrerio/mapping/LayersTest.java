/*
 * Exercises a map's layer collection over the shared test workspace. The cases cover adding
 * datasets and themes, inserting, removing, reordering, lookup by name and caption, grouping,
 * visibility and selection, SLD loading and argument checks. Index 0 is the top layer. Listeners
 * record each event as name@index, so the strings show both the order of events and the positions
 * involved. Several tests render the map to an image dataset and sample one pixel to confirm
 * drawing order or style.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.DatasetImage;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.EncodeType;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayersTest {

	/**
	 * The RGB of a default style's fill, which the pixel checks compare against to tell an
	 * unselected, unthemed Countries fill from anything else.
	 */
	private static final int FILL = new GeoStyle().getFillForeColor().getRGB();

	/**
	 * JUnit builds a new test instance per method, so each test starts with its own workspace, map
	 * and empty layers.
	 */
	private final Workspace workspace = TestData.workspace();

	private final Map map = new Map(workspace);

	private final Layers layers = map.getLayers();

	private DatasetVector dataset(String name) {
		return TestData.dataset(workspace, name);
	}

	/**
	 * The layers' dataset names, top first.
	 */
	private String names() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < layers.getCount(); i++) {
			// Names are joined with commas and no leading separator, e.g.
			// "Roads@World,Cities@World".
			sb.append(i == 0 ? "" : ",").append(layers.get(i).getName());
		}
		return sb.toString();
	}

	/**
	 * Cities (top), Roads, Countries.
	 */
	private void addAll() {
		// Each add with true puts the new layer at index 0, so the last one added, Cities, ends on
		// top.
		layers.add(dataset("Countries"), true);
		layers.add(dataset("Roads"), true);
		layers.add(dataset("Cities"), true);
	}

	@Test
	public void addsDatasetsAsLayers() {
		final List<String> added = new ArrayList<String>();
		layers.addLayerAddedListener(new LayerAddedListener() {
			public void layerAdded(LayerAddedEvent event) {
				added.add(event.getLayer().getName() + "@" + event.getIndex());
			}
		});
		Layer countries = layers.add(dataset("Countries"), true);
		// Adding with false appends at the bottom, so Cities reports index 1 here; the insert then
		// places Roads between the two.
		layers.add(dataset("Cities"), false);
		layers.insert(1, dataset("Roads"));
		// A second layer of the same dataset is named Countries@World#1, and adding with true puts
		// it at index 0.
		Layer themed = layers.add(dataset("Countries"), ThemeUnique.makeDefault(dataset("Countries"), "NAME"), true);
		assertEquals("[Countries@World@0, Cities@World@1, Roads@World@1, Countries@World#1@0]", added.toString());
		assertSame(dataset("Countries"), countries.getDataset());
		assertEquals(ThemeType.UNIQUE, themed.getTheme().getType());
		assertNull(countries.getTheme());
	}

	@Test
	public void removesLayers() {
		addAll();
		// Four layers now, top first: Cities, Roads, Countries, and the duplicate
		// Countries@World#1 at index 3.
		layers.add(dataset("Countries"), false);
		final List<String> removed = new ArrayList<String>();
		layers.addLayerRemovedListener(new LayerRemovedListener() {
			public void layerRemoved(LayerRemovedEvent event) {
				removed.add(event.getCaption() + "@" + event.getIndex());
			}
		});
		Layer roads = layers.get(1);
		assertTrue(layers.remove(1));
		// A removed layer's handle is invalidated, so reading it throws rather than returning
		// stale data.
		assertThrows(IllegalStateException.class, () -> roads.getName());
		assertTrue(layers.remove("Cities@World"));
		// Removing a name that is no longer present returns false and fires no event.
		assertFalse(layers.remove("Cities@World"));
		assertTrue(layers.remove(layers.get(1)));
		// The second argument is a count: removeRange(0, 1) removes only Countries, at index 0,
		// and returns 1.
		assertEquals(1, layers.removeRange(0, 1));
		layers.add(dataset("Roads"), true);
		layers.clear();
		assertEquals(0, layers.getCount());
		// The event caption matches the layer name, and each index is the position the layer held
		// when it was removed; clear reports its one layer too.
		assertEquals("[Roads@World@1, Cities@World@0, Countries@World#1@1, Countries@World@0, Roads@World@0]", removed.toString());
	}

	@Test
	public void reordersLayers() {
		addAll();
		// Trace: Cities, Roads, Countries becomes Roads, Countries, Cities; then moveToTop(2)
		// gives Cities, Roads, Countries; then moveDown(0) gives Roads, Cities, Countries.
		assertTrue(layers.moveToBottom(0));
		assertEquals("Roads@World,Countries@World,Cities@World", names());
		assertTrue(layers.moveToTop(2));
		assertTrue(layers.moveDown(0));
		assertEquals("Roads@World,Cities@World,Countries@World", names());
		// moveUp(2) gives Roads, Countries, Cities, and moveTo(0, 2) then carries Roads from the
		// top to the bottom.
		assertTrue(layers.moveUp(2));
		assertTrue(layers.moveTo(0, 2));
		assertEquals("Countries@World,Cities@World,Roads@World", names());
		// The drawing order follows: Roads at the bottom, under Countries.
		DatasetImage image = map.outputMapToDatasetImage(TestData.datasource(workspace), "Picture", 1,
				new Rectangle2D(0, 0, 100, 100), EncodeType.NONE);
		// The image is rendered over bounds 0 to 100 into a new dataset named "Picture", and the
		// sampled pixel must show the Countries fill above the Roads.
		assertEquals(FILL, image.getPixel(20, 75));
	}

	@Test
	public void findsLayers() {
		addAll();
		assertEquals(3, layers.getCount());
		assertEquals(1, layers.indexOf("Roads@World"));
		assertEquals(2, layers.indexOfByCaption("Countries@World"));
		assertSame(layers.get(2), layers.getByCaption("Countries@World"));
		assertSame(layers.get(0), layers.get("Cities@World"));
		assertTrue(layers.contains("Cities@World"));
		// Lookup needs the full name with its "@World" part; the bare dataset name matches
		// nothing.
		assertFalse(layers.contains("Cities"));
		// A null name yields -1, and an unknown name yields a null layer, not an exception.
		assertEquals(-1, layers.indexOf(null));
		assertNull(layers.get("Nowhere"));
	}

	@Test
	public void groupsLayers() {
		addAll();
		final List<String> events = new ArrayList<String>();
		layers.addLayerGroupAddedListener(new LayerGroupAddedListener() {
			public void layerGroupAdded(LayerGroupAddedEvent event) {
				events.add("added " + event.getLayerGroup().getName() + "@" + event.getIndex());
			}
		});
		final LayerGroup[] removed = new LayerGroup[1];
		layers.addLayerGroupRemovedListener(new LayerGroupRemovedListener() {
			public void layerGroupRemoved(LayerGroupRemovedEvent event) {
				removed[0] = event.getLayerGroup();
				events.add("removed @" + event.getIndex());
			}
		});
		// addGroup appends at index 3 after the three layers; insertGroup(0, ...) then puts Top
		// above them.
		LayerGroup lines = layers.addGroup("Lines");
		LayerGroup top = layers.insertGroup(0, "Top");
		// Moving Roads into the group takes it off the top level, so the count goes from 5 back to
		// 4.
		assertTrue(lines.add(layers.get("Roads@World")));
		assertEquals(4, layers.getCount());
		assertSame(lines, lines.get(0).getParentGroup());
		// Inserting a group inside another group fires no event on the top-level layers, as the
		// transcript shows.
		LayerGroup inner = lines.insertGroup(1, "Inner");
		assertEquals(2, lines.getCount());
		// Adding the grouped Roads back to the top level moves it out of Lines, leaving Inner at
		// index 0 there.
		assertTrue(layers.add(lines.get(0)));
		assertEquals(5, layers.getCount());
		assertTrue(layers.removeGroup(top));
		assertEquals("[added Lines@3, added Top@0, removed @0]", events.toString());
		assertSame(top, removed[0]);
		assertSame(inner, lines.get(0));
	}

	@Test
	public void keepsLayerProperties() {
		addAll();
		Layer countries = layers.get("Countries@World");
		// With Countries hidden, the sampled pixel is opaque white, the empty background.
		countries.setVisible(false);
		DatasetImage image = map.outputMapToDatasetImage(TestData.datasource(workspace), "Picture", 1,
				new Rectangle2D(0, 0, 100, 100), EncodeType.NONE);
		assertEquals(0xFFFFFFFF, image.getPixel(75, 75));

		countries.setVisible(true);
		// Selecting geometry 2 must change the sampled pixel away from the plain fill; clearing
		// the selection must restore the fill.
		countries.setSelectedGeoID(2);
		image = map.outputMapToDatasetImage(TestData.datasource(workspace), "Selected", 1,
				new Rectangle2D(0, 0, 100, 100), EncodeType.NONE);
		assertTrue(image.getPixel(75, 75) != FILL);
		countries.getSelection().clear();
		image = map.outputMapToDatasetImage(TestData.datasource(workspace), "Cleared", 1,
				new Rectangle2D(0, 0, 100, 100), EncodeType.NONE);
		assertEquals(FILL, image.getPixel(75, 75));
	}

	@Test
	public void addsStyledLayersFromAnSldFile() throws Exception {
		File sld = File.createTempFile("world", ".sld");
		Files.write(sld.toPath(), ("<StyledLayerDescriptor xmlns=\"http://www.opengis.net/sld\">"
				+ "<NamedLayer><Name>Countries</Name><UserStyle><FeatureTypeStyle><Rule><PolygonSymbolizer>"
				+ "<Fill><CssParameter name=\"fill\">#00FF00</CssParameter></Fill>"
				+ "</PolygonSymbolizer></Rule></FeatureTypeStyle></UserStyle></NamedLayer>"
				+ "<NamedLayer><Name>Rivers</Name></NamedLayer>"
				+ "<NamedLayer><Name>Cities@World</Name></NamedLayer>"
				+ "</StyledLayerDescriptor>").getBytes("UTF-8"));
		// The file is deleted right after add, so its styles must be read during the add itself.
		layers.add(TestData.datasource(workspace), sld.getPath());
		sld.delete();
		// Only Countries and Cities@World became layers, and Rivers produced none; both the bare
		// name and the name@datasource form matched.
		assertEquals("Cities@World,Countries@World", names());
		map.viewEntire();
		DatasetImage image = map.outputMapToDatasetImage(TestData.datasource(workspace), "Picture", 1,
				new Rectangle2D(0, 0, 100, 100), EncodeType.NONE);
		// The sampled pixel is the SLD's #00FF00 fill, fully opaque.
		assertEquals(0xFF00FF00, image.getPixel(75, 75));
	}

	@Test
	public void checksItsArguments() {
		addAll();
		assertTrue(assertThrows(IllegalArgumentException.class, () -> layers.add((com.torrerio.data.Dataset) null, true))
				.getMessage().endsWith("The argument is null."));
		DatasetVector table = TestData.datasource(workspace).getDatasets().create(new DatasetVectorInfo("Table", DatasetType.TABULAR));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> layers.add(table, true)).getMessage()
				.endsWith("The dataset type cannot be TABULAR."));
		// A second workspace() call gives a separate workspace, so its Cities dataset does not
		// belong to this map.
		DatasetVector elsewhere = TestData.dataset(TestData.workspace(), "Cities");
		assertTrue(assertThrows(IllegalArgumentException.class, () -> layers.add(elsewhere, true)).getMessage()
				.endsWith("The dataset must belong to the workspace of the map."));
		assertTrue(assertThrows(IllegalArgumentException.class,
				() -> layers.add(TestData.datasource(workspace).getDatasets().get("Elevation"),
						ThemeUnique.makeDefault(dataset("Cities"), "NAME"), true)).getMessage()
				.endsWith("The dataset type does not match the theme."));
		// With 3 layers, index 4 is past the end and is rejected with IllegalArgumentException,
		// while moveTo(0, 3) throws IndexOutOfBoundsException.
		assertTrue(assertThrows(IllegalArgumentException.class, () -> layers.insert(4, dataset("Cities"))).getMessage()
				.endsWith("The index is out of bounds."));
		assertTrue(assertThrows(IndexOutOfBoundsException.class, () -> layers.moveTo(0, 3)).getMessage()
				.endsWith("The index is out of bounds."));
		// Start 1 plus count 3 runs past the 3 layers.
		assertTrue(assertThrows(IllegalArgumentException.class, () -> layers.removeRange(1, 3)).getMessage()
				.endsWith("The count of layers is invalid."));
	}
}
