/*
 * Common contract for ad loaders: request a load, show the ad, and query readiness.
 */
package t.sdk.tp.logic.loader;

import android.app.Activity;

public interface IAdLoader {
	public void Load(String customDataJson);
	public void Show(Activity activity_);
	public boolean isLoaded();
}
