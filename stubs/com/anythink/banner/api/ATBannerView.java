// Part of the ad network SDK's stand-in (an ad service, not rebuilt here): a banner view that
// loads a plain ad view into itself, reports its impression the first time it is made visible
// after a load, and reports a click on the ad view.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.StandInAd;

public class ATBannerView extends FrameLayout {
    private StandInAd ad;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        ad = new StandInAd(placementId);
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad.load(() -> {
            TextView view = new TextView(getContext());
            view.setText("Ad");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(40, 90, 160));
            view.setMinHeight(150);
            removeAllViews();
            addView(view);
            listener.onBannerLoaded();
        }, listener::onBannerFailed);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && ad != null && ad.isReady()) {
            var info = ad.show();
            getChildAt(0).setOnClickListener(v -> listener.onBannerClicked(info));
            StandInAd.post(() -> listener.onBannerShow(info));
        }
    }
}
