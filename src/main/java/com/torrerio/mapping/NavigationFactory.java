/*
 * Stateless wrapper returning Navigation.createInstance for a handle and an Android Context.
 */
package com.torrerio.mapping;

import android.content.Context;

import com.torrerio.navi.Navigation;

class NavigationFactory extends Navigation {
	public static Navigation createNavigation(long handle, Context context) {
		return Navigation.createInstance(handle, context);
	}
}
