/*
 * Stores and reads strings in the app's private preferences file "tp_sdk"; get and getString
 * behave the same.
 */
package t.sdk.tp.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
	private static final String NAME = "tp_sdk";

	private static SharedPreferences prefs(Context ct_) {
		return ct_.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context ct_, String key_, String value_) {
		// apply writes to disk in the background; reads in this process see the value at once.
		prefs(ct_).edit().putString(key_, value_).apply();
	}

	public static String get(Context ct_, String key_, String def_) {
		return prefs(ct_).getString(key_, def_);
	}

	public static String getString(Context ct_, String key_, String def_) {
		return get(ct_, key_, def_);
	}
}
