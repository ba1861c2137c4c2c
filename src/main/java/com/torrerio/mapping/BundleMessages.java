package com.torrerio.mapping;

import java.util.ResourceBundle;

/**
 * BundleMessages 资源类 用于获取错误提示时获用
 */
class BundleMessages {

	/**
	 * 该方法接收一个原始提示语，如果提示语字符串不为空，则尝试在对应的资源文件中获取更详细的错误提示，并将原始提示语与获取的详细错误提示合并
	 * @param msg 原始提示语
	 * @param key 返回值在资源文件中的键值
	 * @param bundle  getBundle的参数
	 * @return 合并后的提示语
	 */
	static String getBundleMessage(String msg, String key, String bundle) {

		// With a blank message and a missing bundle or key, the result is an empty string; any
		// lookup failure yields only the trimmed message.
		String strResult = "";

		// The trimmed message goes on its own line before the bundle text.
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
