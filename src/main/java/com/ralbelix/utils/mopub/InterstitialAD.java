/*
 * Manages full-screen interstitial ads for Unity callers, with one InterstitialInfo per ad unit id
 * in a singleton map. LoadAD creates the SDK object on first use and requests an ad, and ShowAD
 * displays it on the UI thread. The SDK listener updates the flags and forwards each event to
 * AdUnityWapper. Readiness is read from the SDK's isAdReady rather than a stored flag. No shown
 * code removes an entry, so each unit reuses one ATInterstitial for every later load.
 */
package com.ralbelix.utils.mopub;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.ralbelix.utils.helper.Helper;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAD {
    public static final String TAG = "InterstitialAD";
    private static final InterstitialAD ourInstance = new InterstitialAD();
    private Map<String, InterstitialInfo> mInterstitialMap = new HashMap<String, InterstitialInfo>();

    public static InterstitialAD getInstance() {
        return ourInstance;
    }

    public InterstitialInfo GetInfo(String Id) {
        if (mInterstitialMap.containsKey(Id)) {
            return mInterstitialMap.get(Id);
        } else {
            return null;
        }
    }

    public void LoadAD(String adUnitID) {
        // The init check only logs, and the load continues regardless.
        if (!AdManager.IsInited()) {
            Log.d(TAG, "RequireInterstitial: ");

        }
        // Skips units the SDK already reports ready or that are mid-request, so repeated calls
        // don't stack requests.
        if (IsAdLoaded(adUnitID) || IsADLoading(adUnitID)) {
            return;
        }
        InterstitialInfo info = GetInfo(adUnitID);
        // The first call for an id creates and stores the SDK object, and later calls reuse it.
        if (info == null) {
            info = new InterstitialInfo(adUnitID);
            mInterstitialMap.put(adUnitID, info);
        }
        info.Load();
    }

    public void ShowAD(String adUnitID) {
        if (!AdManager.IsInited()) {
            Log.d(TAG, "RequireInterstitial: ");

        }
        // Checked before posting, and the runnable looks the entry up again when it runs on the UI
        // thread.
        if (!IsAdLoaded(adUnitID)) {
            return;
        }
        AdManager.RunOnUiThread(() -> {
            InterstitialInfo info = GetInfo(adUnitID);
            if (info != null) {
                info.Show();
            }
        });
    }


    /**
     * Unknown ids report false.
     */
    public boolean IsADLoading(String adUnitID) {
        InterstitialInfo info = GetInfo(adUnitID);
        return info != null && info.isLoading;
    }

    public boolean IsAdLoaded(String adUnitID) {
        InterstitialInfo info = GetInfo(adUnitID);
        return info != null && info.isLoaded();
    }

    //Unity c# 调用
    public static void Load(String unitID) {
        InterstitialAD.getInstance().LoadAD(unitID);
    }

    public static void Show(String unitID) {
        InterstitialAD.getInstance().ShowAD(unitID);
    }

    public static boolean IsLoading(String unitID) {
        return InterstitialAD.getInstance().IsADLoading(unitID);
    }

    public static boolean IsLoaded(String unitID) {
        return InterstitialAD.getInstance().IsAdLoaded(unitID);
    }

    public class InterstitialInfo {
        public static final String TAG = "InterstitialInfo";
        public String _unitId;
        public ATInterstitial interstitialAD;

        boolean isLoading = false;
        boolean isLoaded = false;

        /**
         * The _listener field initialiser runs before this body, so the listener is non-null when
         * it is registered.
         */
        public InterstitialInfo(String adUnitID) {
            _unitId = adUnitID;
            interstitialAD = new ATInterstitial(AdManager.GetContext(), adUnitID);
            interstitialAD.setAdListener(_listener);
        }

        public void Load() {
            Helper.logToast(AdManager.GetContext(), "Start Load Interstitial: " + _unitId);
            isLoaded = false;
            isLoading = true;
            interstitialAD.load();
        }

        /**
         * Asks the SDK rather than reading the isLoaded field, so the answer follows the SDK's own
         * state. Any exception from the SDK is reported as not loaded.
         */
        public boolean isLoaded() {
            try {
                return interstitialAD != null && interstitialAD.isAdReady();
            } catch (Exception ex) {
                return false;
            }
        }

        public void Show() {
            Helper.logToast(AdManager.GetContext(), "Start Show Interstitial: " + _unitId);
            interstitialAD.show(AdManager.GetContext());
        }

        /**
         * Only resets the flags. The SDK object is kept so the next Load can reuse it.
         */
        private void DestroyAD() {
            isLoaded = false;
            isLoading = false;
        }

        //Listener
        public ATInterstitialListener _listener = new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Helper.logToast(AdManager.GetContext(), "onInterstitialLoaded" + _unitId);
                AdUnityWapper.OnInterstitialLoad(_unitId);
                isLoading = false;
                isLoaded = true;
            }

            // After a failure isLoading is false, so the next LoadAD is accepted.
            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Helper.logToast(AdManager.GetContext(), "onInterstitialFailed:" + _unitId + ",msg:" + adError.getDesc());
                isLoading = false;
                AdUnityWapper.OnInterstitialFail(_unitId, adError.getDesc());
                DestroyAD();
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(), "onInterstitialClicked:" + _unitId);
                AdUnityWapper.OnInterstitialClick(_unitId, atAdInfo.toString());
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                String unityAdInfo = atAdInfo.toString();
                Helper.logToast(AdManager.GetContext(), "onInterstitialShown:" + _unitId + "\n" + "AdInfo:" + unityAdInfo);
                AdUnityWapper.OnInterstitialImpression(_unitId, unityAdInfo);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                // Resets the flags once the ad is dismissed. The unit stays in the map ready for a
                // new Load.
                Helper.logToast(AdManager.GetContext(), "onInterstitialDismissed:" + _unitId);
                AdUnityWapper.OnInterstitialClose(_unitId);
                DestroyAD();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(), "onInterstitialAdVideoStart:" + _unitId);
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(), "onInterstitialAdVideoEnd:" + _unitId);
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Helper.logToast(AdManager.GetContext(), "onInterstitialAdVideoError：:" + _unitId + "msg:" + adError.getDesc());
            }
        };
    }
}
