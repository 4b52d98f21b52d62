// Part of the ad network SDK's stand-in (an ad service, not rebuilt here): starting the SDK, which
// logs what it was given and always succeeds.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
        Log.i("ATSDK", "init appId=" + appId + " appKey=" + appKey);
    }

    public static void init(Context context, String appId, String appKey, ATSDKInitListener listener) {
        init(context, appId, appKey);
        StandInAd.post(listener::onSuccess);
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.i("ATSDK", "network log debug " + debug);
    }

    public static void integrationChecking(Context context) {
        Log.i("ATSDK", "integration checked for " + context.getPackageName());
    }
}
