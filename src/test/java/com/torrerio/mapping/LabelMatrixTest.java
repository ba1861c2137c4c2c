/*
 * Checks that a label matrix holds its cells by value. A cell set into the matrix ignores later
 * edits to its source theme. A theme given a copied matrix owns cells parented to that theme and
 * unaffected by the original. A cell fetched before a resize stops reading.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelMatrixTest {

	@Test
	public void aLabelThemeShowsACopyOfAMatrix() {
		ThemeLabel theme = new ThemeLabel();
		assertNull(theme.getLabels());
		LabelMatrix matrix = new LabelMatrix(2, 1);
		ThemeLabel name = new ThemeLabel();
		name.setLabelExpression("NAME");
		LabelMatrixImageCell image = new LabelMatrixImageCell();
		image.setPathField("ICON");
		matrix.set(0, 0, name);
		matrix.set(1, 0, image);
		// The source theme is changed after being set, yet the matrix still reads "NAME", so set
		// stored a copy.
		name.setLabelExpression("POP");
		assertEquals("NAME", ((ThemeLabel) matrix.get(0, 0)).getLabelExpression());

		// The theme gets a copy of the matrix, so clearing the original at the next steps leaves
		// the theme's labels intact.
		theme.setLabels(new LabelMatrix(matrix));
		LabelMatrix labels = theme.getLabels();
		assertEquals(2, labels.getColumnCount());
		ThemeLabel cell = (ThemeLabel) labels.get(0, 0);
		assertEquals("NAME", cell.getLabelExpression());
		assertSame(theme, cell.getParent());
		assertEquals("ICON", ((LabelMatrixImageCell) labels.get(1, 0)).getPathField());
		matrix.set(0, 0, null);
		assertNull(matrix.get(0, 0));
		assertEquals("NAME", ((ThemeLabel) labels.get(0, 0)).getLabelExpression());
		theme.setLabels(null);
		assertNull(theme.getLabels());

		// A cell held from before a resize is detached, not left on the freed native cell.
		LabelMatrixImageCell held = (LabelMatrixImageCell) matrix.get(1, 0);
		// Growing from 2 by 1 to 3 by 1 invalidates the handle fetched earlier; reading it throws
		// instead of touching a freed cell.
		matrix.setSize(3, 1);
		assertThrows(IllegalStateException.class, () -> held.getPathField());
	}
}
