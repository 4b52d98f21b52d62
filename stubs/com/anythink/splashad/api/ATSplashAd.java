// Part of the ad network SDK's stand-in (an ad service, not rebuilt here): a splash ad that
// loads, then shows a plain ad view in the given container, reports its impression and is
// dismissed; a click on the view reports a click.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;

import java.util.Map;

public class ATSplashAd {
    private final StandInAd ad;
    private final ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, Map<String, Object> extra,
                      ATSplashAdListener listener, int timeoutMillis) {
        this.ad = new StandInAd(placementId);
        this.listener = listener;
    }

    public static void checkSplashDefaultConfigList(Context context, String placementId, Map<String, Object> extra) {
        Log.i("ATSDK", "splash default config checked for " + placementId);
    }

    public void loadAd() {
        ad.load(listener::onAdLoaded, listener::onNoAdError);
    }

    public boolean isAdReady() {
        return ad.isReady();
    }

    public void show(Activity activity, ViewGroup container) {
        ATAdInfo info = ad.show();
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(40, 90, 160));
        view.setOnClickListener(v -> listener.onAdClick(info));
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        StandInAd.post(() -> {
            listener.onAdShow(info);
            listener.onAdDismiss(info);
        });
    }

    public void onDestory() {
        Log.i("ATSDK", "splash destroyed");
    }
}
