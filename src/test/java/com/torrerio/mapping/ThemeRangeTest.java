/*
 * Checks range themes built on the Cities POP values 100, 200, 300, 400 and 500. The first test
 * covers equal-interval breaks, captions, splitting, merging, adding items at both ends, copy
 * independence and XML. The second covers the custom-interval and quantile modes, half-open lookup
 * and the argument checks of each edit.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.Color;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeRangeTest {

	@Test
	public void makesARangeThemeAndEditsItsSegments() {
		DatasetVector cities = TestData.dataset(TestData.workspace(), "Cities");
		ThemeRange theme = ThemeRange.makeDefault(cities, "POP", RangeMode.EQUALINTERVAL, 4);
		assertEquals(4, theme.getCount());
		assertEquals(RangeMode.EQUALINTERVAL, theme.getRangeMode());
		// With four 100-wide intervals the first item spans 100 to 200, and its caption is made
		// from those bounds.
		assertEquals("100 - 200", theme.getItem(0).getCaption());
		assertEquals(300, theme.getItem(2).getStart(), 0);
		// the largest value lies in the last segment
		assertEquals(3, theme.indexOf(500));

		GeoStyle red = new GeoStyle();
		red.setFillForeColor(new Color(255, 0, 0));
		// Splitting item 0 at 150 gives 100-150 and 150-200, so the count goes from 4 to 5.
		assertTrue(theme.split(0, 150, red, "100 - 150", red, "150 - 200"));
		assertEquals(5, theme.getCount());
		assertEquals(150, theme.getItem(1).getStart(), 0);
		assertEquals("150 - 200", theme.getItem(1).getCaption());
		// Merging two items from index 0 joins them back into 100-200, and the count returns to 4.
		assertTrue(theme.merge(0, 2, red, "100 - 200"));
		assertEquals(4, theme.getCount());
		assertEquals(200, theme.getItem(0).getEnd(), 0);

		ThemeRangeItem head = new ThemeRangeItem();
		head.setEnd(100);
		head.setCaption("0 - 100");
		// The new head ends at 100, which matches the first item's start, so it is accepted.
		assertTrue(theme.addToHead(head));
		ThemeRangeItem tail = new ThemeRangeItem();
		// The tail must start where the current last item ends.
		tail.setStart(theme.getItem(4).getEnd());
		tail.setEnd(1000);
		assertTrue(theme.addToTail(tail));
		assertEquals(6, theme.getCount());
		assertEquals("0 - 100", theme.getItem(0).getCaption());
		// After the head is added, the merged red item has moved to index 1.
		assertEquals(0xFFFF0000, theme.getItem(1).getStyle().getFillForeColor().getRGB());
		assertEquals(1000, theme.getItem(5).getEnd(), 0);

		ThemeRange copy = new ThemeRange(theme);
		// Clearing the copy leaves the original's six items, so the copy constructor does not
		// share the item list.
		copy.clear();
		assertEquals(6, theme.getCount());
		ThemeRange read = new ThemeRange();
		assertTrue(read.fromXML(theme.toXML()));
		assertEquals(6, read.getCount());
		assertEquals(RangeMode.EQUALINTERVAL, read.getRangeMode());
	}

	@Test
	public void rangeModesHalfOpenRangesAndTheEnds() {
		DatasetVector cities = TestData.dataset(TestData.workspace(), "Cities");
		assertThrows(IllegalArgumentException.class, () -> ThemeRange.makeDefault(cities, "POP", RangeMode.QUANTILE, 0));
		assertThrows(IllegalArgumentException.class, () -> ThemeRange.makeDefault(cities, "POP", RangeMode.CUSTOMINTERVAL, -1));
		// A custom interval of 0 gives null rather than an exception, while a negative interval
		// throws.
		assertNull(ThemeRange.makeDefault(cities, "POP", RangeMode.CUSTOMINTERVAL, 0));
		// Steps of 150 from 100 give 100-250, 250-400 and 400-550, which is three items ending at
		// 550.
		ThemeRange custom = ThemeRange.makeDefault(cities, "POP", RangeMode.CUSTOMINTERVAL, 150);
		assertEquals(150, custom.getCustomInterval(), 0);
		assertEquals(3, custom.getCount());
		assertEquals(550, custom.getItem(2).getEnd(), 0);

		ThemeRange theme = ThemeRange.makeDefault(cities, "POP", RangeMode.QUANTILE, 2);
		// Two quantiles of the five values break at the middle value, 300.
		assertEquals(300, theme.getItem(1).getStart(), 0);
		// Ranges are half-open. A start value belongs to its item, but the last item's end matches
		// no item and returns -1.
		assertEquals(1, theme.indexOf(300));
		assertEquals(-1, theme.indexOf(theme.getItem(1).getEnd()));

		GeoStyle style = new GeoStyle();
		double end = theme.getItem(1).getEnd();
		// The split value must lie strictly inside the item, so the item's own end is refused.
		assertThrows(IllegalArgumentException.class, () -> theme.split(1, end, style, "a", style, "b"));
		assertThrows(IndexOutOfBoundsException.class, () -> theme.split(2, 400, style, "a", style, "b"));
		// Merging two items from index 1 would run past the last item, so it is refused.
		assertThrows(IllegalArgumentException.class, () -> theme.merge(1, 2, style, "all"));
		assertTrue(theme.merge(0, 2, style, "all"));
		assertEquals(1, theme.getCount());
		assertEquals(end, theme.getItem(0).getEnd(), 0);
		ThemeRangeItem item = new ThemeRangeItem();
		item.setEnd(50);
		// The new head's end, 50, does not meet the first start, 100, so a plain `addToHead`
		// throws.
		assertThrows(IllegalArgumentException.class, () -> theme.addToHead(item));
		// With the second argument true the item is accepted and its end is moved to 100 to close
		// the gap.
		assertTrue(theme.addToHead(item, true));
		assertEquals(100, item.getEnd(), 0);
		// The value 0 now falls in the added head item.
		assertEquals(0, theme.indexOf(0));
	}
}
