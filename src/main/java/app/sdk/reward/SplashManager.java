/*
 * Keeps one splash slot per ad unit id and runs the splash cycle. load requests the ad, show
 * starts SplashActivity once it is ready, the activity places the ad in its container, and
 * dismissal finishes the activity and destroys the ad. Each slot's inner ATSplashAdListener
 * updates loading, loaded and closed, and forwards events to the IAdListener given when the slot
 * was created. Both the load request and the activity start are posted through
 * AdSdk.runOnMainThread, so they happen only when AdSdk holds an Activity context.
 */
package app.sdk.reward;

import android.content.Intent;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;

import java.util.HashMap;
import java.util.Map;

import t.sdk.tp.tool.DebugLog;

public class SplashManager {

    private static final SplashManager instance = new SplashManager();

    public static SplashManager getInstance() {
        return instance;
    }

    /**
     * Slots stay in the map after destroy; the next load on the same slot builds a new ATSplashAd
     * in doLoad.
     */
    private Map<String, SplashSlot> slots = new HashMap<>();

    public SplashSlot getSlot(String unitId) {
        if (slots.containsKey(unitId)) {
            return slots.get(unitId);
        }
        return null;
    }

    /**
     * customDataJson reaches the slot's load, which only logs it.
     */
    public void load(String unitId, IAdListener listener, String customDataJson) {
        if (!AdSdk.isInitialized()) {
            Log.d("SplashAD", "RequireRewardVideo: ");
        }
        // Returns early while ready or loading; the slot's own load repeats the same check.
        if (isReady(unitId) || isLoading(unitId) ) {
            return;
        }
        SplashSlot slot = this.getSlot(unitId);
        if (slot == null) {
            // For an existing unit id, listeners passed on later calls are ignored.
            slot = new SplashSlot(unitId, listener);
            slots.put(unitId, slot);
        }
        slot.load(customDataJson);
    }

    public boolean isLoading(String unitId) {
        SplashManager.SplashSlot slot = getSlot(unitId);
        if (slot != null) {
            return slot.loading;
        }
        return false;
    }

    public void show(final String unitId) {
        if (!AdSdk.isInitialized()) {
            Log.d("SplashAD", "RequireRewardVideo: ");
        }
        if (!isReady(unitId)) {
            return;
        }
        // This posts showSlot, and slot.show posts again, so the activity starts two UI-thread
        // hops after this call.
        AdSdk.runOnMainThread(() -> this.showSlot(unitId));
    }

    public boolean isReady(String unitId) {
        SplashManager.SplashSlot slot = this.getSlot(unitId);
        if (slot != null) {
            return slot.isReady();
        }
        return false;
    }

    private void showSlot(String unitId) {
        SplashSlot slot = this.getSlot(unitId);
        if (slot != null) {
            slot.show();
        }
    }

