// Engine stand-in: the themes as the engine keeps them (unique values, ranges, labels, grid ranges),
// label matrices and their cells; themes made from a dataset's records or a grid's cells, written
// to and read from XML, and the style a themed layer's record is drawn in.
package com.torrerio.mapping;

import com.torrerio.data.Color;
import com.torrerio.data.ColorGradientType;
import com.torrerio.data.Colors;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.TextStyle;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class EngineThemes {

	static final int UNIQUE = EnumHelper.toUgcValue(ThemeType.UNIQUE);
	static final int RANGE = EnumHelper.toUgcValue(ThemeType.RANGE);
	static final int LABEL = EnumHelper.toUgcValue(ThemeType.LABEL);
	static final int GRIDRANGE = EnumHelper.toUgcValue(ThemeType.GRIDRANGE);

	/**
	 * Precision of a new range theme, and of the breaks of label and grid range themes, which are
	 * made without one.
	 */
	static final double DEFAULT_PRECISION = 0.1;

	/**
	 * The style of records whose item is hidden: nothing is drawn.
	 */
	private static GeoStyle hidden;

	/**
	 * An item of a theme: a unique value's item, or the segment between two breaks.
	 */
	static class ItemData {
		String unique = "";
		String caption = "";
		boolean visible = true;
		/**
		 * The item's own GeoStyle (unique and range themes) or TextStyle (label themes); null in a
		 * grid range theme, whose items have a colour.
		 */
		InternalHandleDisposable style;
		int color;
	}

	/**
	 * A theme behind a handle.
	 */
	static class ThemeData {
		final int type;
		final long handle;
		/**
		 * Plain settings by name: String, Boolean, Integer or Double; absent ones read as "",
		 * false, 0.
		 */
		final LinkedHashMap<String, Object> props = new LinkedHashMap<String, Object>();
		/**
		 * Break values of a range, label or grid range theme: n breaks bound n - 1 items.
		 */
		final ArrayList<Double> breaks = new ArrayList<Double>();
		final ArrayList<ItemData> items = new ArrayList<ItemData>();
		/**
		 * Styles the theme owns, by name; a set copies into them, so their handles stay.
		 */
		final LinkedHashMap<String, InternalHandleDisposable> styles = new LinkedHashMap<String, InternalHandleDisposable>();
		ArrayList<TextStyle> mixedStyles = new ArrayList<TextStyle>();
		int[] mixedSplitIndexes = new int[0];
		/**
		 * The label matrix the label theme owns, 0 for none.
		 */
		long matrix;

		ThemeData(int type) {
			this.type = type;
			handle = InternalHandle.register(this);
			reset();
		}

		/**
		 * Back to the settings of a new theme: no items, default values and styles.
		 */
		void reset() {
			props.clear();
			clearItems();
			if (type == UNIQUE) {
				props.put("DefaultStyleVisible", true);
				resetStyle("Default", false);
			} else if (type == RANGE) {
				props.put("Precision", DEFAULT_PRECISION);
			} else if (type == LABEL) {
				props.put("MaxLabelLength", 256);
				props.put("AlongLineSpaceRatio", 1.1);
				resetStyle("Back", false);
				resetStyle("LeaderLine", false);
				resetStyle("Uniform", true);
				resetStyle("MixedDefault", true);
				setMixedStyles(new long[0]);
				mixedSplitIndexes = new int[0];
				setMatrix(0);
			} else if (type == GRIDRANGE) {
				props.put("SpecialValue", -9999);
			}
			if (type != UNIQUE) {
				props.put("Mode", EnumHelper.toUgcValue(RangeMode.NONE));
			}
		}

		private void resetStyle(String name, boolean text) {
			InternalHandleDisposable style = text ? new TextStyle() : new GeoStyle();
			styles.put(name, copyStyle(style.getHandle(), styles.get(name), text));
			style.dispose();
		}

		String str(String name) {
			Object value = props.get(name);
			return value == null ? "" : (String) value;
		}

		boolean bool(String name) {
			Object value = props.get(name);
			return value != null && (Boolean) value;
		}

		int integer(String name) {
			Object value = props.get(name);
			return value == null ? 0 : (Integer) value;
		}

		double dbl(String name) {
			Object value = props.get(name);
			return value == null ? 0 : (Double) value;
		}

		void set(String name, Object value) {
			props.put(name, value);
		}

		long style(String name) {
			return styles.get(name).getHandle();
		}

		/**
		 * Copies the style behind styleHandle into the named style.
		 */
		void setStyle(String name, long styleHandle) {
			copyStyle(styleHandle, styles.get(name), styles.get(name) instanceof TextStyle);
		}

		boolean isText() {
			return type == LABEL;
		}

		/**
		 * A new item holding a copy of the style behind styleHandle (none for a grid range theme).
		 */
		ItemData newItem(String caption, boolean visible, long styleHandle, int color) {
			ItemData item = new ItemData();
			item.caption = caption == null ? "" : caption;
			item.visible = visible;
			item.color = color;
			if (type != GRIDRANGE) {
				item.style = copyStyle(styleHandle, null, isText());
			}
			return item;
		}

		/**
		 * Gives the item the style behind styleHandle (copied into its own) or the colour, and the
		 * caption.
		 */
		void restyle(ItemData item, long styleHandle, int color, String caption) {
			if (item.style != null) {
				copyStyle(styleHandle, item.style, isText());
			}
			item.color = color;
			item.caption = caption == null ? "" : caption;
		}

		void clearItems() {
			for (ItemData item : items) {
				if (item.style != null) {
					item.style.dispose();
				}
			}
			items.clear();
			breaks.clear();
		}

		int indexOfUnique(String unique) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).unique.equals(unique)) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Inserts a unique item at index; false when the value is taken or the index is out of
		 * range.
		 */
		boolean insertUnique(int index, String unique, boolean visible, String caption, long styleHandle) {
			if (index < 0 || index > items.size() || unique == null || indexOfUnique(unique) != -1) {
				return false;
			}
			ItemData item = newItem(caption, visible, styleHandle, 0);
			item.unique = unique;
			items.add(index, item);
			return true;
		}

		boolean removeItem(int index) {
			if (index < 0 || index >= items.size()) {
				return false;
			}
			ItemData item = items.remove(index);
			if (item.style != null) {
				item.style.dispose();
			}
			return true;
		}

		/**
		 * The segment [break i, break i + 1) holding value, or -1.
		 */
		int indexOfValue(double value) {
			for (int i = 0; i + 1 < breaks.size(); i++) {
				if (breaks.get(i) <= value && value < breaks.get(i + 1)) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Adds a segment before the first break (from start) or after the last one (to end); an
		 * empty theme takes [start, end).
		 */
		boolean addSegment(boolean head, String caption, boolean visible, long styleHandle, int color, double start,
				double end) {
			if (breaks.size() < 2) {
				if (!(start < end)) {
					return false;
				}
				clearItems();
				breaks.add(start);
				breaks.add(end);
				items.add(newItem(caption, visible, styleHandle, color));
			} else if (head) {
				if (!(start < breaks.get(0))) {
					return false;
				}
				breaks.add(0, start);
				items.add(0, newItem(caption, visible, styleHandle, color));
			} else {
				if (!(end > breaks.get(breaks.size() - 1))) {
					return false;
				}
				breaks.add(end);
				items.add(newItem(caption, visible, styleHandle, color));
			}
			return true;
		}

		/**
		 * Splits segment index at value: the segment keeps the left part, the new segment after it
		 * is the right part.
		 */
		boolean split(int index, double value, long leftStyle, int leftColor, String leftCaption, long rightStyle,
				int rightColor, String rightCaption) {
			if (index < 0 || index >= items.size() || !(breaks.get(index) < value && value < breaks.get(index + 1))) {
				return false;
			}
			ItemData left = items.get(index);
			restyle(left, leftStyle, leftColor, leftCaption);
			ItemData right = newItem(rightCaption, left.visible, rightStyle, rightColor);
			breaks.add(index + 1, value);
			items.add(index + 1, right);
			return true;
		}

		/**
		 * Merges count segments from index into the first of them.
		 */
		boolean merge(int index, int count, long styleHandle, int color, String caption) {
			if (index < 0 || count < 1 || index + count > items.size()) {
				return false;
			}
			for (int i = 1; i < count; i++) {
				breaks.remove(index + 1);
				removeItem(index + 1);
			}
			restyle(items.get(index), styleHandle, color, caption);
			return true;
		}

		/**
		 * Reverses the order of the items' styles or colours; each item keeps its own style object.
		 */
		void reverseStyles() {
			int n = items.size();
			ArrayList<InternalHandleDisposable> copies = new ArrayList<InternalHandleDisposable>();
			int[] colors = new int[n];
			for (int i = 0; i < n; i++) {
				ItemData item = items.get(n - 1 - i);
				copies.add(item.style == null ? null : copyStyle(item.style.getHandle(), null, isText()));
				colors[i] = item.color;
			}
			for (int i = 0; i < n; i++) {
				ItemData item = items.get(i);
				item.color = colors[i];
				if (item.style != null) {
					copyStyle(copies.get(i).getHandle(), item.style, isText());
					copies.get(i).dispose();
				}
			}
		}

		void setMixedStyles(long[] styleHandles) {
			ArrayList<TextStyle> copies = new ArrayList<TextStyle>();
			for (long h : styleHandles) {
				copies.add((TextStyle) copyStyle(h, null, true));
			}
			for (TextStyle style : mixedStyles) {
				style.dispose();
			}
			mixedStyles = copies;
		}

		long[] mixedStyleHandles() {
			long[] handles = new long[mixedStyles.size()];
			for (int i = 0; i < handles.length; i++) {
				handles[i] = mixedStyles.get(i).getHandle();
			}
			return handles;
		}

		/**
		 * Keeps a copy of the matrix behind matrixHandle (none for 0); returns the copy's handle.
		 */
		long setMatrix(long matrixHandle) {
			MatrixData old = MatrixData.get(matrix);
			if (old != null) {
				old.delete();
			}
			MatrixData source = MatrixData.get(matrixHandle);
			matrix = source == null ? 0 : source.copy().handle;
			return matrix;
		}

		/**
		 * A new theme with copies of everything this one has.
		 */
		ThemeData copy() {
			ThemeData copy = new ThemeData(type);
			copy.assign(this, true);
			return copy;
		}

		/**
		 * Takes source's settings, breaks, items and styles; with copy false (loading XML) the items
		 * are moved and the label matrix, which XML leaves out, is kept.
		 */
		void assign(ThemeData source, boolean copy) {
			props.clear();
			props.putAll(source.props);
			clearItems();
			breaks.addAll(source.breaks);
			for (ItemData from : source.items) {
				ItemData item = from;
				if (copy) {
					item = newItem(from.caption, from.visible, from.style == null ? 0 : from.style.getHandle(), from.color);
					item.unique = from.unique;
				}
				items.add(item);
			}
			if (!copy) {
				source.items.clear();
			}
			for (Map.Entry<String, InternalHandleDisposable> e : source.styles.entrySet()) {
				setStyle(e.getKey(), e.getValue().getHandle());
			}
			setMixedStyles(source.mixedStyleHandles());
			mixedSplitIndexes = source.mixedSplitIndexes.clone();
			if (copy) {
				setMatrix(source.matrix);
			}
		}

		void delete() {
			clearItems();
			for (InternalHandleDisposable style : styles.values()) {
				style.dispose();
			}
			setMixedStyles(new long[0]);
			setMatrix(0);
			InternalHandle.unregister(handle);
		}

		String toXML() {
			StringBuilder xml = new StringBuilder();
			xml.append("<Theme type=\"").append(type).append("\" splitIndexes=\"");
			for (int i = 0; i < mixedSplitIndexes.length; i++) {
				xml.append(i == 0 ? "" : ",").append(mixedSplitIndexes[i]);
			}
			xml.append("\">\n");
			for (Map.Entry<String, Object> e : props.entrySet()) {
				Object v = e.getValue();
				String kind = v instanceof Boolean ? "b" : v instanceof Integer ? "i" : v instanceof Double ? "d" : "s";
				xml.append(" <Property name=\"").append(e.getKey()).append("\" kind=\"").append(kind).append("\" value=\"")
						.append(escape(v.toString())).append("\"/>\n");
			}
			for (Map.Entry<String, InternalHandleDisposable> e : styles.entrySet()) {
				xml.append(" <Style name=\"").append(e.getKey()).append("\" ").append(styleXML(e.getValue())).append("/>\n");
			}
			for (TextStyle style : mixedStyles) {
				xml.append(" <MixedStyle ").append(styleXML(style)).append("/>\n");
			}
			for (double value : breaks) {
				xml.append(" <Break value=\"").append(value).append("\"/>\n");
			}
			for (ItemData item : items) {
				xml.append(" <Item unique=\"").append(escape(item.unique)).append("\" caption=\"").append(escape(item.caption))
						.append("\" visible=\"").append(item.visible).append("\" color=\"").append(item.color).append("\" ")
						.append(item.style == null ? "" : styleXML(item.style)).append("/>\n");
			}
			return xml.append("</Theme>\n").toString();
		}

		/**
		 * Takes the settings and items written in xml by a theme of the same type.
		 */
		boolean fromXML(String xml) {
			ThemeData read = parse(xml);
			if (read == null) {
				return false;
			}
			boolean same = read.type == type;
			if (same) {
				assign(read, false);
			}
			read.delete();
			return same;
		}
	}

	/**
	 * A label matrix: columns x rows cells, each 0 or the handle of a cell the matrix owns.
	 */
	static class MatrixData {
		final long handle;
		int columns;
		int rows;
		long[][] cells = new long[0][0];

		MatrixData() {
			handle = InternalHandle.register(this);
		}

		static MatrixData get(long handle) {
			Object o = InternalHandle.lookup(handle);
			return o instanceof MatrixData ? (MatrixData) o : null;
		}

		boolean contains(int column, int row) {
			return column >= 0 && row >= 0 && column < columns && row < rows;
		}

		/**
		 * A new size; every cell is emptied.
		 */
		void setSize(int columns, int rows) {
			clearCells();
			this.columns = columns;
			this.rows = rows;
			cells = new long[columns][rows];
		}

		/**
		 * Puts a copy of the label theme or cell behind source into the cell; returns its handle.
		 */
		long set(int column, int row, long source) {
			if (!contains(column, row)) {
				return 0;
			}
			deleteCell(cells[column][row]);
			cells[column][row] = copyCell(source);
			return cells[column][row];
		}

		/**
		 * The kind of the cell: 0 a label theme, 1 a symbol cell, 2 an image cell.
		 */
		int kind(int column, int row) {
			Object cell = contains(column, row) ? InternalHandle.lookup(cells[column][row]) : null;
			return cell instanceof CellData ? ((CellData) cell).kind : 0;
		}

		MatrixData copy() {
			MatrixData copy = new MatrixData();
			copy.setSize(columns, rows);
			for (int c = 0; c < columns; c++) {
				for (int r = 0; r < rows; r++) {
					copy.cells[c][r] = copyCell(cells[c][r]);
				}
			}
			return copy;
		}

		private void clearCells() {
			for (long[] column : cells) {
				for (long cell : column) {
					deleteCell(cell);
				}
			}
		}

		void delete() {
			clearCells();
			InternalHandle.unregister(handle);
		}

		static long copyCell(long source) {
			Object o = InternalHandle.lookup(source);
			if (o instanceof ThemeData) {
				return ((ThemeData) o).copy().handle;
			} else if (o instanceof CellData) {
				CellData cell = new CellData(((CellData) o).kind);
				cell.field = ((CellData) o).field;
				return cell.handle;
			}
			return 0;
		}

		static void deleteCell(long handle) {
			Object o = InternalHandle.lookup(handle);
			if (o instanceof ThemeData) {
				((ThemeData) o).delete();
			} else if (o instanceof CellData) {
				InternalHandle.unregister(handle);
			}
		}
	}

	/**
	 * A symbol cell (kind 1, field of the symbol IDs) or image cell (kind 2, field of the image
	 * paths) of a label matrix.
	 */
	static class CellData {
		final long handle;
		final int kind;
		String field = "";

		CellData(int kind) {
			this.kind = kind;
			handle = InternalHandle.register(this);
		}

		static CellData get(long handle) {
			Object o = InternalHandle.lookup(handle);
			return o instanceof CellData ? (CellData) o : null;
		}
	}

	static ThemeData get(long handle) {
		Object o = InternalHandle.lookup(handle);
		return o instanceof ThemeData ? (ThemeData) o : null;
	}

	/**
	 * The theme of that type behind the handle, or null (a theme of another type too).
	 */
	static ThemeData get(long handle, int type) {
		ThemeData theme = get(handle);
		return theme != null && theme.type == type ? theme : null;
	}

	/**
	 * The style the theme behind themeHandle gives the recordset's current record, or null to use
	 * the layer's own style: the style of the unique value's item (else the default style), or of
	 * the range holding the value. A hidden item or default style gives a style that draws
	 * nothing. Label and grid range themes give null.
	 */
	public static GeoStyle styleFor(long themeHandle, Recordset record) {
		ThemeData theme = get(themeHandle);
		if (theme == null || record == null || record.isEOF()) {
			return null;
		}
		int index = -1;
		if (theme.type == UNIQUE) {
			Object value = record.getFieldValue(theme.str("UniqueExpression").trim());
			index = value == null ? -1 : theme.indexOfUnique(text(value));
			if (index == -1) {
				return theme.bool("DefaultStyleVisible") ? (GeoStyle) theme.styles.get("Default") : hidden();
			}
		} else if (theme.type == RANGE) {
			Object value = record.getFieldValue(theme.str("RangeExpression").trim());
			index = value instanceof Number ? theme.indexOfValue(((Number) value).doubleValue()) : -1;
		}
		if (index == -1) {
			return null;
		}
		ItemData item = theme.items.get(index);
		return item.visible ? (GeoStyle) item.style : hidden();
	}

	private static GeoStyle hidden() {
		if (hidden == null) {
			hidden = new GeoStyle();
			hidden.setLineColor(new Color(0));
			hidden.setFillOpaqueRate(0);
		}
		return hidden;
	}

	/**
	 * The theme's definition as XML, or null when there is no theme behind the handle.
	 */
	public static String toXML(long themeHandle) {
		ThemeData theme = get(themeHandle);
		return theme == null ? null : theme.toXML();
	}

	/**
	 * A new theme read from xml, or null.
	 */
	static ThemeData parse(String xml) {
		Element root;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			root = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
		ThemeData theme = null;
		try {
			int type = Integer.parseInt(root.getAttribute("type"));
			if (!root.getTagName().equals("Theme") || (type != UNIQUE && type != RANGE && type != LABEL && type != GRIDRANGE)) {
				return null;
			}
			theme = new ThemeData(type);
			theme.props.clear();
			String split = root.getAttribute("splitIndexes");
			theme.mixedSplitIndexes = split.isEmpty() ? new int[0]
					: Arrays.stream(split.split(",")).mapToInt(Integer::parseInt).toArray();
			ArrayList<TextStyle> mixed = new ArrayList<TextStyle>();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element)) {
					continue;
				}
				Element e = (Element) n;
				String tag = e.getTagName();
				if (tag.equals("Property")) {
					String kind = e.getAttribute("kind");
					String v = e.getAttribute("value");
					theme.props.put(e.getAttribute("name"), kind.equals("b") ? (Object) Boolean.valueOf(v)
							: kind.equals("i") ? (Object) Integer.valueOf(v) : kind.equals("d") ? (Object) Double.valueOf(v) : v);
				} else if (tag.equals("Style")) {
					InternalHandleDisposable style = theme.styles.get(e.getAttribute("name"));
					if (style != null) {
						readStyle(e, style);
					}
				} else if (tag.equals("MixedStyle")) {
					mixed.add((TextStyle) readStyle(e, new TextStyle()));
				} else if (tag.equals("Break")) {
					theme.breaks.add(Double.valueOf(e.getAttribute("value")));
				} else if (tag.equals("Item")) {
					ItemData item = theme.newItem(e.getAttribute("caption"), Boolean.parseBoolean(e.getAttribute("visible")), 0,
							Integer.parseInt(e.getAttribute("color")));
					item.unique = e.getAttribute("unique");
					if (item.style != null) {
						readStyle(e, item.style);
					}
					theme.items.add(item);
				}
			}
			for (TextStyle style : mixed) {
				theme.mixedStyles.add(style);
			}
			return theme;
		} catch (RuntimeException e) {
			if (theme != null) {
				theme.delete();
			}
			return null;
		}
	}

	private static String styleXML(InternalHandleDisposable style) {
		if (style instanceof TextStyle) {
			TextStyle s = (TextStyle) style;
			return "foreColor=\"" + s.getForeColor().getRGB() + "\" fontHeight=\"" + s.getFontHeight() + "\"";
		}
		GeoStyle s = (GeoStyle) style;
		return "lineColor=\"" + s.getLineColor().getRGB() + "\" lineWidth=\"" + s.getLineWidth() + "\" lineSymbolID=\""
				+ s.getLineSymbolID() + "\" fillForeColor=\"" + s.getFillForeColor().getRGB() + "\" fillOpaqueRate=\""
				+ s.getFillOpaqueRate() + "\"";
	}

	private static InternalHandleDisposable readStyle(Element e, InternalHandleDisposable style) {
		if (style instanceof TextStyle) {
			TextStyle s = (TextStyle) style;
			s.setForeColor(new Color(Integer.parseInt(e.getAttribute("foreColor"))));
			s.setFontHeight(Double.parseDouble(e.getAttribute("fontHeight")));
		} else {
			GeoStyle s = (GeoStyle) style;
			s.setLineColor(new Color(Integer.parseInt(e.getAttribute("lineColor"))));
			s.setLineWidth(Double.parseDouble(e.getAttribute("lineWidth")));
			s.setLineSymbolID(Integer.parseInt(e.getAttribute("lineSymbolID")));
			s.setFillForeColor(new Color(Integer.parseInt(e.getAttribute("fillForeColor"))));
			s.setFillOpaqueRate(Integer.parseInt(e.getAttribute("fillOpaqueRate")));
		}
		return style;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Copies the style behind from (a GeoStyle, or a TextStyle when text) into to, or into a new
	 * style when to is null; returns to.
	 */
	static InternalHandleDisposable copyStyle(long from, InternalHandleDisposable to, boolean text) {
		Object source = InternalHandle.lookup(from);
		if (text) {
			TextStyle target = to == null ? new TextStyle() : (TextStyle) to;
			if (source instanceof TextStyle) {
				TextStyle s = (TextStyle) source;
				target.setForeColor(s.getForeColor());
				target.setFontHeight(s.getFontHeight());
			}
			return target;
		}
		GeoStyle target = to == null ? new GeoStyle() : (GeoStyle) to;
		if (source instanceof GeoStyle) {
			GeoStyle s = (GeoStyle) source;
			target.setLineColor(s.getLineColor());
			target.setLineWidth(s.getLineWidth());
			target.setLineSymbolID(s.getLineSymbolID());
			target.setFillForeColor(s.getFillForeColor());
			target.setFillOpaqueRate(s.getFillOpaqueRate());
		}
		return target;
	}

	/**
	 * A value as a unique theme keeps it: numbers without a trailing ".0".
	 */
	static String text(Object value) {
		if (value instanceof Double || value instanceof Float) {
			return format(((Number) value).doubleValue());
		}
		return value.toString();
	}

	static String format(double value) {
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	static double round(double value, double precision) {
		if (precision <= 0) {
			return value;
		}
		return BigDecimal.valueOf(Math.round(value / precision)).multiply(BigDecimal.valueOf(precision)).doubleValue();
	}

	static ColorGradientType gradient(int code, ColorGradientType fallback) {
		ColorGradientType type = (ColorGradientType) EnumHelper.fromUgcValue(ColorGradientType.class, code);
		return type == null ? fallback : type;
	}

	/**
	 * The non-null values of the expression (a field name) over the dataset's records.
	 */
	static ArrayList<Object> values(DatasetVector dataset, String expression) {
		ArrayList<Object> values = new ArrayList<Object>();
		Recordset recordset = dataset.getRecordset(false, CursorType.STATIC);
		for (recordset.moveFirst(); !recordset.isEOF(); recordset.moveNext()) {
			Object value = recordset.getFieldValue(expression.trim());
			if (value != null) {
				values.add(value);
			}
		}
		recordset.dispose();
		return values;
	}

	/**
	 * A unique theme with one item per distinct value of the expression, sorted, coloured along
	 * the gradient; 0 when the dataset is not a vector one or no record has a value.
	 */
	static long makeUnique(long datasetHandle, String expression, int gradientCode) {
		Object o = InternalHandle.lookup(datasetHandle);
		if (!(o instanceof DatasetVector)) {
			return 0;
		}
		DatasetVector dataset = (DatasetVector) o;
		ArrayList<Object> values = values(dataset, expression);
		if (values.isEmpty()) {
			return 0;
		}
		boolean numbers = true;
		for (Object value : values) {
			numbers = numbers && value instanceof Number;
		}
		TreeSet<Object> distinct = new TreeSet<Object>(numbers
				? (a, b) -> Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue())
				: (a, b) -> a.toString().compareTo(b.toString()));
		distinct.addAll(values);
		ThemeData theme = new ThemeData(UNIQUE);
		theme.set("UniqueExpression", expression);
		Colors colors = Colors.makeGradient(distinct.size(), gradient(gradientCode, ColorGradientType.YELLOWRED));
		int i = 0;
		for (Object value : distinct) {
			ItemData item = new ItemData();
			item.unique = text(value);
			item.caption = item.unique;
			item.style = colored(colors.get(i++), dataset.getType());
			theme.items.add(item);
		}
		return theme.handle;
	}

	/**
	 * A style in the colour: the fill of regions, the line (and fill) of points and lines.
	 */
	static GeoStyle colored(Color color, DatasetType type) {
		GeoStyle style = new GeoStyle();
		style.setFillForeColor(color);
		if (!type.equals(DatasetType.REGION)) {
			style.setLineColor(color);
		}
		return style;
	}

	/**
	 * Writes colour numbers 1 to 4 into the field so that regions whose bounds meet differ.
	 */
	static boolean makeFourColor(long datasetHandle, String field) {
		Object o = InternalHandle.lookup(datasetHandle);
		if (!(o instanceof DatasetVector) || ((DatasetVector) o).getFieldInfos().get(field) == null) {
			return false;
		}
		Recordset recordset = ((DatasetVector) o).getRecordset(false, CursorType.DYNAMIC);
		ArrayList<Rectangle2D> bounds = new ArrayList<Rectangle2D>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		for (recordset.moveFirst(); !recordset.isEOF(); recordset.moveNext()) {
			Geometry geometry = recordset.getGeometry();
			Rectangle2D b = geometry == null ? null : geometry.getBounds();
			if (geometry != null) {
				geometry.dispose();
			}
			boolean[] used = new boolean[5];
			for (int j = 0; j < bounds.size(); j++) {
				Rectangle2D other = bounds.get(j);
				if (b != null && other != null && b.getLeft() <= other.getRight() && other.getLeft() <= b.getRight()
						&& b.getBottom() <= other.getTop() && other.getBottom() <= b.getTop()) {
					used[colors.get(j)] = true;
				}
			}
			int color = 1;
			while (color <= 4 && used[color]) {
				color++;
			}
			if (color > 4) {
				color = bounds.size() % 4 + 1;
			}
			bounds.add(b);
			colors.add(color);
			recordset.edit();
			recordset.setFieldValue(field, color);
			recordset.update();
		}
		recordset.dispose();
		return true;
	}

	/**
	 * The number values of the expression over the dataset's records, or null when the dataset is
	 * not a vector one or a value is not a number.
	 */
	static double[] numbers(long datasetHandle, String expression) {
		Object o = InternalHandle.lookup(datasetHandle);
		if (!(o instanceof DatasetVector)) {
			return null;
		}
		ArrayList<Object> values = values((DatasetVector) o, expression);
		double[] numbers = new double[values.size()];
		for (int i = 0; i < numbers.length; i++) {
			if (!(values.get(i) instanceof Number)) {
				return null;
			}
			numbers[i] = ((Number) values.get(i)).doubleValue();
		}
		return numbers;
	}

	/**
	 * The values of the grid's cells that hold one, or null when it is not a grid.
	 */
	static double[] cells(long datasetHandle) {
		Object o = InternalHandle.lookup(datasetHandle);
		if (!(o instanceof DatasetGrid)) {
			return null;
		}
		DatasetGrid grid = (DatasetGrid) o;
		double[] values = new double[grid.getWidth() * grid.getHeight()];
		int n = 0;
		for (int row = 0; row < grid.getHeight(); row++) {
			for (int column = 0; column < grid.getWidth(); column++) {
				double value = grid.getValue(column, row);
				if (value != grid.getNoValue()) {
					values[n++] = value;
				}
			}
		}
		return Arrays.copyOf(values, n);
	}

	/**
	 * The break values for the range mode and its parameter (number of ranges, or the interval of
	 * CUSTOMINTERVAL) over the values, rounded to the precision; the last break lies above the
	 * largest value, so every value is in a half-open range. Null when no ranges can be made.
	 */
	static ArrayList<Double> breaks(double[] values, int mode, double parameter, double precision) {
		if (values == null || values.length == 0) {
			return null;
		}
		double[] sorted = values.clone();
		Arrays.sort(sorted);
		double min = sorted[0];
		double max = sorted[sorted.length - 1];
		int n = (int) parameter;
		ArrayList<Double> breaks = new ArrayList<Double>();
		if (mode == EnumHelper.toUgcValue(RangeMode.EQUALINTERVAL) && n >= 1) {
			for (int i = 0; i <= n; i++) {
				breaks.add(min + i * (max - min) / n);
			}
		} else if (mode == EnumHelper.toUgcValue(RangeMode.SQUAREROOT) && n >= 1 && min >= 0) {
			for (int i = 0; i <= n; i++) {
				double root = Math.sqrt(min) + i * (Math.sqrt(max) - Math.sqrt(min)) / n;
				breaks.add(root * root);
			}
		} else if (mode == EnumHelper.toUgcValue(RangeMode.LOGARITHM) && n >= 1 && min > 0) {
			for (int i = 0; i <= n; i++) {
				breaks.add(Math.pow(10, Math.log10(min) + i * (Math.log10(max) - Math.log10(min)) / n));
			}
		} else if (mode == EnumHelper.toUgcValue(RangeMode.QUANTILE) && n >= 1) {
			for (int i = 0; i < n; i++) {
				breaks.add(sorted[i * sorted.length / n]);
			}
			breaks.add(max);
		} else if (mode == EnumHelper.toUgcValue(RangeMode.STDDEVIATION)) {
			double mean = 0;
			for (double v : values) {
				mean += v / values.length;
			}
			double variance = 0;
			for (double v : values) {
				variance += (v - mean) * (v - mean) / values.length;
			}
			double std = Math.sqrt(variance);
			breaks.add(min);
			if (std > 0) {
				// mean + (k + 1/2) std for every k that falls between min and max
				for (double b = mean + 0.5 * std - std * Math.floor((mean + 0.5 * std - min) / std); b < max; b += std) {
					if (b > min) {
						breaks.add(b);
					}
				}
			}
			breaks.add(max);
		} else if (mode == EnumHelper.toUgcValue(RangeMode.CUSTOMINTERVAL) && parameter > 0
				&& (max - min) / parameter < 10000) {
			for (double b = min;; b += parameter) {
				breaks.add(b);
				if (b >= max) {
					break;
				}
			}
		} else if (mode == EnumHelper.toUgcValue(RangeMode.NONE)) {
			breaks.add(min);
			breaks.add(max);
		} else {
			return null;
		}
		ArrayList<Double> result = new ArrayList<Double>();
		for (double b : breaks) {
			b = round(b, precision);
			if (result.isEmpty() || b > result.get(result.size() - 1)) {
				result.add(b);
			}
		}
		if (result.get(0) > min) {
			result.set(0, precision > 0 ? BigDecimal.valueOf(Math.floor(min / precision)).multiply(BigDecimal.valueOf(precision))
					.doubleValue() : min);
		}
		double last = result.get(result.size() - 1);
		if (last <= max) {
			double above = precision > 0 ? round(max + precision, precision) : Math.nextUp(max);
			if (result.size() > 1) {
				result.set(result.size() - 1, above);
			} else {
				result.add(above);
			}
		}
		return result;
	}

	/**
	 * A range (or label, or grid range) theme over the breaks: captions "a - b", colours along the
	 * gradient as the item styles' colour (fill or line by dataset type; text colour for labels),
	 * or as the items' colours of a grid range theme.
	 */
	static ThemeData ranged(int type, ArrayList<Double> breaks, int mode, double parameter, int gradientCode,
			ColorGradientType fallback, DatasetType datasetType) {
		ThemeData theme = new ThemeData(type);
		theme.set("Mode", mode);
		theme.set("CustomInterval", mode == EnumHelper.toUgcValue(RangeMode.CUSTOMINTERVAL) ? parameter : 0.0);
		theme.breaks.addAll(breaks);
		Colors colors = Colors.makeGradient(breaks.size() - 1, gradient(gradientCode, fallback));
		for (int i = 0; i + 1 < breaks.size(); i++) {
			ItemData item = new ItemData();
			item.caption = format(breaks.get(i)) + " - " + format(breaks.get(i + 1));
			if (type == GRIDRANGE) {
				item.color = colors.get(i).getRGB();
			} else if (type == LABEL) {
				TextStyle style = new TextStyle();
				style.setForeColor(colors.get(i));
				item.style = style;
			} else {
				item.style = colored(colors.get(i), datasetType);
			}
			theme.items.add(item);
		}
		return theme;
	}

	static DatasetType typeOf(long datasetHandle) {
		return ((com.torrerio.data.Dataset) InternalHandle.lookup(datasetHandle)).getType();
	}
}
