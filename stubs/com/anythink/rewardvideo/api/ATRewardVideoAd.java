// Part of the ad network SDK's stand-in (an ad service, not rebuilt here): a reward video that
// loads, then plays through impression, reward and close when shown.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;

import java.util.Map;

public class ATRewardVideoAd {
    private final String placementId;
    private final StandInAd ad;
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
        this.ad = new StandInAd(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        Log.i("ATSDK", "local extra " + placementId + " " + extra);
    }

    public void load() {
        ad.load(listener::onRewardedVideoAdLoaded, listener::onRewardedVideoAdFailed);
    }

    public boolean isAdReady() {
        return ad.isReady();
    }

    public void show(Activity activity) {
        ATAdInfo info = ad.show();
        StandInAd.post(() -> {
            listener.onRewardedVideoAdPlayStart(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }
}
