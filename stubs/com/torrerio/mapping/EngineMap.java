// Engine stand-in: the state behind a map handle (view, layers, tracking layer) and its drawing.
package com.torrerio.mapping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetImage;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.GeoText;
import com.torrerio.data.Geometry;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.TextPart;
import com.torrerio.data.TextStyle;
import com.torrerio.data.Workspace;

/**
 * A map as the engine keeps it. The view is given by its bounds, which always have the image's
 * aspect (one map unit per pixel size in x and y); the scale is the screen size of a pixel
 * (0.0254 m / dpi) over its size in map units. A new map's view is empty (0, 0, 0, 0) until it is
 * set or shows its layers.
 */
public class EngineMap {

	/**
	 * The colour selected geometries are drawn in.
	 */
	public static final int HIGHLIGHT = 0xFF3388FF;

	public long handle;

	/**
	 * The Java map, for the callbacks.
	 */
	public Map map;

	public Workspace workspace;

	public EngineLayers layers;

	/**
	 * The tracking layer's handle (an EngineTrackingLayer).
	 */
	public long trackingLayer;

	public int imageWidth = 255, imageHeight = 255;

	/**
	 * The view bounds.
	 */
	public double left, bottom, right, top;

	public double angle;

	public double dpi = 96;

	public double minScale, maxScale;

	public boolean visibleScalesEnabled;

	public double[] visibleScales = new double[0];

	public boolean viewBoundsLocked;

	public Rectangle2D lockedViewBounds = new Rectangle2D();

	public boolean paintBackground = true;

	/**
	 * The background style's handle (a GeoStyle), 0 for white.
	 */
	public long backgroundStyle;

	public String name = "UntitledMap", description = "";

	public boolean modified;

	/**
	 * Dynamic projection, and whether a coordinate translator listener is set; with both, drawn
	 * points go through Map.prjTranslateCallBack.
	 */
	public boolean dynamicProjection, translator;

	/**
	 * Other stored settings by name (the getter returns what the setter stored).
	 */
	public java.util.HashMap<String, Object> options = new java.util.HashMap<String, Object>();

	public EngineMap() {
		handle = InternalHandle.register(this);
		layers = new EngineLayers(this);
		EngineTrackingLayer tracking = new EngineTrackingLayer();
		tracking.map = this;
		trackingLayer = tracking.handle;
		reset();
	}

	public static EngineMap get(long handle) {
		Object o = InternalHandle.lookup(handle);
		return o instanceof EngineMap ? (EngineMap) o : null;
	}

	/**
	 * Back to the default: an empty view of a 255 x 255 image.
	 */
	public void reset() {
		imageWidth = 255;
		imageHeight = 255;
		left = 0;
		bottom = 0;
		right = 0;
		top = 0;
		angle = 0;
	}

	/**
	 * Map units per pixel.
	 */
	public double resolution() {
		return (right - left) / imageWidth;
	}

	/**
	 * Pixel to map coordinates (an empty view gives its corner).
	 */
	public double[] pixelToMap(double px, double py) {
		return new double[] { left + px * (right - left) / imageWidth, top - py * (top - bottom) / imageHeight };
	}

	/**
	 * Map to pixel coordinates (an empty view gives 0, 0).
	 */
	public double[] mapToPixel(double x, double y) {
		if (right <= left || top <= bottom) {
			return new double[2];
		}
		return new double[] { (x - left) * imageWidth / (right - left), (top - y) * imageHeight / (top - bottom) };
	}

	/**
	 * The scale, 0 for an empty view.
	 */
	public double getScale() {
		return resolution() <= 0 ? 0 : 0.0254 / dpi / resolution();
	}

	/**
	 * Sets the scale about the view centre, kept within the min and max scale and moved to the
	 * nearest visible scale when those are enabled.
	 */
	public void setScale(double scale) {
		if (visibleScalesEnabled && visibleScales.length > 0) {
			double best = visibleScales[0];
			for (double s : visibleScales) {
				if (Math.abs(s - scale) < Math.abs(best - scale)) {
					best = s;
				}
			}
			scale = best;
		}
		if (maxScale > 0 && scale > maxScale) {
			scale = maxScale;
		}
		if (minScale > 0 && scale < minScale) {
			scale = minScale;
		}
		if (scale <= 0) {
			return;
		}
		setView((left + right) / 2, (bottom + top) / 2, 0.0254 / dpi / scale);
	}

