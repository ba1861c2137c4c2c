/*
 * Checks grid range themes built on the 0 to 99 "Elevation" grid. The test covers equal-interval
 * breaks, colour reversal, splitting and merging items, an XML round trip through a copy, and the
 * argument checks of `makeDefault`.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.Color;
import com.torrerio.data.DatasetGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeGridRangeTest {

	@Test
	public void makesAGridRangeThemeAndEditsItsRanges() {
		DatasetGrid grid = (DatasetGrid) TestData.datasource(TestData.workspace()).getDatasets().get("Elevation");
		ThemeGridRange theme = ThemeGridRange.makeDefault(grid, RangeMode.EQUALINTERVAL, 3);
		assertEquals(3, theme.getCount());
		assertEquals(RangeMode.EQUALINTERVAL, theme.getRangeMode());
		// Three equal intervals over 0..99 are about 33 wide, so the second item starts at 33.
		assertEquals(33, theme.getItem(1).getStart(), 0);
		// The largest cell value, 99, falls in the last of the three items.
		assertEquals(2, theme.indexOf(99));
		// the terrain ramp starts green
		assertEquals(0xFF1E7A1E, theme.getItem(0).getColor().getRGB());
		// Reversing the colours moves the first item's green to the last item.
		theme.reverseColor();
		assertEquals(0xFF1E7A1E, theme.getItem(2).getColor().getRGB());

		Color red = new Color(255, 0, 0);
		Color blue = new Color(0, 0, 255);
		// Splitting item 2 at 80 yields items 2 and 3. The second part starts at 80 and takes the
		// second colour, blue.
		assertTrue(theme.split(2, 80, red, "66 - 80", blue, "80 - 99"));
		assertEquals(4, theme.getCount());
		assertEquals(80, theme.getItem(3).getStart(), 0);
		assertEquals(0xFF0000FF, theme.getItem(3).getColor().getRGB());
		double end = theme.getItem(3).getEnd();
		// Merging two items from index 2 joins the halves again. The merged item keeps the end of
		// the later part.
		assertTrue(theme.merge(2, 2, red, "66 - 99"));
		assertEquals(3, theme.getCount());
		assertEquals(end, theme.getItem(2).getEnd(), 0);

		ThemeGridRange read = new ThemeGridRange();
		// Serialising a copy checks that the copy constructor carries the edited items and
		// captions.
		assertTrue(read.fromXML(new ThemeGridRange(theme).toXML()));
		assertEquals("66 - 99", read.getItem(2).getCaption());

		// Quantile breaks are rejected for grids, and so is a count of zero.
		assertThrows(IllegalArgumentException.class, () -> ThemeGridRange.makeDefault(grid, RangeMode.QUANTILE, 3));
		assertThrows(IllegalArgumentException.class, () -> ThemeGridRange.makeDefault(grid, RangeMode.LOGARITHM, 0));
	}
}
