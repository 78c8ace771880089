/*
 * String helpers: an emptiness check, a language tag from the app locale and a channel id string.
 */
package caro.automation.hwCamera.utils;

import caro.automation.MyApplication;

import java.util.Locale;

/**
 * 
 * 描述(String工具类)
 */
public class HWStringUtils {

	public static boolean isEmpty(String string) {
		// Also treats the text "null" as empty, ignoring case and surrounding spaces, for example
		// " NULL ".
		return string == null || string.length() == 0 || "null".equalsIgnoreCase(string.trim());
	}

	public static String getLocaleLanguage() {
		Locale locale = MyApplication.getInstence().getResources().getConfiguration().locale;
		// For example, an English (US) locale gives "en-us".
		return locale.getLanguage() + "-" + locale.getCountry().toLowerCase();
	}

	public static String getDeviceChannels(String devID) {
		// 获得频道
		String str = devID + ":" + 0;
		// Always appends channel 0, so "abc" gives "abc:0".
		return str;
	}
}
