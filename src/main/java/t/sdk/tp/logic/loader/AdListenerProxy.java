/*
 * Wraps an IAdListener, forwarding every callback unchanged and tracking a loading flag that
 * subclasses set when a load starts.
 */
package t.sdk.tp.logic.loader;

import app.sdk.reward.IAdListener;

public class AdListenerProxy implements IAdListener {
	/**
	 * Cleared by the load, fail and close callbacks, so it stays true only between a load request
	 * and one of those outcomes.
	 */
	protected boolean loading;
	protected String adId;
	protected IAdListener listener;
	
	public AdListenerProxy(String adId_, IAdListener listener_) {
		adId = adId_;
		listener = listener_;
	}

	@Override
	public void OnAdClick(String id_, String msg_) {
		listener.OnAdClick(id_, msg_);
	}

	@Override
	public void OnAdClose(String id_, boolean rewarded_) {
		loading = false;
		listener.OnAdClose(id_, rewarded_);
	}

	@Override
	public void OnAdFail(String id_, String msg_) {
		loading = false;
		listener.OnAdFail(id_, msg_);
	}

	@Override
	public void OnAdImpression(String id_, String msg_) {
		listener.OnAdImpression(id_, msg_);
	}

	@Override
	public void OnAdLoad(String id_) {
		loading = false;
		listener.OnAdLoad(id_);
	}

	@Override
	public void OnReward(String id_, String msg_) {
		listener.OnReward(id_, msg_);
	}
}
