// Engine stand-in: a map's state (EngineMap): view, settings, open/save as XML in the workspace's maps.
package com.torrerio.mapping;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.torrerio.data.Color;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetImage;
import com.torrerio.data.Datasource;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.Maps;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@Implements(value = MapNative.class, isInAndroidSdk = false)
public class ShadowMapNative {

	private static EngineMap m(long handle) {
		return EngineMap.get(handle);
	}

	private static Object get(long handle, String key, Object defaultValue) {
		Object value = m(handle).options.get(key);
		return value == null ? defaultValue : value;
	}

	private static void put(long handle, String key, Object value) {
		m(handle).options.put(key, value);
	}

	private static void fill(double[] out, double l, double b, double r, double t) {
		out[0] = l;
		out[1] = b;
		out[2] = r;
		out[3] = t;
	}

	@Implementation
	protected static long jni_New() {
		return new EngineMap().handle;
	}

	@Implementation
	protected static void jni_Delete(long handle) {
		EngineMap map = m(handle);
		map.layers.clear();
		InternalHandle.unregister(map.layers.handle);
		EngineTrackingLayer.get(map.trackingLayer).clear();
		InternalHandle.unregister(map.trackingLayer);
		InternalHandle.unregister(handle);
	}

	@Implementation
	protected static void jni_Reset(long handle) {
		m(handle).reset();
	}

	@Implementation
	protected static long jni_RegisteAllEvents(long handle, Map map) {
		m(handle).map = map;
		return handle;
	}

	@Implementation
	protected static void jni_StopRenderMap(long handle, boolean stop) {
	}

	@Implementation
	protected static void jni_SetName(long handle, String name) {
		m(handle).name = name;
	}

	@Implementation
	protected static String jni_GetName(long handle) {
		return m(handle).name;
	}

	@Implementation
	protected static void jni_SetDescription(long handle, String value) {
		m(handle).description = value;
		m(handle).modified = true;
	}

	@Implementation
	protected static String jni_GetDescription(long handle) {
		return m(handle).description;
	}

	@Implementation
	protected static void jni_SetModified(long handle, boolean value) {
		m(handle).modified = value;
	}

	@Implementation
	protected static void jni_SetIsModified(long handle, boolean value) {
		m(handle).modified = value;
	}

	@Implementation
	protected static boolean jni_GetIsModified(long handle) {
		return m(handle).modified;
	}

	@Implementation
	protected static double jni_GetAngle(long handle) {
		return m(handle).angle;
	}

	@Implementation
	protected static void jni_SetAngle(long handle, double value) {
		EngineMap map = m(handle);
		if (map.angle != value) {
			map.angle = value;
			Map.angleChangeCallback(map.map, value);
			map.changed();
		}
	}

	@Implementation
	protected static long jni_GetBackGroundStyle(long handle) {
		EngineMap map = m(handle);
		if (map.backgroundStyle == 0) {
			GeoStyle style = new GeoStyle();
			style.setFillForeColor(new Color(255, 255, 255));
			map.backgroundStyle = style.getHandle();
		}
		return map.backgroundStyle;
	}

	/**
	 * Takes the clone's values into the map's own style (so wrappers of it see them) and frees the
	 * clone.
	 */
	@Implementation
	protected static void jni_SetBackgroundStyle(long handle, long styleHandle) {
		GeoStyle own = (GeoStyle) InternalHandle.lookup(jni_GetBackGroundStyle(handle));
		GeoStyle style = (GeoStyle) InternalHandle.lookup(styleHandle);
		own.setFillForeColor(style.getFillForeColor());
		own.setFillOpaqueRate(style.getFillOpaqueRate());
		own.setLineColor(style.getLineColor());
		own.setLineWidth(style.getLineWidth());
		own.setLineSymbolID(style.getLineSymbolID());
		style.dispose();
		m(handle).changed();
	}

	@Implementation
	protected static boolean jni_GetIsDynamicProjection(long handle) {
		return m(handle).dynamicProjection;
	}

	@Implementation
	protected static void jni_SetIsDynamicProjection(long handle, boolean value) {
		m(handle).dynamicProjection = value;
		m(handle).changed();
	}

