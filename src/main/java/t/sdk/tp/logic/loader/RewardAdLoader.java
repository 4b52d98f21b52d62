/*
 * Adapts RewardVideoManager to IAdLoader for one ad id.
 */
package t.sdk.tp.logic.loader;

import android.app.Activity;

import app.sdk.reward.IAdListener;
import app.sdk.reward.RewardVideoManager;

public class RewardAdLoader extends AdListenerProxy implements IAdLoader {
	public RewardAdLoader(String adId_, IAdListener listener_) {
		super(adId_, listener_);
	}

	@Override
	public void Load(String customDataJson_) {
		// Repeat Load calls are dropped until this proxy's load, fail or close callback clears the
		// flag, which works because this proxy is passed as the listener.
		if (loading) {
			return;
		}
		loading = true;
		RewardVideoManager.getInstance().loadAd(adId, this, customDataJson_);
	}

	@Override
	public void Show(Activity activity_) {
		RewardVideoManager.getInstance().showAd(adId);
	}

	@Override
	public boolean isLoaded() {
		return RewardVideoManager.getInstance().isReady(adId);
	}
}
