/*
 * Keeps one interstitial slot per ad unit id in a singleton map and drives its loading and
 * showing. load creates a slot on first use, bound to the first listener given, then starts the
 * ATInterstitial request. The slot's inner listener updates its loading and loaded flags and
 * forwards events to that IAdListener. show checks readiness through the library and then posts
 * the display to the UI thread via AdSdk, which needs AdSdk.init to have run with an Activity
 * context first.
 */
package app.sdk.reward;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import java.util.HashMap;
import java.util.Map;

import t.sdk.tp.tool.DebugLog;

public class InterstitialManager {
    private static final InterstitialManager instance = new InterstitialManager();

    public static InterstitialManager getInstance() {
        return instance;
    }

    /**
     * Slots are never removed, so a unit id keeps its slot, listener and ATInterstitial for the
     * life of the process.
     */
    private Map<String, InterstitialSlot> slots = new HashMap<>();

    /**
     * Returns null for an id that has never been loaded; isReady, isLoading and showSlot treat
     * that as not ready, not loading and nothing to show.
     */
    public InterstitialSlot getSlot(String unitId) {
        if (slots.containsKey(unitId)) {
            return slots.get(unitId);
        }
        return null;
    }

    public void load(String unitId, IAdListener listener) {
        // An uninitialized SDK is only logged; the load still goes ahead.
        if (!AdSdk.isInitialized()) {
            Log.d("InterstitialAD", "RequireInterstitial: ");
        }
        // Skipping while ready or in flight keeps one request per unit; a failed load clears
        // loading, so the next call retries.
        if (isReady(unitId) || isLoading(unitId)) {
            return;
        }
        InterstitialManager.InterstitialSlot slot = this.getSlot(unitId);
        // Once the slot exists, the listener passed on later calls is ignored.
        if (slot == null) {
            slot = new InterstitialManager.InterstitialSlot(unitId, listener);
            slots.put(unitId, slot);
        }
        slot.load();
    }

    public boolean isLoading(String unitId) {
        InterstitialManager.InterstitialSlot slot = getSlot(unitId);
        if (slot != null) {
            return slot.loading;
        }
        return false;
    }

    public void show(final Activity activity, final String unitId) {
        if (!AdSdk.isInitialized()) {
            Log.d("InterstitialAD", "RequireInterstitial: ");
        }
        if (!isReady(unitId)) {
            return;
        }
        // showSlot does not check readiness again, and if AdSdk's context is not an Activity,
        // nothing is shown.
        AdSdk.runOnMainThread(() -> this.showSlot(unitId, activity));
    }

    public boolean isReady(String unitId) {
        InterstitialManager.InterstitialSlot slot = this.getSlot(unitId);
        if (slot != null) {
            return slot.isReady();
        }
        return false;
    }

    private void showSlot(String unitId, Activity activity) {
        InterstitialManager.InterstitialSlot slot = this.getSlot(unitId);
        if (slot != null) {
            slot.show(activity);
        }
    }

    /**
     * Owns one ATInterstitial for a unit id and mirrors its state in loading and loaded; the ad
     * object is created once in the constructor and reused for every load.
     */
    public class InterstitialSlot {
        public String adUnitId;
        public ATInterstitialListener listener = new ATInterstitialListener() {
            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                DebugLog.log(AdSdk.getContext(), "onInterstitialClicked:" + InterstitialSlot.this.adUnitId);
                InterstitialSlot.this.adListener.OnAdClick(InterstitialSlot.this.adUnitId, entity.toString());
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                String msg = entity.toString();
                DebugLog.log(AdSdk.getContext(), "onInterstitialShown:" + InterstitialSlot.this.adUnitId + "\nAdInfo:" + msg);
                InterstitialSlot.this.adListener.OnAdImpression(InterstitialSlot.this.adUnitId, msg);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                DebugLog.log(AdSdk.getContext(), "onInterstitialDismissed:" + InterstitialSlot.this.adUnitId);
                // Closing always reports rewarded as true, and the slot is not reloaded
                // automatically; the caller must call load again for another showing.
                InterstitialSlot.this.adListener.OnAdClose(InterstitialSlot.this.adUnitId, true);
                InterstitialSlot.this.clearLoading();
            }

            @Override
            public void onInterstitialAdLoaded() {
                DebugLog.log(AdSdk.getContext(), "onInterstitialLoaded" + InterstitialSlot.this.adUnitId);
                InterstitialSlot.this.adListener.OnAdLoad(InterstitialSlot.this.adUnitId);
                InterstitialSlot.this.loading = false;
                InterstitialSlot.this.loaded = true;
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                DebugLog.log(AdSdk.getContext(), "onInterstitialFailed:" + InterstitialSlot.this.adUnitId + ",msg:" + adError.getDesc());
                // loading is cleared before notifying, so a listener that calls load from OnAdFail
                // starts a fresh request instead of being skipped.
                InterstitialSlot.this.loading = false;
                InterstitialSlot.this.adListener.OnAdFail(InterstitialSlot.this.adUnitId, adError.getDesc());
                InterstitialSlot.this.clearLoading();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                DebugLog.log(AdSdk.getContext(), "onInterstitialAdVideoStart:" + InterstitialSlot.this.adUnitId);
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                DebugLog.log(AdSdk.getContext(), "onInterstitialAdVideoEnd:" + InterstitialSlot.this.adUnitId);
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                DebugLog.log(AdSdk.getContext(), "onInterstitialAdVideoError：:" + InterstitialSlot.this.adUnitId + "msg:" + adError.getDesc());
            }
        };
        public ATInterstitial ad;
        boolean loaded;
        boolean loading = false;
        private IAdListener adListener;

        public InterstitialSlot(String unitId, IAdListener listener) {
            this.adUnitId = unitId;
            this.adListener = listener;
            // Uses AdSdk's stored context, so AdSdk.init must have run before the first load for
            // this unit.
            this.ad = new ATInterstitial(AdSdk.getContext(), this.adUnitId);
            this.ad.setAdListener(this.listener);
        }

        private void clearLoading() {
            this.loading = false;
        }

        public void load() {
            DebugLog.log(AdSdk.getContext(), "Start Load Interstitial: " + this.adUnitId);
            // Set before the request starts, so a second manager load during the request returns
            // early.
            this.loading = true;
            this.ad.load();
        }

        public void show(Activity activity) {
            DebugLog.log(AdSdk.getContext(), "Start Show Interstitial: " + this.adUnitId);
            this.ad.show(activity);
        }

        /**
         * Any exception from the library is swallowed and reported as not ready.
         */
        public boolean isReady() {
            try {
                if (this.ad != null) {
                    return this.ad.isAdReady();
                }
            } catch (Exception e) {
            }
            return false;
        }
    }
}
