package t.sdk.tp.logic.loader;

import android.app.Activity;

import app.sdk.reward.IAdListener;
import app.sdk.reward.SplashManager;

/**
 * Loads, shows and checks readiness through SplashManager, keyed by adId.
 */
public class SplashAdLoader extends AdListenerProxy implements IAdLoader {
	public SplashAdLoader(String adId_, IAdListener listener_) {
		super(adId_, listener_);
	}

	@Override
	public void Load(String customDataJson_) {
		// Ignores repeat requests until a load, fail or close callback clears the flag.
		if (loading) {
			return;
		}
		loading = true;
		SplashManager.getInstance().load(adId, this, customDataJson_);
	}

	@Override
	public void Show(Activity activity_) {
		SplashManager.getInstance().show(adId);
	}

	@Override
	public boolean isLoaded() {
		return SplashManager.getInstance().isReady(adId);
	}
}
