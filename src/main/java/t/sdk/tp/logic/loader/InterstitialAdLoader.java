/*
 * Adapts InterstitialManager to IAdLoader for one ad id; the custom data argument is ignored.
 */
package t.sdk.tp.logic.loader;

import android.app.Activity;

import app.sdk.reward.IAdListener;
import app.sdk.reward.InterstitialManager;

public class InterstitialAdLoader extends AdListenerProxy implements IAdLoader {
	public InterstitialAdLoader(String adId_, IAdListener listener_) {
		super(adId_, listener_);
	}

	@Override
	public void Load(String customDataJson_) {
		loading = true;
		// Passes the wrapped listener, not this proxy, so load callbacks reach it directly.
		InterstitialManager.getInstance().load(adId, listener);
	}

	@Override
	public void Show(Activity activity_) {
		InterstitialManager.getInstance().show(activity_, adId);
	}

	@Override
	public boolean isLoaded() {
		return InterstitialManager.getInstance().isReady(adId);
	}
}