	@Implementation
	protected static void jni_SetDynamicProjection(long handle, boolean value, long prjHandle) {
		jni_SetPrjCoordSys(handle, prjHandle);
		jni_SetIsDynamicProjection(handle, value);
	}

	@Implementation
	protected static void jni_GetBounds(long handle, double[] bounds) {
		Rectangle2D r = m(handle).getBounds();
		fill(bounds, r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
	}

	@Implementation
	protected static void jni_GetViewBounds(long handle, double[] bounds) {
		EngineMap map = m(handle);
		fill(bounds, map.left, map.bottom, map.right, map.top);
	}

	@Implementation
	protected static void jni_SetViewBounds(long handle, double left, double bottom, double right, double top) {
		m(handle).setViewBounds(left, bottom, right, top);
		m(handle).changed();
	}

	@Implementation
	protected static boolean jni_GetIsViewBoundsLocked(long handle) {
		return m(handle).viewBoundsLocked;
	}

	@Implementation
	protected static void jni_SetIsViewBoundsLocked(long handle, boolean value) {
		EngineMap map = m(handle);
		map.viewBoundsLocked = value;
		map.setViewBounds(map.left, map.bottom, map.right, map.top);
	}

	@Implementation
	protected static void jni_GetLockedViewBounds(long handle, double[] bounds) {
		Rectangle2D r = m(handle).lockedViewBounds;
		fill(bounds, r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
	}

	@Implementation
	protected static void jni_SetLockedViewBounds(long handle, double left, double bottom, double right, double top) {
		EngineMap map = m(handle);
		map.lockedViewBounds = new Rectangle2D(left, bottom, right, top);
		map.setViewBounds(map.left, map.bottom, map.right, map.top);
	}

	@Implementation
	protected static void jni_GetUserEditBounds(long handle, double[] bounds) {
		Rectangle2D r = (Rectangle2D) get(handle, "userEditBounds", new Rectangle2D());
		fill(bounds, r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
	}

	@Implementation
	protected static void jni_SetUserEditBounds(long handle, double left, double bottom, double right, double top) {
		put(handle, "userEditBounds", new Rectangle2D(left, bottom, right, top));
	}

	@Implementation
	protected static void jni_GetCenter(long handle, double[] center) {
		EngineMap map = m(handle);
		center[0] = (map.left + map.right) / 2;
		center[1] = (map.bottom + map.top) / 2;
	}

	@Implementation
	protected static void jni_SetCenter(long handle, double x, double y) {
		m(handle).setCenter(x, y);
		m(handle).changed();
	}

	@Implementation
	protected static boolean jni_GetIsSmoothingMode(long handle) {
		return (Boolean) get(handle, "smoothing", true);
	}

	@Implementation
	protected static void jni_SetIsSmoothingMode(long handle, boolean value) {
		put(handle, "smoothing", value);
		m(handle).changed();
	}

	@Implementation
	protected static boolean jni_GetIsPaintBackground(long handle) {
		return m(handle).paintBackground;
	}

	@Implementation
	protected static void jni_SetIsPaintBackground(long handle, boolean value) {
		m(handle).paintBackground = value;
		m(handle).changed();
	}

	@Implementation
	protected static void jni_SetAlphaOverlay(long handle, boolean value) {
		put(handle, "alphaOverlay", value);
	}

	@Implementation
	protected static int jni_GetColorMode(long handle) {
		return (Integer) get(handle, "colorMode", EnumHelper.toUgcValue(MapColorMode.DEFAULT));
	}

	@Implementation
	protected static void jni_SetColorMode(long handle, int value) {
		put(handle, "colorMode", value);
		m(handle).changed();
	}

	@Implementation
	protected static long jni_GetTrackingLayer(long handle) {
		return m(handle).trackingLayer;
	}

	@Implementation
	protected static long jni_GetScreenLayer(long handle) {
		Long screen = (Long) get(handle, "screenLayer", null);
		if (screen == null) {
			screen = InternalHandle.register(new Object());
			put(handle, "screenLayer", screen);
		}
		return screen;
	}

	@Implementation
	protected static long jni_GetLayersHandle(long handle) {
		return m(handle).layers.handle;
	}

	@Implementation
	protected static long jni_GetPrjCoordSys(long handle) {
		PrjCoordSys prj = (PrjCoordSys) get(handle, "prjCoordSys", null);
		if (prj == null) {
			prj = new PrjCoordSys();
			put(handle, "prjCoordSys", prj);
		}
		return prj.getHandle();
	}

	/**
	 * The map keeps its own coordinate system and takes the given one's type.
	 */
	@Implementation
	protected static void jni_SetPrjCoordSys(long handle, long prjHandle) {
		PrjCoordSys own = (PrjCoordSys) InternalHandle.lookup(jni_GetPrjCoordSys(handle));
		own.setType(((PrjCoordSys) InternalHandle.lookup(prjHandle)).getType());
		m(handle).changed();
	}

	@Implementation
	protected static int jni_GetTransMethod(long handle) {
		return (Integer) get(handle, "transMethod", 0);
	}

	@Implementation
	protected static void jni_SetTransMethod(long handle, int value) {
		put(handle, "transMethod", value);
	}

	@Implementation
	protected static long jni_GetTransParameter(long handle) {
		Long parameter = (Long) get(handle, "transParameter", null);
		if (parameter == null) {
			parameter = new com.torrerio.data.CoordSysTransParameter().getHandle();
			put(handle, "transParameter", parameter);
		}
		return parameter;
	}

	@Implementation
	protected static void jni_SetTransParameter(long handle, long parameterHandle) {
		put(handle, "transParameter", parameterHandle);
	}

	@Implementation
	protected static void jni_SetGeoCoordSysTransListener(Map map, long srcPrjHandle, long desPrjHandle) {
		m(map.getHandle()).translator = true;
	}

	@Implementation
	protected static void jni_RemoveGeoCoordSysTransListener(Map map) {
		m(map.getHandle()).translator = false;
	}

	/**
	 * A point buffer is a double[][] of its coordinate arrays (x, y for 2D; three for 3D).
	 */
	@Implementation
	protected static void jni_GetPoints(long points, double[] x, double[] y, long points3D, double[] z3, double[] x3, double[] y3) {
		copy((double[][]) InternalHandle.lookup(points), new double[][] { x, y }, true);
		copy((double[][]) InternalHandle.lookup(points3D), new double[][] { z3, x3, y3 }, true);
	}

	@Implementation
	protected static void jni_SetPoints(long points, double[] x, double[] y, long points3D, double[] z3, double[] x3, double[] y3) {
		copy((double[][]) InternalHandle.lookup(points), new double[][] { x, y }, false);
		copy((double[][]) InternalHandle.lookup(points3D), new double[][] { z3, x3, y3 }, false);
	}

	private static void copy(double[][] buffer, double[][] arrays, boolean out) {
		for (int i = 0; buffer != null && i < arrays.length; i++) {
			if (out) {
				System.arraycopy(buffer[i], 0, arrays[i], 0, arrays[i].length);
			} else {
				System.arraycopy(arrays[i], 0, buffer[i], 0, arrays[i].length);
			}
		}
	}

	@Implementation
	protected static void jni_SetWorkspace(long handle, long workspaceHandle) {
		m(handle).workspace = (Workspace) InternalHandle.lookup(workspaceHandle);
	}

	@Implementation
	protected static void jni_SetImageSize(long handle, int width, int height) {
		m(handle).setImageSize(width, height);
	}

	@Implementation
	protected static void jni_PixelToMap(long handle, int x, int y, double offsetY, boolean glMode, double[] mapPoint) {
		double[] p = m(handle).pixelToMap(x, y + offsetY);
		mapPoint[0] = p[0];
		mapPoint[1] = p[1];
	}

	@Implementation
	protected static void jni_MapToPixel(long handle, double x, double y, double offsetY, boolean glMode, int[] pixelPoint) {
		double[] p = m(handle).mapToPixel(x, y);
		pixelPoint[0] = (int) Math.round(p[0]);
		pixelPoint[1] = (int) Math.round(p[1] - offsetY);
	}

	@Implementation
	protected static void jni_ConvertToPiexl(long handle, double[] x, double[] y, int[] pixelX, int[] pixelY, int count, double offsetY) {
		int[] p = new int[2];
		for (int i = 0; i < count; i++) {
			jni_MapToPixel(handle, x[i], y[i], offsetY, false, p);
			pixelX[i] = p[0];
			pixelY[i] = p[1];
		}
	}

	/**
	 * Loads the map saved under name: its settings, view and layers over the workspace's
	 * datasets; then tells the Java map it has loaded.
	 */
	@Implementation
	protected static boolean jni_Open(long handle, String name) {
		EngineMap map = m(handle);
		Maps maps = map.workspace.getMaps();
		int index = maps.indexOf(name);
		if (index == -1) {
			return false;
		}
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(maps.getMapXML(index).getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			return false;
		}
		map.layers.clear();
		map.name = root.getAttribute("name");
		map.description = root.getAttribute("description");
		map.angle = number(root, "angle");
		map.minScale = number(root, "minScale");
		map.maxScale = number(root, "maxScale");
		map.paintBackground = Boolean.parseBoolean(root.getAttribute("paintBackground"));
		map.dynamicProjection = Boolean.parseBoolean(root.getAttribute("dynamicProjection"));
		readLayers(map, root, map.layers.list, null);
		map.setViewBounds(number(root, "left"), number(root, "bottom"), number(root, "right"), number(root, "top"));
		map.modified = false;
		Map.mapLoadedCallback(map.map);
		map.refresh();
		return true;
	}

	private static double number(Element element, String name) {
		return Double.parseDouble(element.getAttribute(name));
	}

	private static void readLayers(EngineMap map, Element parent, List<EngineLayer> list, EngineLayer group) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			Element e = (Element) node;
			EngineLayer layer;
			if (e.getTagName().equals("Group")) {
				layer = map.layers.newGroup(e.getAttribute("name"));
				readLayers(map, e, layer.children, layer);
			} else {
				Datasource datasource = map.workspace.getDatasources().get(e.getAttribute("datasource"));
				Dataset dataset = datasource == null ? null : datasource.getDatasets().get(e.getAttribute("dataset"));
				if (dataset == null) {
					continue;
				}
				layer = map.layers.newLayer(dataset, 0);
				layer.name = e.getAttribute("name");
				if (e.hasAttribute("themeType")) {
					layer.theme = newTheme(Integer.parseInt(e.getAttribute("themeType")), e.getTextContent());
				}
			}
			layer.caption = e.getAttribute("caption");
			layer.visible = Boolean.parseBoolean(e.getAttribute("visible"));
			layer.selectable = Boolean.parseBoolean(e.getAttribute("selectable"));
			layer.editable = Boolean.parseBoolean(e.getAttribute("editable"));
			layer.parent = group;
			list.add(layer);
		}
	}

	/**
	 * A new theme of that type made from its XML, owned by the layer.
	 */
	private static long newTheme(int type, String xml) {
		Theme theme = type == EnumHelper.toUgcValue(ThemeType.UNIQUE) ? new ThemeUnique()
				: type == EnumHelper.toUgcValue(ThemeType.RANGE) ? new ThemeRange()
				: type == EnumHelper.toUgcValue(ThemeType.LABEL) ? new ThemeLabel()
				: type == EnumHelper.toUgcValue(ThemeType.GRIDRANGE) ? new ThemeGridRange() : null;
		if (theme == null) {
			return 0;
		}
		theme.fromXML(xml);
		InternalHandleDisposableHelper.setIsDisposable(theme, false);
		return theme.getHandle();
	}

	@Implementation
	protected static void jni_Close(long handle) {
		m(handle).layers.clear();
		m(handle).refresh();
	}

	/**
	 * Writes the map's XML into the workspace's maps under name; an existing map of that name is
	 * replaced only when overwrite is set. The map takes the name.
	 */
	@Implementation
	protected static boolean jni_SaveAs(long handle, String name, boolean overwrite) {
		EngineMap map = m(handle);
		Maps maps = map.workspace.getMaps();
		int index = maps.indexOf(name);
		if (index != -1 && !overwrite) {
			return false;
		}
		map.name = name;
		if (index == -1) {
			maps.add(name, jni_ToXML(handle));
		} else {
			maps.setMapXML(index, jni_ToXML(handle));
		}
		map.modified = false;
		return true;
	}

	@Implementation
	protected static String jni_GetUnoccupiedMapName(long handle, String name) {
		Maps maps = m(handle).workspace.getMaps();
		String result = name;
		for (int n = 1; maps.indexOf(result) != -1; n++) {
			result = name + "_" + n;
		}
		return result;
	}

	@Implementation
	protected static String jni_ToXML(long handle) {
		EngineMap map = m(handle);
		StringBuilder sb = new StringBuilder("<Map");
		attribute(sb, "name", map.name);
		attribute(sb, "description", map.description);
		attribute(sb, "left", map.left);
		attribute(sb, "bottom", map.bottom);
		attribute(sb, "right", map.right);
		attribute(sb, "top", map.top);
		attribute(sb, "scale", map.getScale());
		attribute(sb, "angle", map.angle);
		attribute(sb, "minScale", map.minScale);
		attribute(sb, "maxScale", map.maxScale);
		attribute(sb, "paintBackground", map.paintBackground);
		attribute(sb, "dynamicProjection", map.dynamicProjection);
		sb.append(">");
		writeLayers(sb, map.layers.list);
		return sb.append("</Map>").toString();
	}

	private static void writeLayers(StringBuilder sb, List<EngineLayer> layers) {
		for (EngineLayer layer : layers) {
			sb.append(layer.group ? "<Group" : "<Layer");
			attribute(sb, "name", layer.name);
			attribute(sb, "caption", layer.caption);
			if (!layer.group) {
				attribute(sb, "dataset", layer.dataset.getName());
				attribute(sb, "datasource", layer.dataset.getDatasource().getAlias());
				if (layer.theme != 0) {
					attribute(sb, "themeType", ThemeNative.jni_GetType(layer.theme));
				}
			}
			attribute(sb, "visible", layer.visible);
			attribute(sb, "selectable", layer.selectable);
			attribute(sb, "editable", layer.editable);
			sb.append(">");
			if (layer.group) {
				writeLayers(sb, layer.children);
			} else if (layer.theme != 0) {
				sb.append(escape(String.valueOf(ThemeNative.jni_ToXML(layer.theme))));
			}
			sb.append(layer.group ? "</Group>" : "</Layer>");
		}
	}

	private static void attribute(StringBuilder sb, String name, Object value) {
		sb.append(' ').append(name).append("=\"").append(escape(String.valueOf(value))).append('"');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Implementation
	protected static void jni_Zoom(long handle, double ratio) {
		m(handle).zoom(ratio);
		m(handle).changed();
	}

	@Implementation
	protected static void jni_Pan(long handle, double offsetX, double offsetY) {
		m(handle).pan(offsetX, offsetY);
		m(handle).changed();
	}

	@Implementation
	protected static double jni_GetScale(long handle) {
		return m(handle).getScale();
	}

	@Implementation
	protected static void jni_SetScale(long handle, double value) {
		m(handle).setScale(value);
		m(handle).changed();
	}

	@Implementation
	protected static double jni_GetMaxScale(long handle) {
		return m(handle).maxScale;
	}

	@Implementation
	protected static void jni_SetMaxScale(long handle, double value) {
		m(handle).maxScale = value;
		m(handle).setScale(m(handle).getScale());
	}

	@Implementation
	protected static double jni_GetMinScale(long handle) {
		return m(handle).minScale;
	}

	@Implementation
	protected static void jni_SetMinScale(long handle, double value) {
		m(handle).minScale = value;
		m(handle).setScale(m(handle).getScale());
	}

	@Implementation
	protected static void jni_ViewEntire(long handle, int imageWidth, int imageHeight) {
		m(handle).viewEntire();
		m(handle).changed();
	}

	@Implementation
	protected static boolean jni_IsVisibleScalesEnabled(long handle) {
		return m(handle).visibleScalesEnabled;
	}

	@Implementation
	protected static void jni_SetVisibleScalesEnabled(long handle, boolean value) {
		m(handle).visibleScalesEnabled = value;
		m(handle).setScale(m(handle).getScale());
	}

	@Implementation
	protected static double[] jni_GetVisibleScales(long handle) {
		return m(handle).visibleScales.clone();
	}

	@Implementation
	protected static void jni_SetVisibleScales(long handle, double[] scales) {
		m(handle).visibleScales = scales.clone();
		m(handle).setScale(m(handle).getScale());
	}

	@Implementation
	protected static void jni_SetMapDPI(long handle, double dpi) {
		m(handle).dpi = dpi;
	}

	@Implementation
	protected static double jni_GetMapDPI(long handle) {
		return m(handle).dpi;
	}

	@Implementation
	protected static void jni_SetUseSystemDPI(long handle, boolean value) {
		put(handle, "useSystemDPI", value);
	}

	@Implementation
	protected static boolean jni_IsUseSystemDPI(long handle) {
		return (Boolean) get(handle, "useSystemDPI", false);
	}

	@Implementation
	protected static void jni_SetFullScreenDrawModel(long handle, boolean value) {
		put(handle, "fullScreenDraw", value);
	}

	@Implementation
	protected static boolean jni_IsFullScreenDrawModel(long handle) {
		return (Boolean) get(handle, "fullScreenDraw", false);
	}

	@Implementation
	protected static void jni_SetRealTimePaintEnabled(long handle, boolean value) {
		put(handle, "realTimePaint", value);
	}

	@Implementation
	protected static boolean jni_IsRealTimePaintEnabled(long handle) {
		return (Boolean) get(handle, "realTimePaint", false);
	}

	@Implementation
	protected static long jni_GetNetArithmetic(long handle) {
		return 0;
	}

	/**
	 * Draws the map over bounds at the resolution into a new image dataset of the datasource.
	 */
	@Implementation
	protected static long jni_OutputMapToDatasetImage(long handle, Map javaMap, long datasourceHandle, String datasetName,
			double resolution, double[] bounds, int encodeType) {
		EngineMap map = m(handle);
		Datasource datasource = (Datasource) InternalHandle.lookup(datasourceHandle);
		int width = (int) ((bounds[2] - bounds[0]) / resolution), height = (int) ((bounds[3] - bounds[1]) / resolution);
		DatasetImage image = datasource.getDatasets().createImage(datasetName, width, height,
				new Rectangle2D(bounds[0], bounds[1], bounds[2], bounds[3]));
		if (image == null) {
			return 0;
		}
		double[] view = { map.left, map.bottom, map.right, map.top, map.imageWidth, map.imageHeight };
		map.imageWidth = width;
		map.imageHeight = height;
		map.left = bounds[0];
		map.bottom = bounds[1];
		map.right = bounds[2];
		map.top = bounds[3];
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		map.paint(new Canvas(bitmap));
		map.left = view[0];
		map.bottom = view[1];
		map.right = view[2];
		map.top = view[3];
		map.imageWidth = (int) view[4];
		map.imageHeight = (int) view[5];
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				image.setPixel(column, row, bitmap.getPixel(column, row));
			}
		}
		bitmap.recycle();
		return image.getHandle();
	}

	@Implementation
	protected static long jni_GetOverlapDisplayedOptionsHandle(long handle) {
		Long options = (Long) get(handle, "overlapOptions", null);
		if (options == null) {
			options = InternalHandle.register(new Object());
			put(handle, "overlapOptions", options);
		}
		return options;
	}

	@Implementation
	protected static void jni_SetOverlapDisplayedOptionsHandle(long handle, long optionsHandle) {
		put(handle, "overlapOptions", optionsHandle);
	}

	@Implementation
	protected static boolean jni_GetIsOverlapDisplayed(long handle) {
		return (Boolean) get(handle, "overlapDisplayed", false);
	}

	@Implementation
	protected static void jni_SetIsOverlapDisplayed(long handle, boolean value) {
		put(handle, "overlapDisplayed", value);
	}

	@Implementation
	protected static void jni_SetGridSize(long handle, int value) {
		put(handle, "gridSize", value);
	}

	@Implementation
	protected static int jni_GetGridSize(long handle) {
		return (Integer) get(handle, "gridSize", 0);
	}
}
