package t.sdk.tp.tool;

public class TextCodec {
	/**
	 * An encoded remote config hides the config from a reader; no decoder is written for it, so
	 * the text is handed on as it is.
	 */
	public static String decode(String s_) {
		return s_;
	}
}
