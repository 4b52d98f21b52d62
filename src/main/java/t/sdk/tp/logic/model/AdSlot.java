/*
 * Pairs an ad type with an ad id.
 */
package t.sdk.tp.logic.model;

public class AdSlot {
	public AdType adType;
	public String id;
}
