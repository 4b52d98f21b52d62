/*
 * Each event method names a Unity callback and passes key/value pairs, which SendUnityMessage
 * builds into the JSON payload. Senders are grouped by init, native, reward, banner, interstitial,
 * remove-ad and splash events. Every message is logged through Helper.logToast. It is only
 * delivered when AdManager's context is a UnityPlayerActivity, and is then posted on that
 * activity's UI thread.
 */
package com.ralbelix.utils.mopub;

import android.util.Log;

import com.ralbelix.utils.helper.Helper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends ad events to the Unity object "MopubWrapper" as one JSON object string. Reward, banner and
 * interstitial senders are package-private, callable only from com.ralbelix.utils.mopub.
 */
public class AdUnityWapper {
    private static final String TAG = "AdUnityWapper";

    /**
     * params alternate key and value, for example ("unitId","u1","errorMsg","x") becomes
     * {"unitId":"u1","errorMsg":"x"}.
     */
    public static void SendUnityMessage(String method, String... params) {

        // An odd count would leave a key without a value and read past the array, so such calls,
        // and calls with no pairs, are dropped.
        if (params.length % 2 != 0 || params.length == 0){
            Log.d(TAG, "SendUnityMessage: Params Count Error");
            return;
        }

        //Create a dictionary or specific data type
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < params.length;) {
                String key = params[i++];
                String value = params[i++];

                System.out.println("dictionary key=" + key + "   value=" + value);
                // putOpt skips a pair whose key or value is null, so a null unitId leaves that
                // field out. A repeated key keeps the last value.
                jsonObject.putOpt(key, value
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Helper.logToast(AdManager.GetContext(),"SendUnityMessage:"+method +", msg:"+jsonObject.toString());

        // A null context also fails this check, so the message is dropped after being logged.
        if(AdManager.GetContext() instanceof UnityPlayerActivity)
        {
            AdManager.RunOnUiThread(()-> UnityPlayer.UnitySendMessage("MopubWrapper", method, jsonObject.toString()));
        }

    }


    //-------OutPut ---------------

    static void InitFinish(boolean isSuccess) {
        // Booleans travel as the strings "true" and "false", as every value in the payload is a
        // string.
        SendUnityMessage("OnInitFinish", "isSuccess", isSuccess ? "true" : "false");
    }

    /**
     * Method names are passed verbatim as Unity method names, so the lowercase "on" spelling here
     * must match the receiver exactly.
     */
    public static void onNativeLoad(String unitId) {
        SendUnityMessage("onNativeLoad","unitId",unitId);
    }

    public static void onNativeFail(String unitId,String errorMsg) {
        SendUnityMessage("onNativeFail","unitId",unitId,"errorMsg",errorMsg);
    }


    public static void onNativeImpression(String unitId,String adInfoStr) {
        SendUnityMessage("onNativeImpression","unitId",unitId,"adInfoStr",adInfoStr);
    }

    public static void onNativeClick(String unitId,String adInfoStr) {
        SendUnityMessage("onNativeClick","unitId",unitId,"adInfoStr",adInfoStr);
    }

    public static void onNativeClickClose(String unitId) {
        SendUnityMessage("onNativeClickClose","unitId",unitId);
    }

    public static void onNativeClose(String unitId) {
        SendUnityMessage("onNativeClose","unitId",unitId);
    }
    
    //奖励视频-----------

    static void OnRewardAdLoad(String unitId) {
        SendUnityMessage("OnRewardAdLoad", "unitId", unitId);
    }

    static void OnRewardAdFail(String unitId, String errorMsg) {
        SendUnityMessage("OnRewardAdFail", "unitId", unitId, "errorMsg", errorMsg);
    }

    static void OnRewardAdImpression(String unitId, String adInfoStr) {
        SendUnityMessage("OnRewardAdImpression", "unitId", unitId, "adInfoStr", adInfoStr);
    }

    static void OnRewardAdClick(String unitId, String adInfoStr) {
        SendUnityMessage("OnRewardAdClick", "unitId", unitId, "adInfoStr", adInfoStr);
    }

    static void OnRewardAdClose(String unitId, boolean isRewarded) {
        // Sent as "true" or "false" under "isRewarded".
        SendUnityMessage("OnRewardAdClose", "unitId", unitId, "isRewarded", isRewarded ? "true" : "false");
    }

    //Banner--------------
    static void OnBannerLoad(String unitId) {
        SendUnityMessage("OnBannerLoad", "unitId", unitId);
    }

    static void OnBannerFail(String unitId, String errorMsg) {
        SendUnityMessage("OnBannerFail","unitId",unitId,"errorMsg",errorMsg);
    }

    static void OnBannerImpression(String unitId, String adInfoStr) {
        SendUnityMessage("OnBannerImpression","unitId",unitId,"adInfoStr",adInfoStr);
    }

    static void OnBannerClick(String unitId, String adInfoStr) {
        SendUnityMessage("OnBannerClick","unitId",unitId,"adInfoStr",adInfoStr);
    }

    static void OnBannerClose(String unitId) {
        SendUnityMessage("OnBannerClose", "unitId", unitId);
    }

    //插页-----
    static void OnInterstitialLoad(String unitId) {
        SendUnityMessage("OnInterstitialLoad", "unitId", unitId);
    }

    static void OnInterstitialFail(String unitId, String errorMsg) {
        SendUnityMessage("OnInterstitialFail","unitId",unitId,"errorMsg",errorMsg);
    }

    static void OnInterstitialImpression(String unitId, String adInfoStr) {
        SendUnityMessage("OnInterstitialImpression","unitId",unitId,"adInfoStr",adInfoStr);
    }

    static void OnInterstitialClick(String unitId, String adInfoStr) {
        SendUnityMessage("OnInterstitialClick","unitId",unitId,"adInfoStr",adInfoStr);
    }

    static void OnInterstitialClose(String unitId) {
        SendUnityMessage("OnInterstitialClose", "unitId", unitId);
    }



    public static void BuyRemoveAd(String unitId) {
        // Uses the key "source" instead of "unitId", so Unity reads the value under that name.
        SendUnityMessage("BuyRemoveAd", "source", unitId);
    }

    ///Splash-------
    public static void OnSplashLoad(String unitId) {
        SendUnityMessage("OnSplashLoad", "unitId", unitId);
    }

    public static void OnSplashFail(String unitId, String errorMsg) {
        SendUnityMessage("OnSplashFail","unitId",unitId,"errorMsg",errorMsg);
    }

    public static void OnSplashImpression(String unitId, String adInfoStr) {
        SendUnityMessage("OnSplashImpression","unitId",unitId,"adInfoStr",adInfoStr);
    }

    public static void OnSplashClick(String unitId, String adInfoStr) {
        SendUnityMessage("OnSplashClick","unitId",unitId,"adInfoStr",adInfoStr);
    }

    public static void OnSplashClose(String unitId) {
        SendUnityMessage("OnSplashClose", "unitId", unitId);
    }
}
