// Engine stand-in: reads an SLD file and adds a styled layer for each named layer whose dataset is in the datasource.
package com.torrerio.mapping;

import com.torrerio.data.Color;
import com.torrerio.data.Dataset;
import com.torrerio.data.Datasource;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.InternalHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

@Implements(value = SldManagerNative.class, isInAndroidSdk = false)
public class ShadowSldManagerNative {

	@Implementation
	protected static long jni_GetSldLayer() {
		return InternalHandle.register(new Object());
	}

	/**
	 * Each NamedLayer's Name is a dataset name (an "@datasource" suffix is ignored); the first
	 * symbolizer's fill, fill-opacity, stroke and stroke-width (pixels) give the layer's style.
	 * Layers are added in the file's drawing order, the last one on top.
	 */
	@Implementation
	protected static boolean jni_AddDataset(long sldHandle, long layersHandle, String sldPath, long datasourceHandle) {
		EngineLayers layers = EngineLayers.get(layersHandle);
		Datasource datasource = (Datasource) InternalHandle.lookup(datasourceHandle);
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(new File(sldPath)).getDocumentElement();
		} catch (Exception e) {
			return false;
		}
		boolean added = false;
		NodeList namedLayers = root.getElementsByTagNameNS("*", "NamedLayer");
		for (int i = 0; i < namedLayers.getLength(); i++) {
			Element namedLayer = (Element) namedLayers.item(i);
			String name = text(namedLayer, "Name").split("@")[0];
			Dataset dataset = datasource.getDatasets().get(name);
			if (dataset == null) {
				continue;
			}
			EngineLayer layer = layers.newLayer(dataset, 0);
			layer.style = style(namedLayer);
			layers.list.add(0, layer);
			added = true;
		}
		if (added) {
			layers.map.changed();
		}
		return added;
	}

	private static String text(Element parent, String localName) {
		NodeList nodes = parent.getElementsByTagNameNS("*", localName);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	private static GeoStyle style(Element namedLayer) {
		GeoStyle style = new GeoStyle();
		boolean point = namedLayer.getElementsByTagNameNS("*", "PointSymbolizer").getLength() > 0;
		for (String tag : new String[] { "CssParameter", "SvgParameter" }) {
			NodeList parameters = namedLayer.getElementsByTagNameNS("*", tag);
			for (int i = 0; i < parameters.getLength(); i++) {
				Element parameter = (Element) parameters.item(i);
				String value = parameter.getTextContent().trim();
				switch (parameter.getAttribute("name")) {
				case "fill":
					style.setFillForeColor(color(value));
					if (point) {
						style.setLineColor(color(value));
					}
					break;
				case "fill-opacity":
					style.setFillOpaqueRate((int) Math.round(Double.parseDouble(value) * 100));
					break;
				case "stroke":
					style.setLineColor(color(value));
					break;
				case "stroke-width":
					style.setLineWidth(Double.parseDouble(value) * 25.4 / 96);
					break;
				default:
					break;
				}
			}
		}
		return style;
	}

	/**
	 * A colour written #RRGGBB.
	 */
	private static Color color(String value) {
		return new Color(0xFF000000 | Integer.parseInt(value.substring(1), 16));
	}
}
