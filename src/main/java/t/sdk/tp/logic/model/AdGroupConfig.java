package t.sdk.tp.logic.model;

import java.util.ArrayList;

/**
 * One ad group: its name, the slots it loads, and the slots it loads until its first load.
 */
public class AdGroupConfig {
	public String name;
	public ArrayList<AdSlot> primarySlots;
	public ArrayList<AdSlot> secondarySlots;
}
