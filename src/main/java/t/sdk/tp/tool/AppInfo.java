/*
 * Reads the app's package name, version name and manifest meta-data through PackageManager; a
 * failed lookup returns an empty string or the caller's default.
 */
package t.sdk.tp.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfo {
	public static String getPackageName(Context ct_) {
		return ct_.getPackageName();
	}

	public static String getVersionName(Context ct_) {
		try {
			return ct_.getPackageManager().getPackageInfo(ct_.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An unknown package yields an empty string, not null.
			return "";
		}
	}

	/**
	 * Returns def_ when the manifest has no meta-data under key_.
	 */
	public static String getMetaData(Context ct_, String key_, String def_) {
		try {
			ApplicationInfo ai = ct_.getPackageManager().getApplicationInfo(ct_.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get(key_) != null) {
				// Meta-data of any type comes back as String.valueOf text, e.g. an integer 3 gives
				// "3".
				return String.valueOf(ai.metaData.get(key_));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return def_;
	}
}
