/*
 * Treats null and the zero-length string as empty; whitespace alone is not empty.
 */
package t.sdk.tp.tool;

public class StringUtils {
	public static boolean isEmpty(String s_) {
		return s_ == null || s_.isEmpty();
	}
}
