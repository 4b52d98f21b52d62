// Part of the ad network SDK's stand-in (an ad service, not rebuilt here): a loaded native ad. Once
// prepared in its view, it reports its impression, a click on a click view and a click on its
// close view.
package com.anythink.nativead.api;

import android.util.Log;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;

public class NativeAd {
    private final String placementId;
    private final StandInAd ad;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(String placementId, StandInAd ad) {
        this.placementId = placementId;
        this.ad = ad;
    }

    public ATNativeMaterial getAdMaterial() {
        return new ATNativeMaterial(placementId);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public void renderAdContainer(ATNativeAdView view, View content) {
        view.removeAllViews();
        view.addView(content);
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo info) {
        ATAdInfo adInfo = ad.show();
        for (View clickView : info.clickViews) {
            clickView.setOnClickListener(v -> eventListener.onAdClicked(view, adInfo));
        }
        if (info.closeView != null) {
            info.closeView.setOnClickListener(v -> dislikeListener.onAdCloseButtonClick(view, adInfo));
        }
        StandInAd.post(() -> eventListener.onAdImpressed(view, adInfo));
    }

    public void onPause() {
        Log.i("ATSDK", "native paused " + placementId);
    }

    public void onResume() {
        Log.i("ATSDK", "native resumed " + placementId);
    }

    public void destory() {
        Log.i("ATSDK", "native destroyed " + placementId);
    }
}
