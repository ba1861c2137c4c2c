/*
 * Holds the navigation texts as mutable static fields, initialised to English. applyLanguage
 * rewrites them all to English or Chinese according to Environment's language setting, and callers
 * read the fields after calling it.
 */
package com.torrerio.mapping;

import com.torrerio.data.Environment;

import java.util.Locale;

class NaviStrings {
	public static String locatingText = "Locating";
	public static String openAreaHint = "Please drive to the open area";
	public static String noRoadText = "There is no road nearby";
	public static String driveToRoadHint = "Please drive to a nearby road";
	public static String meterUnit = "meter";
	public static String metersUnit = "meters";
	public static String kilometerUnit = "kilometer";
	public static String kilometersUnit = "kilometers";
	public static String laterText = "later";
	public static String enterText = "enter";
	public static String keepOnText = "keep on";
	public static String unnamedRoadText = "unnamed road";
	public static String arrivedText = "arrived";
	public static String minutesUnit = "minutes";
	public static String hoursUnit = "hours";
	public static String promptTitle = "Prompt";
	public static String exitConfirmMessage = "Exit the navigation ?";
	public static String sureText = "Sure";
	public static String cancelText = "Cancel";
	
	public static boolean useEnglish = false;

	public static void applyLanguage() {
		// Reset first so an earlier call's result cannot carry over; a language value outside the
		// three cases keeps false and gets the Chinese texts.
		useEnglish = false;
		Environment.Language language = Environment.getLanguage();
		switch (language) {
		case AUTO:
			// For AUTO, any device language code not containing "zh", such as "en" or "fr",
			// selects English, while "zh" keeps Chinese.
			String lang = Locale.getDefault().getLanguage();
			if (!lang.contains("zh")) {
				useEnglish = true;
			}
			break;
		case CHINESE:
			useEnglish = false;
			break;
		case ENGLISH:
			useEnglish = true;
			break;
		default:
			break;
		}
		if (useEnglish) {
			setEnglishStrings();
		}
		else {
			setChineseStrings();
		}
	}
	
	private static void setEnglishStrings() {
		locatingText = "Locating";
		openAreaHint = "Please drive to the open area";
		noRoadText = "There is no road nearby";
		driveToRoadHint = "Please drive to a nearby road";
		// Units and joining words carry spaces for concatenation, e.g. "500" + metersUnit +
		// laterText gives "500 meters later ".
		meterUnit = " meter ";
		metersUnit = " meters ";
		kilometerUnit = " kilometer ";
		kilometersUnit = " kilometers ";
		laterText = "later ";
		enterText = "enter ";
		keepOnText = "keep on ";
		unnamedRoadText = "unnamed road ";
		arrivedText = "arrived ";
		minutesUnit = "minutes ";
		hoursUnit = "hours ";
		promptTitle = "Prompt";
		exitConfirmMessage = "Exit the navigation ?";
		sureText = "Sure";
		cancelText = "Cancel";
	}

	private static void setChineseStrings() {
		locatingText = "卫星定位中";
		openAreaHint = "请行驶到开阔地带";
		noRoadText = "附近没有道路";
		driveToRoadHint = "请行驶到附近道路";
		// The Chinese texts have no spaces except after the kilometer unit, and the singular and
		// plural units are identical.
		meterUnit = "米";
		metersUnit = "米";
		kilometerUnit = "公里 ";
		kilometersUnit = "公里 ";
		laterText = "后";
		enterText = "进入";
		keepOnText = "保持在";
		unnamedRoadText = "无名路";
		arrivedText = "到达";
		minutesUnit = "分钟";
		hoursUnit = "小时";
		promptTitle = "提示";
		exitConfirmMessage = "确认退出导航？";
		sureText = "确认";
		cancelText = "取消";
	}
}
