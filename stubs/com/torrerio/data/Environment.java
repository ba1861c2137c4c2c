// Stand-in for the data module (com.torrerio.data): process-wide settings.
package com.torrerio.data;

/**
 * Process-wide settings: the drawing backend and the language of the user interface.
 */
public class Environment {

	/**
	 * The language of the user interface; AUTO follows the system locale.
	 */
	public enum Language {
		AUTO, CHINESE, ENGLISH
	}

	private static boolean openGLMode = false;

	private static Language language = Language.AUTO;

	private Environment() {
	}

	public static boolean isOpenGLMode() {
		return openGLMode;
	}

	public static void setOpenGLMode(boolean openGLMode) {
		Environment.openGLMode = openGLMode;
	}

	public static Language getLanguage() {
		return language;
	}

	public static void setLanguage(Language language) {
		Environment.language = language;
	}
}
