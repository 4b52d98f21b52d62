/*
 * Delegates to StringUtils, so null and a zero-length string both count as empty.
 */
package tp.sdk.share.code.tool;

import t.sdk.tp.tool.StringUtils;

public class StringUtil {
	public static boolean isEmpty(String s_) {
		return StringUtils.isEmpty(s_);
	}
}
