/*
 * Ad group configurations grouped by ad type, rendered as JSON by toString through JsonSerializer.
 */
package t.sdk.tp.logic.model;

import java.util.ArrayList;
import java.util.HashMap;

import t.sdk.tp.tool.JsonSerializer;

public class AdConfig {
	public HashMap<AdType, ArrayList<AdGroupConfig>> adsByType;

	@Override
	public String toString() {
		return JsonSerializer.toJson(this);
	}
}
