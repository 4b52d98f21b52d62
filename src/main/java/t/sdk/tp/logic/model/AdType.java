/*
 * Ad formats; NONE stands for a code that AdTypeCodec.fromCode does not recognize.
 */
package t.sdk.tp.logic.model;

public enum AdType {
	INT_NORMAL,
	INT_CARD,
	REWARD,
	SPLASH,
	NONE,
}
