/*
 * Converts objects to and from JSON text through one Gson instance shared by every call.
 */
package t.sdk.tp.tool;

import com.google.gson.Gson;

public class JsonSerializer {
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json_, Class<T> cls_) {
		return gson.fromJson(json_, cls_);
	}

	public static String toJson(Object obj_) {
		return gson.toJson(obj_);
	}
}
