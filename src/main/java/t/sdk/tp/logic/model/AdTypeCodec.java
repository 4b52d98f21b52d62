/*
 * Maps each ad type to a one-letter code and back, so REWARD becomes "r" and "r" becomes REWARD.
 */
package t.sdk.tp.logic.model;

public class AdTypeCodec {
	/**
	 * 广告类型-字符串 转换
	 */
	public static String toCode(AdType type_) {
		String s = "";
		switch(type_) {
		case INT_NORMAL:
			s = "i";
			break;
		case INT_CARD:
			s = "c";
			break;
		case REWARD:
			s = "r";
			break;
		case SPLASH:
			s = "s";
			break;
		default:
			break;
		}
		return s;
	}
	
	/**
	 * 字符串-广告类型 转换
	 */
	public static AdType fromCode(String code_) {
		// Codes other than the four letters yield NONE; the code must be non-null, since equals is
		// called on it.
		AdType at = AdType.NONE;
		if (code_.equals("i")) {
			at = AdType.INT_NORMAL;
		} else if (code_.equals("c")) {
			at = AdType.INT_CARD;
		} else if (code_.equals("r")) {
			at = AdType.REWARD;
		} else if (code_.equals("s")) {
			at = AdType.SPLASH;
		}
		return at;
	}
}
