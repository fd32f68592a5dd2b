/*
 * Reads and writes single string, int and boolean values in one private SharedPreferences file.
 * Each setter commits before it returns.
 */
package com.daimajia.swipe.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved values, in one preferences file; a missing string reads as "". */
public class PreferenceUtil {

	private static final String NAME = "zorn";

	/**
	 * Every accessor goes through this, so all values share the one file.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static void setStringValue(Context context, String key, String value) {
		// commit writes on the calling thread and blocks until the write ends.
		sp(context).edit().putString(key, value).commit();
	}

	public static int getIntValue(Context context, String key) {
		// A missing int reads as 0 and a missing boolean as false.
		return sp(context).getInt(key, 0);
	}

	public static void setIntValue(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static boolean getBooleanValue(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	public static void setBooleanValue(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}
}