	/**
	 * Zooms in by ratio (2 halves the view's width and height).
	 */
	public void zoom(double ratio) {
		setScale(getScale() * ratio);
	}

	/**
	 * Moves the view by (dx, dy) map units.
	 */
	public void pan(double dx, double dy) {
		setView((left + right) / 2 + dx, (bottom + top) / 2 + dy, resolution());
	}

	public void setCenter(double x, double y) {
		setView(x, y, resolution());
	}

	/**
	 * Shows the rectangle: the view is centred on it and just holds it with the image's aspect.
	 */
	public void setViewBounds(double l, double b, double r, double t) {
		double res = Math.max((r - l) / imageWidth, (t - b) / imageHeight);
		if (res <= 0) {
			res = resolution();
		}
		setView((l + r) / 2, (b + t) / 2, res);
	}

	/**
	 * A new image size: the centre and the resolution stay.
	 */
	public void setImageSize(int width, int height) {
		double res = resolution();
		double cx = (left + right) / 2, cy = (bottom + top) / 2;
		imageWidth = width;
		imageHeight = height;
		setView(cx, cy, res);
	}

	/**
	 * Shows the bounds of all layers.
	 */
	public void viewEntire() {
		Rectangle2D bounds = getBounds();
		if (bounds.getWidth() > 0 || bounds.getHeight() > 0) {
			setViewBounds(bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop());
		}
	}

	private void setView(double cx, double cy, double res) {
		double w = res * imageWidth, h = res * imageHeight;
		if (viewBoundsLocked && !lockedViewBounds.isEmpty()) {
			cx = keepWithin(cx, w, lockedViewBounds.getLeft(), lockedViewBounds.getRight());
			cy = keepWithin(cy, h, lockedViewBounds.getBottom(), lockedViewBounds.getTop());
		}
		left = cx - w / 2;
		right = cx + w / 2;
		bottom = cy - h / 2;
		top = cy + h / 2;
	}

	private static double keepWithin(double c, double size, double min, double max) {
		if (size >= max - min) {
			return (min + max) / 2;
		}
		return Math.min(Math.max(c, min + size / 2), max - size / 2);
	}

	/**
	 * The union of the bounds of the layers' datasets, empty when there are none.
	 */
	public Rectangle2D getBounds() {
		Rectangle2D bounds = null;
		for (EngineLayer layer : layers.all()) {
			if (layer.dataset == null || layer.dataset.getHandle() == 0) {
				continue;
			}
			Rectangle2D b = layer.dataset.getBounds();
			if (bounds == null) {
				bounds = b;
			} else {
				bounds.union(b);
			}
		}
		return bounds == null ? new Rectangle2D() : bounds;
	}

	/**
	 * Asks the Java map to redraw.
	 */
	public void refresh() {
		if (map != null) {
			Map.refreshCallBack(map);
		}
	}

	/**
	 * A change that is saved with the map: the map is modified and redraws.
	 */
	public void changed() {
		modified = true;
		refresh();
	}

