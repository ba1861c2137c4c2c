/*
 * Checks unique-values themes. The first test builds one from the Cities names and edits it:
 * adding, rejecting duplicates, inserting, removing, reversing styles, default style, copy, XML
 * and disposal of the native handle. The second builds a colour theme over Countries from a
 * two-colour list and checks which datasets and fields `makeDefault` refuses.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.Color;
import com.torrerio.data.Colors;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeUniqueTest {

	@Test
	public void makesAUniqueValuesThemeAndEditsItsItems() {
		Workspace workspace = TestData.workspace();
		ThemeUnique theme = ThemeUnique.makeDefault(TestData.dataset(workspace, "Cities"), "NAME");
		// Each of the five NAME values A to E gets one item, in sorted order, so "C" sits at index
		// 2.
		assertEquals(5, theme.getCount());
		assertEquals("C", theme.getItem(2).getUnique());
		assertEquals(2, theme.indexOf("C"));
		// yellow to red along the gradient
		assertEquals(0xFFFFFF00, theme.getItem(0).getStyle().getFillForeColor().getRGB());
		assertEquals(0xFFFF0000, theme.getItem(4).getStyle().getFillForeColor().getRGB());

		ThemeUniqueItem item = new ThemeUniqueItem();
		item.setUnique("F");
		item.setCaption("Far");
		// `add` returns the new item's index; a second add of the same value is refused with -1.
		assertEquals(5, theme.add(item));
		assertEquals(-1, theme.add(item));
		item.setUnique("0");
		assertTrue(theme.insert(0, item));
		assertEquals("A", theme.getItem(1).getUnique());
		assertTrue(theme.remove(0));
		// After the remove, the six items are A to E and F. Reversing swaps index i with 5 - i, so
		// item 1 (A) takes E's red.
		theme.reverseStyle();
		assertEquals(0xFFFF0000, theme.getItem(1).getStyle().getFillForeColor().getRGB());

		GeoStyle green = new GeoStyle();
		green.setFillForeColor(new Color(0, 255, 0));
		GeoStyle defaultStyle = theme.getDefaultStyle();
		theme.setDefaultStyle(green);
		// The default style fetched earlier now reads green, so `setDefaultStyle` writes into the
		// object the theme already holds.
		assertEquals(0xFF00FF00, defaultStyle.getFillForeColor().getRGB());

		ThemeUnique copy = new ThemeUnique(theme);
		copy.clear();
		assertEquals(6, theme.getCount());
		ThemeUnique read = new ThemeUnique();
		assertTrue(read.fromXML(theme.toXML()));
		assertEquals(6, read.getCount());
		assertEquals("Far", read.getItem(5).getCaption());
		assertEquals("NAME", read.getUniqueExpression());
		assertEquals(0xFF00FF00, read.getDefaultStyle().getFillForeColor().getRGB());
		// XML written by a unique-values theme is refused by a range theme.
		assertFalse(new ThemeRange().fromXML(theme.toXML()));

		long handle = theme.getHandle();
		theme.dispose();
		// Disposing removes the theme's handle from the handle registry. The second `dispose` must
		// return without throwing.
		assertNull(InternalHandle.lookup(handle));
		theme.dispose();
	}

	@Test
	public void fourColourMapAndFailures() {
		Workspace workspace = TestData.workspace();
		DatasetVector countries = TestData.dataset(workspace, "Countries");
		Colors colors = new Colors();
		colors.addRange(new Color[] { new Color(255, 0, 0), new Color(0, 0, 255) });
		// Given a colour list, `makeDefault` colours the regions from it and stores each region's
		// colour in the named field.
		ThemeUnique theme = ThemeUnique.makeDefault(countries, "COLOR", colors);
		// the missing colour field is made as an integer field
		assertEquals(FieldType.INT32, countries.getFieldInfos().get("COLOR").getType());
		assertEquals(3, theme.getCount());
		// The three regions take the two colours in turn, starting with red.
		assertEquals(0xFFFF0000, theme.getItem(0).getStyle().getFillForeColor().getRGB());
		assertEquals(0xFF0000FF, theme.getItem(1).getStyle().getFillForeColor().getRGB());
		// The colour list passed in still holds its two colours after `makeDefault` has used it.
		assertEquals(2, colors.getCount());

		DatasetVector cities = TestData.dataset(workspace, "Cities");
		// The colour form is refused for a point dataset, for the existing text field NAME, and
		// for SmID.
		assertThrows(IllegalArgumentException.class, () -> ThemeUnique.makeDefault(cities, "COLOR", colors));
		assertThrows(IllegalArgumentException.class, () -> ThemeUnique.makeDefault(countries, "NAME", colors));
		assertThrows(IllegalArgumentException.class, () -> ThemeUnique.makeDefault(countries, "SmID", colors));
		// Without a colour list, a field that does not exist gives null instead of an exception.
		assertNull(ThemeUnique.makeDefault(cities, "NOSUCH"));
		assertEquals(-1, theme.indexOf(" "));
	}
}
