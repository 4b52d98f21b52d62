// Part of the ad network SDK's stand-in (an ad service, not rebuilt here): requests one native ad
// for a placement; getNativeAd hands the loaded ad on once.
package com.anythink.nativead.api;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.StandInAd;

import java.util.Map;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private StandInAd ad;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        Log.i("ATSDK", "local extra " + placementId + " " + extra);
    }

    public void makeAdRequest() {
        StandInAd request = new StandInAd(placementId);
        request.load(() -> {
            ad = request;
            listener.onNativeAdLoaded();
        }, listener::onNativeAdLoadFail);
    }

    public NativeAd getNativeAd() {
        StandInAd loaded = ad;
        ad = null;
        return loaded == null ? null : new NativeAd(placementId, loaded);
    }
}