	/**
	 * The distance from (x, y) to the geometry, in map units; 0 inside a region.
	 */
	public static double distance(Geometry geometry, double x, double y) {
		if (geometry instanceof GeoPoint) {
			return Math.hypot(((GeoPoint) geometry).getX() - x, ((GeoPoint) geometry).getY() - y);
		}
		if (geometry instanceof GeoText) {
			Point2D p = geometry.getInnerPoint();
			return p == null ? Double.MAX_VALUE : Math.hypot(p.getX() - x, p.getY() - y);
		}
		boolean region = geometry instanceof GeoRegion;
		if (!region && !(geometry instanceof GeoLine)) {
			return Double.MAX_VALUE;
		}
		double best = Double.MAX_VALUE;
		boolean inside = false;
		int parts = region ? ((GeoRegion) geometry).getPartCount() : ((GeoLine) geometry).getPartCount();
		for (int i = 0; i < parts; i++) {
			Point2Ds points = region ? ((GeoRegion) geometry).getPart(i) : ((GeoLine) geometry).getPart(i);
			int n = points.getCount();
			for (int j = 0; j < n; j++) {
				if (!region && j == n - 1) {
					break;
				}
				Point2D a = points.getItem(j), b = points.getItem((j + 1) % n);
				double dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
				double len = dx * dx + dy * dy;
				double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.getX()) * dx + (y - a.getY()) * dy) / len));
				best = Math.min(best, Math.hypot(a.getX() + t * dx - x, a.getY() + t * dy - y));
				if ((a.getY() > y) != (b.getY() > y) && x < a.getX() + (y - a.getY()) * dx / dy) {
					inside = !inside;
				}
			}
		}
		return region && inside ? 0 : best;
	}

	/**
	 * A point of the data in the map's coordinates: with dynamic projection and a translator set,
	 * the translator is asked (as the engine does when it projects data).
	 */
	public double[] project(double x, double y) {
		if (!dynamicProjection || !translator) {
			return new double[] { x, y };
		}
		double[][] buffer = { { x }, { y } };
		long points = InternalHandle.register(buffer);
		Map.prjTranslateCallBack(true, points, 1, 0, 0);
		InternalHandle.unregister(points);
		return new double[] { buffer[0][0], buffer[1][0] };
	}

	private double[] toPixel(double x, double y) {
		double[] p = project(x, y);
		return mapToPixel(p[0], p[1]);
	}

	/**
	 * Draws the map into canvas (the view's image size from its top left corner): background, the
	 * visible layers from the bottom one up, selected geometries highlighted, the tracking layer
	 * on top.
	 */
	public void paint(Canvas canvas) {
		if (paintBackground) {
			Object background = InternalHandle.lookup(backgroundStyle);
			canvas.drawColor(background instanceof GeoStyle ? ((GeoStyle) background).getFillForeColor().getRGB() : 0xFFFFFFFF);
		}
		for (int i = layers.list.size() - 1; i >= 0; i--) {
			paintLayer(canvas, layers.list.get(i));
		}
		EngineTrackingLayer tracking = EngineTrackingLayer.get(trackingLayer);
		if (tracking != null && tracking.visible) {
			for (Geometry geometry : tracking.geometries) {
				paintGeometry(canvas, geometry, geometry.getStyle(), 0);
			}
		}
	}

	private void paintLayer(Canvas canvas, EngineLayer layer) {
		if (!layer.visible) {
			return;
		}
		if (layer.group) {
			for (int i = layer.children.size() - 1; i >= 0; i--) {
				paintLayer(canvas, layer.children.get(i));
			}
			return;
		}
		Dataset dataset = layer.dataset;
		if (dataset == null || dataset.getHandle() == 0) {
			return;
		}
		if (dataset instanceof DatasetVector) {
			Recordset recordset = ((DatasetVector) dataset).getRecordset(false, CursorType.STATIC);
			for (int pass = 0; pass < 2; pass++) {
				for (recordset.moveFirst(); !recordset.isEOF(); recordset.moveNext()) {
					boolean selected = layer.selection.contains(recordset.getID());
					if (pass == 1 && !selected) {
						continue;
					}
					Geometry geometry = recordset.getGeometry();
					if (geometry == null) {
						continue;
					}
					GeoStyle style = layer.theme != 0 ? EngineThemes.styleFor(layer.theme, recordset) : null;
					style = style != null ? style : geometry.getStyle() != null ? geometry.getStyle() : layer.style;
					paintGeometry(canvas, geometry, style, pass == 1 ? HIGHLIGHT : 0);
					geometry.dispose();
				}
			}
			recordset.dispose();
		} else if (dataset instanceof DatasetImage) {
			DatasetImage image = (DatasetImage) dataset;
			Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
			for (int row = 0; row < image.getHeight(); row++) {
				for (int column = 0; column < image.getWidth(); column++) {
					bitmap.setPixel(column, row, image.getPixel(column, row));
				}
			}
			Rectangle2D b = image.getBounds();
			double[] lt = mapToPixel(b.getLeft(), b.getTop());
			double[] rb = mapToPixel(b.getRight(), b.getBottom());
			canvas.drawBitmap(bitmap, null, new android.graphics.RectF((float) lt[0], (float) lt[1], (float) rb[0], (float) rb[1]), null);
		} else if (dataset instanceof DatasetGrid) {
			paintGrid(canvas, (DatasetGrid) dataset);
		}
	}

	/**
	 * A grid in grey, from black at its lowest value to white at its highest.
	 */
	private void paintGrid(Canvas canvas, DatasetGrid grid) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int row = 0; row < grid.getHeight(); row++) {
			for (int column = 0; column < grid.getWidth(); column++) {
				double v = grid.getValue(column, row);
				if (v != grid.getNoValue()) {
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			}
		}
		Rectangle2D b = grid.getBounds();
		double cw = b.getWidth() / grid.getWidth(), ch = b.getHeight() / grid.getHeight();
		Paint paint = new Paint();
		for (int row = 0; row < grid.getHeight(); row++) {
			for (int column = 0; column < grid.getWidth(); column++) {
				double v = grid.getValue(column, row);
				if (v == grid.getNoValue()) {
					continue;
				}
				int grey = max > min ? (int) (255 * (v - min) / (max - min)) : 128;
				paint.setColor(0xFF000000 | grey << 16 | grey << 8 | grey);
				double[] lt = mapToPixel(b.getLeft() + column * cw, b.getTop() - row * ch);
				double[] rb = mapToPixel(b.getLeft() + (column + 1) * cw, b.getTop() - (row + 1) * ch);
				canvas.drawRect((float) lt[0], (float) lt[1], (float) rb[0], (float) rb[1], paint);
			}
		}
	}

	/**
	 * Draws one geometry in style (the default style when null); a non-zero highlight colour
	 * replaces the style's colours.
	 */
	public void paintGeometry(Canvas canvas, Geometry geometry, GeoStyle style, int highlight) {
		GeoStyle own = style == null ? new GeoStyle() : null;
		GeoStyle s = style == null ? own : style;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int lineColor = highlight != 0 ? highlight : s.getLineColor().getRGB();
		float lineWidth = (float) Math.max(1, s.getLineWidth() * dpi / 25.4);
		if (highlight != 0) {
			lineWidth += 2;
		}
		if (geometry instanceof GeoPoint) {
			double[] p = toPixel(((GeoPoint) geometry).getX(), ((GeoPoint) geometry).getY());
			paint.setColor(lineColor);
			canvas.drawCircle((float) p[0], (float) p[1], highlight != 0 ? 6 : 4, paint);
		} else if (geometry instanceof GeoLine || geometry instanceof GeoRegion) {
			boolean region = geometry instanceof GeoRegion;
			Path path = new Path();
			int parts = region ? ((GeoRegion) geometry).getPartCount() : ((GeoLine) geometry).getPartCount();
			for (int i = 0; i < parts; i++) {
				Point2Ds points = region ? ((GeoRegion) geometry).getPart(i) : ((GeoLine) geometry).getPart(i);
				for (int j = 0; j < points.getCount(); j++) {
					Point2D point = points.getItem(j);
					double[] p = toPixel(point.getX(), point.getY());
					if (j == 0) {
						path.moveTo((float) p[0], (float) p[1]);
					} else {
						path.lineTo((float) p[0], (float) p[1]);
					}
				}
				if (region) {
					path.close();
				}
			}
			if (region) {
				int fill = highlight != 0 ? highlight & 0x80FFFFFF : s.getFillForeColor().getRGB();
				int alpha = highlight != 0 ? 0x80 : (fill >>> 24) * s.getFillOpaqueRate() / 100;
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(fill & 0xFFFFFF | alpha << 24);
				canvas.drawPath(path, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(lineWidth);
			paint.setColor(lineColor);
			canvas.drawPath(path, paint);
		} else if (geometry instanceof GeoText) {
			GeoText text = (GeoText) geometry;
			TextStyle textStyle = text.getTextStyle();
			paint.setColor(highlight != 0 ? highlight : textStyle.getForeColor().getRGB());
			paint.setTextSize((float) Math.max(1, textStyle.getFontHeight() * dpi / 25.4));
			for (int i = 0; i < text.getPartCount(); i++) {
				TextPart part = text.getPart(i);
				double[] p = toPixel(part.getAnchorPoint().getX(), part.getAnchorPoint().getY());
				canvas.drawText(part.getText(), (float) p[0], (float) p[1], paint);
			}
		}
		if (own != null) {
			own.dispose();
		}
	}
}
