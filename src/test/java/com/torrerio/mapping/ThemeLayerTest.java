/*
 * Checks that a map layer shows a private copy of its theme. The test adds a unique-values theme
 * over Countries and fires the layers listener once. It then renders the map to an image and
 * compares pixel colours with the theme's item styles, and finally checks that a theme and a
 * dataset of mismatched kinds are refused.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetImage;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.EncodeType;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeLayerTest {

	@Test
	public void aLayerShowsItsTheme() {
		Workspace workspace = TestData.workspace();
		Map map = new Map(workspace);
		List<Layer> added = new ArrayList<Layer>();
		// The listener only records added layers, so the test can check that exactly one add event
		// fired.
		map.getLayers().setLayersStateListener(new LayersStateListener() {
			public void layerAdded(Layer layer) {
				added.add(layer);
			}

			public void layerRemoved(Layer layer) {
			}
		});
		DatasetVector countries = TestData.dataset(workspace, "Countries");
		// East, North, South
		ThemeUnique unique = ThemeUnique.makeDefault(countries, "NAME");
		// Item 1 is North, so North is hidden before the layer is made.
		unique.getItem(1).setVisible(false);
		Layer layer = map.getLayers().add(countries, unique, true);
		assertEquals(1, added.size());
		assertEquals(layer, added.get(0));
		// Clearing the original theme leaves the layer's theme with three items, so the layer
		// holds its own copy.
		ThemeUnique shown = (ThemeUnique) layer.getTheme();
		assertEquals(ThemeType.UNIQUE, shown.getType());
		unique.clear();
		assertEquals(3, shown.getCount());

		DatasetImage shot = map.outputMapToDatasetImage(TestData.datasource(workspace), "Shot", 1,
				new Rectangle2D(0, 0, 100, 100), EncodeType.NONE);
		// Pixel rows count down from the top of the 100 x 100 image. Pixel (75, 75) is map point
		// (75, 25), inside East, which is item 0.
		assertEquals(shown.getItem(0).getStyle().getFillForeColor().getRGB(), shot.getPixel(75, 75));
		// Pixel (25, 75) is map point (25, 25), inside South, which is item 2.
		assertEquals(shown.getItem(2).getStyle().getFillForeColor().getRGB(), shot.getPixel(25, 75));
		// Pixel (50, 25) is map point (50, 75), inside the hidden North, so the background stays
		// white.
		assertEquals(0xFFFFFFFF, shot.getPixel(50, 25));
		// East now matches no item, and the hidden default style draws nothing.
		shown.remove(0);
		shown.setDefaultStyleVisible(false);
		// The image is written under a new name, "Shot2", next to the first one.
		shot = map.outputMapToDatasetImage(TestData.datasource(workspace), "Shot2", 1,
				new Rectangle2D(0, 0, 100, 100), EncodeType.NONE);
		assertEquals(0xFFFFFFFF, shot.getPixel(75, 75));

		DatasetGrid grid = (DatasetGrid) TestData.datasource(workspace).getDatasets().get("Elevation");
		ThemeGridRange gridRange = ThemeGridRange.makeDefault(grid, RangeMode.EQUALINTERVAL, 2);
		DatasetVector cities = TestData.dataset(workspace, "Cities");
		// A grid range theme cannot go on a point dataset, and a unique-values theme cannot go on
		// a grid.
		assertThrows(IllegalArgumentException.class, () -> map.getLayers().add(cities, gridRange, true));
		assertThrows(IllegalArgumentException.class, () -> map.getLayers().add(grid, shown, true));
	}
}
