package com.ralbelix.utils.mopub;

import com.ralbelix.utils.mopub.nativead.NativeAdManager;

public class NativeCardAd {
    /**
     * Closes the native view shown for the ad unit that Unity knows by unityKey.
     */
    public static void CloseSelf(String unityKey) {
        NativeAdManager.getInstance().HideAD(unityKey);
    }
}
