/*
 * Static wrappers over the given context's default shared preferences for reading and writing int,
 * boolean and String values. String reads and writes also log the key and value through StreamLog.
 * Writes use apply, so they return before the value reaches disk, although later reads in the same
 * process see the new value at once.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.stream.StreamLog;

public class SharedPrefs {

	public static int getInt2(Context context, String key, int defValue){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt(key, defValue);
	}
	
	public static boolean getBoolean2(Context context, String key, boolean defValue){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(key, defValue);

	}
	
	/**
	 * Returns defValue, possibly null, when the key is absent. A key stored with a different type
	 * makes getString throw ClassCastException.
	 */
	public static String getString2(Context context, String key, String defValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String val = preferences.getString(key, defValue);
        StreamLog.info("restrictGet " + key + " val:" + val);
		return val;
	}
	
	public static void putString2(Context context, String key, String value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value).apply();
		StreamLog.info("userSetting " + key + " val:" + value);
	}
	
	public static void putInt2(Context context, String key, int value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value).apply();
	}
}
