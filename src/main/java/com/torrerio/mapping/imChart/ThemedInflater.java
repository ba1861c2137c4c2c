/*
 * Loads layouts and drawables either from the caller's own resources or, when useCustomResources
 * is set, from a resource package at jarFullPath that is opened through an AssetManager built by
 * reflection. In custom mode inflate2 swaps the Activity's base-context Resources and its theme
 * for the package's own. It then inflates and puts the originals back, so references inside the
 * layout resolve against the package. The AssetManager, package Resources, package theme and
 * reflective fields are static, built lazily on first use and shared by every caller.
 */
package com.torrerio.mapping.imChart;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 从指定的JAR资源包中加载资源和布局。
 */
class ThemedInflater {

	/**
	 * Opened lazily by loadAssetManager from jarFullPath; stays null if opening fails.
	 */
	private static AssetManager assetManager = null;
	private static Resources pluginResources = null;
	/**
	 * Saved by swapContextResources and put back by restoreResources, together with originalTheme.
	 */
	private static Resources originalResources = null;

	/**
	 * While false, getPluginResources and inflate2 use the context's own resources and no
	 * reflection is involved.
	 */
	public static boolean useCustomResources = false;

	private static String pluginJarPath = "/config/mapRes/map.jar";
	private static String sdcardRoot = Environment
			.getExternalStorageDirectory() + "/";

	/**
	 * Built once from the external storage root. setJarPath only matters before the package is
	 * first loaded, because the asset manager is cached afterwards.
	 */
	private static String jarFullPath = sdcardRoot + pluginJarPath;

	/**
	 * Built once from the package resources and reused for every later inflate.
	 */
	private static Resources.Theme pluginTheme = null;
	private static Resources.Theme originalTheme = null;

	public static void setJarPath(String path) {
		jarFullPath = path;
	}

	/**
	 * get plugin resources via plugin Context
	 * 
	 * @param context
	 * @return plugin resources
	 */
	public static Resources getPluginResources(Context context) {
		if (!useCustomResources)
			return context.getResources();
		// Each call builds a fresh Resources over the shared asset manager with the context's
		// current display metrics and configuration, and replaces the cached pluginResources.
		Resources res = context.getResources();
		pluginResources = new Resources(assetManager,
				res.getDisplayMetrics(), res.getConfiguration());
		return pluginResources;
	}

	/**
	 * inflate plugin layout within plugin context
	 * 
	 * @param layoutResId
	 * @param root
	 * @param attachToRoot
	 * @return layout view
	 */
	public static View inflate2(Context context, int layoutResId,
			ViewGroup root, boolean attachToRoot) {
		if (!useCustomResources) {
			XmlResourceParser xml = ThemedInflater.getPluginResources(context)
					.getXml(layoutResId);
			View view = LayoutInflater.from(context)
					.inflate(xml, root, attachToRoot);
			xml.close();
			return view;
		}

		// Restore runs only when the swap reported success.
		boolean swapped = swapContextResources((Activity) context);
		// Read after the swap, because the swap is what first creates pluginResources through
		// getPluginTheme.
		XmlResourceParser parser = pluginResources.getXml(layoutResId);
		View view = LayoutInflater.from(context).inflate(parser, root,
				attachToRoot);
		if (swapped) {
			restoreResources((Activity) context);
		}
		parser.close();
		return view;
	}

	private static AssetManager loadAssetManager() {
		AssetManager assets = null;
		try {
			// addAssetPath is not public API, so it is reached by reflection. On any failure the
			// previous assetManager value, possibly null, is returned.
			assets = AssetManager.class.newInstance();
			Method addAssetPath = assets.getClass().getMethod("addAssetPath",
					String.class);
			addAssetPath.invoke(assets, jarFullPath);
			assetManager = assets;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return assetManager;
	}

	/**
	 * 创建 Recources
	 * 
	 * @param context
	 * @param assetManager
	 * @return Resources
	 */
	private static Resources createPluginResources(Context context,
			AssetManager assetManager) {
		Resources res = context.getResources();

		// Uses the static assetManager field, not the parameter; from getPluginTheme both are the
		// same object.
		pluginResources = new Resources(ThemedInflater.assetManager,
				res.getDisplayMetrics(), res.getConfiguration());

		return pluginResources;
	}

	private static Field themeField = null;
	private static Field resourcesField = null;

	/**
	 * Caches the reflective fields and package theme on first call, records the Activity's current
	 * Resources and theme, then installs the package's. Must be paired with restoreResources after
	 * inflating.
	 */
	private static boolean swapContextResources(Activity activity) {
		try {
			if (themeField == null) {
				themeField = getThemeField();
			}
			if (resourcesField == null) {
				resourcesField = getResourcesField();
			}
			if (pluginTheme == null) {
				pluginTheme = getPluginTheme(activity);
			}

			Context baseContext = activity.getBaseContext();
			originalResources = (Resources) resourcesField.get(baseContext);
			originalTheme = (Resources.Theme) themeField.get(activity);

			resourcesField.set(baseContext, pluginResources);
			themeField.set(activity, pluginTheme);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	private static android.content.res.Resources.Theme getPluginTheme(
			Activity activity) {
		if (pluginTheme != null) {
			return pluginTheme;
		}
		if (assetManager == null) {
			assetManager = loadAssetManager();
		}
		if (pluginResources == null) {
			pluginResources = createPluginResources(activity, assetManager);
		}
		pluginTheme = pluginResources.newTheme();

		// Applies the platform base theme to the package theme; getResourceId yields -1 if the
		// lookup fails.
		int defTheme = getResourceId("com.android.internal.R.style.Theme");
		pluginTheme.applyStyle(defTheme, true);
		return pluginTheme;
	}

	private static Field getThemeField() {
		try {
			Class<?> wrapper = Class
					.forName("android.view.ContextThemeWrapper");
			// On failure the field stays null and the caller's set or get throws.
			themeField = wrapper.getDeclaredField("mTheme");
			themeField.setAccessible(true);
		} catch (Throwable e) {
		}
		return themeField;
	}

	private static Field getResourcesField() {
		try {
			Class<?> implClass = Class.forName("android.app.ContextImpl");
			resourcesField = implClass.getDeclaredField("mResources");
			resourcesField.setAccessible(true);
		} catch (Throwable e) {
		}
		return resourcesField;
	}

	/**
	 * 通过类全称及变量名获取ID
	 * 
	 * 
	 * @return int
	 * */
	public static int getResourceId(String variableName) {
		try {
			// Example: "com.android.internal.R.style.Theme" gives class "com.android.internal.R",
			// inner class "style" and field "Theme", so "com.android.internal.R$style".Theme is
			// read. Any failure returns -1.
			String rClassName = variableName.substring(0,
					variableName.indexOf(".R.") + 2);
			int index = variableName.lastIndexOf(".");
			String fieldName = variableName.substring(index + 1,
					variableName.length());
			String rPackage = variableName.substring(0, index);
			String innerClassName = rPackage.substring(rPackage.lastIndexOf(".") + 1,
					rPackage.length());

			Class<?> rClass = Class.forName(rClassName + "$" + innerClassName);
			Field field = rClass.getDeclaredField(fieldName);
			return field.getInt(null);
		} catch (Throwable e) {
		}
		return -1;
	}

	private static void restoreResources(Activity activity) {
		if (originalResources == null) {
			return;
		}
		try {
			Context baseContext = activity.getBaseContext();
			resourcesField.set(baseContext, originalResources);
			themeField.set(activity, originalTheme);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Cleared even when restoring fails, so a later restore without a new swap does
			// nothing.
			originalResources = null;
		}
	}
}