    /**
     * State for one splash unit: splashAd is built in the constructor, released in destroy and
     * rebuilt lazily by doLoad, so one slot serves many load and show cycles.
     */
    public class SplashSlot {
        String adUnitId;
        public boolean loaded;
        boolean closed = false;
        boolean loading = false;
        ATSplashAd splashAd = null;
        ATSplashAdListener listener = new ATSplashAdListener() {

            @Override
            public void onAdLoaded() {
                Log.d("SplashAD", "onSplashADAdLoaded() called");
                // Cleared before OnAdLoad, so the listener already sees isLoading as false.
                SplashSlot.this.loading = false;
                SplashSlot.this.loaded = true;
                DebugLog.log(AdSdk.getContext(), "onSplashADLoadSuccess:" + SplashSlot.this.adUnitId);
                SplashSlot.this.adListener.OnAdLoad(SplashSlot.this.adUnitId);
            }

            @Override
            public void onNoAdError(AdError adError) {
                Log.d("SplashAD", "onSplashADAdFailed() called with: adError = [" + adError + "]");
                DebugLog.log(AdSdk.getContext(), String.format("onSplashADLoadFailure:%s, error:%s, platform[%s]:%s", SplashSlot.this.adUnitId, adError.getDesc(), adError.getPlatformCode(), adError.getPlatformMSG()));
                // loading is cleared even for the code that is not reported, so a later load can
                // retry.
                SplashSlot.this.loading = false;
                // Error code 1003 is not reported to the listener
                if (!adError.getCode().equals("1003")) {
                    SplashSlot.this.adListener.OnAdFail(SplashSlot.this.adUnitId, adError.getDesc());
                }
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                // Reset on each impression so that only the first dismiss of this showing is
                // handled; later dismissals are ignored until the next show.
                SplashSlot.this.closed = false;
                String msg = entity.toString();
                Log.d("SplashAD", "onSplashADAdPlayStart: " + msg);
                DebugLog.log(AdSdk.getContext(), "onSplashADStarted:" + SplashSlot.this.adUnitId + "\nAdInfo:" + msg);
                SplashSlot.this.adListener.OnAdImpression(SplashSlot.this.adUnitId, msg);
            }

            @Override
            public void onAdDismiss(ATAdInfo entity) {
                if (SplashSlot.this.closed) {
                    DebugLog.log(AdSdk.getContext(), "onSplashADClosed:" + SplashSlot.this.adUnitId + " is Already Closed!");
                    return;
                }
                SplashSlot.this.closed = true;
                DebugLog.log(AdSdk.getContext(), "onSplashADClosed:" + SplashSlot.this.adUnitId + " isRewarded:true");
                SplashSlot.this.adListener.OnAdClose(SplashSlot.this.adUnitId, true);
                // Finishing the host activity here removes the splash screen; apart from its own
                // early checks, SplashActivity has no other exit.
                if (SplashActivity.getInstance() != null) {
                    SplashActivity.getInstance().finish();
                }
                // Releases the ad and nulls splashAd, so isReady is false until load runs again
                // and doLoad creates a fresh ATSplashAd.
                SplashSlot.this.destroy();
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                DebugLog.log(AdSdk.getContext(), "onSplashADClicked:" + SplashSlot.this.adUnitId);
                SplashSlot.this.adListener.OnAdClick(SplashSlot.this.adUnitId, entity.toString());

            }

        };
        private IAdListener adListener;

        public SplashSlot(String unitId, IAdListener listener) {
            this.adUnitId = unitId;
            this.adListener = listener;
            // splashAd is always null at this point, so the ad is created eagerly; doLoad builds
            // it again only after destroy.
            if (splashAd == null) {
                splashAd = new ATSplashAd(AdSdk.getContext(), this.adUnitId, null, this.listener, 5000);
            }
        }

        private void doLoad() {
            if (splashAd == null) {
                splashAd = new ATSplashAd(AdSdk.getContext(), this.adUnitId, null, listener, 5000);
            }
            splashAd.loadAd();
        }

        private void startSplashActivity() {
            // Checked again on the UI thread, because the ad may have been shown or destroyed
            // between show and this posted run.
            if (this.isReady()) {
                Intent intent = new Intent(AdSdk.getContext(), SplashActivity.class);
                intent.putExtra("SplashAdUnitId", adUnitId);
                AdSdk.getContext().startActivity(intent);
            }
        }

        void destroy() {
            if (this.splashAd != null) {
                this.splashAd.onDestory();
                this.splashAd = null;
            }
            this.loading = false;
        }

        public void load(String customDataJson) {
            Log.d("SplashAD", "Load() called with: key = [" + adUnitId + "], customDataJson = [" + customDataJson + "]");
            // loading is set before the request is posted, so a second load that arrives before
            // doLoad runs is skipped.
            if (!this.isReady() && !this.loading) {
                this.loading = true;
                AdSdk.runOnMainThread(()->doLoad());
            }
        }

        boolean isReady() {
            try {
                if (this.splashAd != null) {
                    return this.splashAd.isAdReady();
                }
            } catch (Exception e) {
            }
            return false;
        }

        public void show() {
            AdSdk.runOnMainThread(() -> this.startSplashActivity());
        }
    }
}
