package com.torrerio.mapping;

import java.util.ResourceBundle;

/**
 * BundleMessages 资源类 用于获取错误提示时获用
 */
class BundleMessages {

	/**
	 * Same behaviour as ResourceStrings.getBundleMessage; any lookup failure yields only the
	 * trimmed message.
	 */
	static String getBundleMessage(String msg, String key, String bundle) {

		String strResult = "";

		if (msg != null && !msg.trim().equals("")) {
			strResult = msg.trim() + "\n";
		}

		try {
			ResourceBundle rb = ResourceBundle.getBundle(bundle);
			strResult += rb.getString(key);
		} catch (Exception e) {
			// do nothing
		}
		return strResult;
	}

}
