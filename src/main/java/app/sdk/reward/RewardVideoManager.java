/*
 * Keeps one reward-video wrapper per placement key in a process-wide singleton and routes load,
 * readiness and show calls to it. Each wrapper owns an ATRewardVideoAd and a listener that updates
 * its loading, closed and reward flags. That listener fans every SDK event out to the registered
 * IAdListeners, using the placement key as the code. loadAd creates the wrapper lazily on first
 * use, and showAd plays the ad only when the SDK reports it ready.
 */
package app.sdk.reward;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import t.sdk.tp.tool.DebugLog;

/**
 * 激励视频广告管理
 */
public class RewardVideoManager {
    private static final RewardVideoManager ourInstance = new RewardVideoManager();

    public static RewardVideoManager getInstance() {
        return ourInstance;
    }

    /**
     * Entries are never removed, so a key keeps its wrapper and listener list for the life of the
     * process.
     */
    private Map<String, RewardVideoAd> ads = new HashMap<>();


    public RewardVideoAd getAd(String key) {
        if (ads.containsKey(key)) return ads.get(key);
        return null;
    }


    /**
     * 加载广告,如果已经有一个广告，则不重复加载
     */
    public void loadAd(String key, IAdListener listener, String customDataJson) {
        // This only logs; loading continues even when the SDK reports it is not initialised.
        if (!AdSdk.isInitialized()) {
            Log.d("RewardVideoAD", "RequireRewardVideo: ");//SDK未初始化
        }

        if (isReady(key)) return;

        if (isLoading(key)) return;

        // The listener is registered only when the wrapper is created, so listeners passed on
        // later calls for the same key are ignored.
        RewardVideoAd ad = getAd(key);
        if (ad == null) {
            ad = new RewardVideoAd(key, listener);
            ads.put(key, ad);
        }
        ad.loadWithData(customDataJson);
    }

    public boolean isLoading(String key) {
        RewardVideoAd ad = getAd(key);
        return ad != null && ad.loading;
    }


    public void showAd(String key) {
        if (!AdSdk.isInitialized()) {
            Log.d("RewardVideoAD", "RequireRewardVideo: ");//SDK未初始化
        }

        if (!isReady(key)) return;

        RewardVideoAd ad = getAd(key);
        if (ad != null) {
            ad.show();
        }
    }

    public boolean isReady(String key) {
        RewardVideoAd ad = getAd(key);
        return ad != null && ad.isReady();
    }


    /**
     * Inner class, so each instance can reach the manager's state.
     */
    public class RewardVideoAd {
        public String key;
        public ATRewardVideoAd rewardVideoAd;
        public boolean closed = false;
        public boolean loading = false;
        public boolean loaded;
        private List<IAdListener> listeners;

        public RewardVideoAd(String key, IAdListener listener) {
            this.key = key;

            // listeners is always null at this point in a fresh instance, so the list is created
            // here and holds exactly the one listener.
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }

            // The field initialiser for listener runs before this constructor body, so the SDK
            // receives a non-null callback.
            if (this.rewardVideoAd == null) {
                rewardVideoAd = new ATRewardVideoAd(AdSdk.getContext(), key);
                rewardVideoAd.setAdListener(this.listener);
            }
        }

        public void resetLoading() {
            loading = false;
        }

        public void loadWithData(String customDataJson) {
            Log.d("RewardVideoAD", "Load() called with: key = [" + key + "], customDataJson = [" + customDataJson + "]");
            if (isReady()) return;

            if (loading) return;

            // Set before load() so that a second request made while the first is in flight returns
            // early. The loaded, failed, play-failed and closed callbacks clear it.
            loading = true;

            Map<String, Object> serverExtra = new HashMap<>();
            // If the JSON cannot be parsed, the exception is printed and an empty extra map is
            // still applied, so the load goes ahead without user data. Missing fields become empty
            // strings.
            try {
                JSONObject json = new JSONObject(customDataJson);
                String userId = "";
                String customData = "";
                if (json.has("userId")) userId = json.getString("userId");
                if (json.has("customData")) customData = json.getString("customData");

                Log.d("RewardVideoAD", "SetCustomData customDataJson userId= [" + userId + "],customData=[" + customData + "]");

                serverExtra.put("user_id", userId);
                serverExtra.put("user_custom_data", customData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rewardVideoAd.setLocalExtra(serverExtra);
            rewardVideoAd.load();
        }

        /**
         * Any exception from the SDK readiness check is swallowed and treated as not ready.
         */
        public boolean isReady() {
            try {
                return rewardVideoAd != null && rewardVideoAd.isAdReady();
            } catch (Exception e) {
            }
            return false;
        }

        public void show() {
            if (isReady()) {
                // AdSdk.getContext() must be an Activity here, or the cast throws
                // ClassCastException.
                rewardVideoAd.show((Activity) AdSdk.getContext());
            }
        }

        private ATRewardVideoListener listener = new ATRewardVideoListener() {

            // Shared across plays. It is cleared at play start, set by onReward and reported at
            // close, so the close carries whether this play earned a reward.
            boolean rewarded = false;

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("RewardVideoAD", "onRewardedVideoAdLoaded() called");
                loading = false;
                loaded = true;
                DebugLog.log(AdSdk.getContext(), "onRewardedVideoLoadSuccess:" + key);
                for (IAdListener l : listeners) l.OnAdLoad(key);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.d("RewardVideoAD", "onRewardedVideoAdFailed() called with: adError = [" + adError + "]");
                DebugLog.log(AdSdk.getContext(), String.format("onRewardedVideoLoadFailure:%s, error:%s, platform[%s]:%s", key, adError.getDesc(), adError.getPlatformCode(), adError.getPlatformMSG()));
                loading = false;
                for (IAdListener l : listeners) l.OnAdFail(key, adError.getDesc());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                closed = false;
                String adInfo = atAdInfo.toString();
                Log.d("RewardVideoAD", "onRewardedVideoAdPlayStart: " + adInfo);
                DebugLog.log(AdSdk.getContext(), "onRewardedVideoStarted:" + key + "\nAdInfo:" + adInfo);
                rewarded = false;
                for (IAdListener l : listeners) l.OnAdImpression(key, adInfo);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                // Marks the play closed so that a later close callback for it is ignored, and
                // reports the failure through OnAdFail rather than OnAdClose.
                closed = true;
                rewarded = false;
                loading = false;
                for (IAdListener l : listeners) l.OnAdFail(key, adError.getDesc());

                DebugLog.log(AdSdk.getContext(), "onRewardedVideoPlaybackError:" + key + ",error:" + adError.getDesc());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // Guards against duplicate close events, so listeners get a single OnAdClose per
                // play.
                if (closed) {
                    DebugLog.log(AdSdk.getContext(), "onRewardedVideoClosed:" + key + " is Already Closed!");
                    return;
                }
                closed = true;
                DebugLog.log(AdSdk.getContext(), "onRewardedVideoClosed:" + key + " isRewarded:" + rewarded);
                for (IAdListener l : listeners) l.OnAdClose(key, rewarded);
                // Allows the next loadWithData to proceed after the ad is dismissed.
                resetLoading();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                DebugLog.log(AdSdk.getContext(), "onRewardedVideoClicked:" + key);
                for (IAdListener l : listeners) l.OnAdClick(key, atAdInfo.toString());
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                rewarded = true;
                DebugLog.log(AdSdk.getContext(), "onReward:" + key + ",reward:true");
                for (IAdListener l : listeners) l.OnReward(key, atAdInfo.toString());
            }
        };
    }


}
