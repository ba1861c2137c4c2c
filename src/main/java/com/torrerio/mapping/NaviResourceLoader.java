/*
 * Loads layouts and drawables from a separate APK file instead of the app's own resources. An
 * AssetManager is built over that file and wrapped in a Resources object. During inflation, the
 * activity's base-context resources and its theme are replaced by reflection with the plugin ones
 * and put back afterwards. All state is static and shared, and the asset manager, theme and
 * reflected fields are built once on the first swap. setApkPath must therefore run before that
 * swap, and each swap must be restored before the next one overwrites the saved originals.
 */
package com.torrerio.mapping;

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

class NaviResourceLoader {
	private static AssetManager assetManager = null;
	private static Resources pluginResources = null;
	private static Resources savedResources = null;
	/**
	 * When false, every lookup falls back to the caller's own resources.
	 */
	public static boolean pluginEnabled = false;
	private static String apkName = "NaviLib.apk";
	private static String sdcard = Environment.getExternalStorageDirectory() + "/";
	/**
	 * Resolved once when the class loads, from the external storage root; setApkPath replaces it.
	 */
	private static String apkPath = sdcard + apkName;

	private static Resources.Theme pluginTheme = null;
	private static Resources.Theme savedTheme = null;

	private static Field themeField = null;
	private static Field resourcesField = null;
	
	public static void setApkPath(String path){
		apkPath=path;
	}

	/**
	 * When enabled, builds a fresh Resources on every call over the shared asset manager, using
	 * the context's current display metrics and configuration, and stores it in pluginResources.
	 */
	public static Resources getPluginResources(Context context) {
		if (!pluginEnabled) {
			return context.getResources();
		}
		Resources res = context.getResources();
		pluginResources = new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
		return pluginResources;
	}

	public static View inflateLayout(Context context, int layoutResId, ViewGroup root) {
		if (!pluginEnabled) {
			return LayoutInflater.from(context).inflate(getPluginResources(context).getXml(layoutResId), root);
		}

		// Temporarily point the activity at the plugin resources while inflating
		boolean swapped = swapActivityResources((Activity) context);
		// If the plugin file could not be added, the swap turned pluginEnabled off and the app's own
		// resources are used.
		XmlResourceParser parser = getPluginResources(context).getXml(layoutResId);
		View view = LayoutInflater.from(context).inflate(parser, root);
		
		// Restores only when the swap succeeded; the parser is closed once inflation has consumed
		// it.
		if (swapped) restoreActivityResources((Activity) context);
		parser.close();
		return view;
	}

	private static AssetManager createAssetManager() {
		AssetManager am = null;
		try {
			am = AssetManager.class.newInstance();
			Method addAssetPath = am.getClass().getMethod("addAssetPath", String.class);
			// addAssetPath is a hidden method reached by reflection. If it fails, the exception is
			// printed, assetManager stays null and the plugin is turned off.
			addAssetPath.invoke(am, apkPath);
			assetManager = am;
		} catch (Exception e) {
			e.printStackTrace();
			pluginEnabled = false;
		}
		return assetManager;
	}

	private static Resources createPluginResources(Context context, AssetManager am) {

		Resources appResources = context.getResources();

		// Wraps the shared assetManager field with the app's metrics and configuration, so
		// dimensions resolve for the current screen.
		pluginResources = new Resources(assetManager, appResources.getDisplayMetrics(), appResources.getConfiguration());
		return pluginResources;
	}

	/**
	 * Caches the reflected fields and the plugin theme on the first call. It then saves the
	 * current ContextImpl resources and ContextThemeWrapper theme and installs the plugin ones.
	 * Any failure, including a field left null by its getter, is caught and reported as false.
	 */
	private static boolean swapActivityResources(Activity activity) {
		try {
			if (themeField == null) {
				themeField = getThemeField();
			}
			if (resourcesField == null) {
				resourcesField = getResourcesField();
			}
			if (pluginTheme == null) {
				pluginTheme = createPluginTheme(activity);
			}

			Context base = activity.getBaseContext();
			savedResources = (Resources) resourcesField.get(base);
			savedTheme = (Resources.Theme) themeField.get(activity);

			resourcesField.set(base, pluginResources);
			themeField.set(activity, pluginTheme);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The framework's base Theme style is found by name and applied with force set, so its
	 * attributes override any already present in the new theme.
	 */
	private static Resources.Theme createPluginTheme(Activity activity) {
		if (pluginTheme == null) {
			if (assetManager == null) {
				assetManager = createAssetManager();
			}
			if (pluginResources == null) {
				pluginResources = createPluginResources(activity, assetManager);
			}
			pluginTheme = pluginResources.newTheme();
			int themeResId = lookupResourceId("com.android.internal.R.style.Theme");
			pluginTheme.applyStyle(themeResId, true);
		}
		return pluginTheme;
	}

	/**
	 * Swallows every error and then returns null; the failure surfaces later in
	 * swapActivityResources, which catches it.
	 */
	private static Field getThemeField() {
		try {
			themeField = Class.forName("android.view.ContextThemeWrapper").getDeclaredField("mTheme");
			themeField.setAccessible(true);
		} catch (Throwable e) {}
		return themeField;
	}

	private static Field getResourcesField() {
		try {
			resourcesField = Class.forName("android.app.ContextImpl").getDeclaredField("mResources");
			resourcesField.setAccessible(true);
		} catch (Throwable e) {}
		return resourcesField;
	}

	// Resolves a name like "pkg.R.type.entry" to its id via reflection, or -1
	public static int lookupResourceId(String name) {
		int resId = -1;
		try {
			// For "com.android.internal.R.style.Theme", the R class is "com.android.internal.R",
			// the field is "Theme" and the type is "style". The static field Theme of class
			// com.android.internal.R$style is then read.
			String rClassName = name.substring(0, name.indexOf(".R.") + 2);
			String fieldName = name.substring(name.lastIndexOf(".") + 1, name.length());
			String typePath = name.substring(0, name.lastIndexOf("."));
			String typeName = typePath.substring(typePath.lastIndexOf(".") + 1, typePath.length());

			Class cls = Class.forName(rClassName + "$" + typeName);
			Field field = cls.getDeclaredField(fieldName);

			resId = field.getInt(null);
		} catch (Throwable e) {}
		// Any failure, such as a missing class or field, leaves the result at -1.
		return resId;
	}

	private static void restoreActivityResources(Activity activity) {
		// Nothing was saved, so there is nothing to restore.
		if (savedResources == null) return;

		try {
			Context base = activity.getBaseContext();
			resourcesField.set(base, savedResources);
			themeField.set(activity, savedTheme);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Clearing savedResources makes a second restore without a new swap a no-op.
			savedResources = null;
		}
	}
}
