// Part of the ad network SDK's stand-in (an ad service, not rebuilt here): an interstitial that
// loads, then reports its impression and close when shown.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;

public class ATInterstitial {
    private final StandInAd ad;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.ad = new StandInAd(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad.load(listener::onInterstitialAdLoaded, listener::onInterstitialAdLoadFail);
    }

    public boolean isAdReady() {
        return ad.isReady();
    }

    public void show(Activity activity) {
        ATAdInfo info = ad.show();
        StandInAd.post(() -> {
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdClose(info);
        });
    }
}
