package tp.sdk.share.code.tool;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class BundleUtil {
	/**
	 * Each key of the JSON object becomes a string of the bundle. Text that is not a JSON object
	 * gives an empty bundle.
	 */
	public static Bundle parse(String json_) {
		Bundle b = new Bundle();
		try {
			JSONObject json = new JSONObject(json_);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				b.putString(key, json.optString(key));
			}
		} catch (JSONException e) {
			Log.w("BundleUtil", "parse: not a JSON object: " + json_);
		}
		return b;
	}
}
