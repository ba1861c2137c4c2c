/*
 * Checks label themes, first as a plain style holder and then as a range theme built on the Cities
 * POP field (100 to 500). The test covers style setters, the along-line defaults, mixed text
 * styles, `toString`, splitting and merging ranges, and an XML round trip.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeLabelTest {

	@Test
	public void labelThemeStylesLayoutAndRanges() {
		ThemeLabel theme = new ThemeLabel();
		theme.setLabelExpression("NAME");
		TextStyle big = new TextStyle();
		big.setFontHeight(12);
		// The style fetched before the setter shows font height 12 afterwards, so
		// `setUniformStyle` copies its values into the style object the theme already holds.
		TextStyle uniform = theme.getUniformStyle();
		theme.setUniformStyle(big);
		assertEquals(12, uniform.getFontHeight(), 0);
		theme.setBackShape(LabelBackShape.RECT);
		theme.setAlongLine(true);
		// The spacing ratio along lines reads 1.1 without ever being set.
		assertEquals(1.1, theme.getAlongLineSpaceRatio(), 0);
		theme.setNumericPrecision(2);
		assertEquals(2, theme.getNumericPrecision());
		MixedTextStyle mixed = new MixedTextStyle();
		mixed.setSeparator("/");
		mixed.setStyles(new TextStyle[] { big });
		theme.setUniformMixedStyle(mixed);
		assertEquals("/", theme.getUniformMixedStyle().getSeparator());
		assertEquals(12, theme.getUniformMixedStyle().getStyles()[0].getFontHeight(), 0);
		assertTrue(theme.toString().contains("BackShape = RECT"));

		DatasetVector cities = TestData.dataset(TestData.workspace(), "Cities");
		// Four equal intervals over 100..500 are 100 wide: 100, 200, 300, 400 and a last break
		// just above 500.
		ThemeLabel ranges = ThemeLabel.makeDefault(cities, "POP", RangeMode.EQUALINTERVAL, 4);
		assertEquals(RangeMode.EQUALINTERVAL, ranges.getRangeMode());
		assertEquals(4, ranges.getCount());
		// the last break lies just above 500 and is not cut to a whole number
		assertEquals(3, ranges.indexOf(500.05));
		// Each part of a split keeps the text style it is given, here the 12-point one.
		assertTrue(ranges.split(0, 150, big, "100 - 150", big, "150 - 200"));
		assertEquals(12, ranges.getItem(1).getStyle().getFontHeight(), 0);
		// The split made five items; merging the first two brings the count back to four.
		assertTrue(ranges.merge(0, 2, big, "100 - 200"));
		ThemeLabel read = new ThemeLabel();
		assertTrue(read.fromXML(ranges.toXML()));
		assertEquals(4, read.getCount());
		// `makeDefault` uses the field name as the label expression, and the XML round trip keeps
		// it.
		assertEquals("POP", read.getLabelExpression());
	}
}
