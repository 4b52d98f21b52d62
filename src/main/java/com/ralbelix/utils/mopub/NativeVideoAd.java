/*
 * Unity-facing wrapper that forwards native video ad calls to NativeAdManager, loading at the
 * screen's width and height and showing full screen.
 */
package com.ralbelix.utils.mopub;

import com.ralbelix.utils.mopub.nativead.NativeAdManager;

public class NativeVideoAd {
    private static String TAG = "NativeVideoAd";
    public static void Load(String Id){
        NativeAdManager.getInstance().LoadAD(Id,AdManager.GetScreenWidth(),AdManager.GetScreenHeight());
    }
    public static void Show(String Id){
        NativeAdManager.getInstance().ShowFull(Id) ;
    }
    public static boolean IsLoaded(String unitId){
        return NativeAdManager.getInstance().IsAdLoaded(unitId);
    }

    public static void OnNativeClose(int layoutId){
        // layoutId is passed straight to HideAD as its key.
        NativeAdManager.getInstance().HideAD(layoutId);
    }
    public static void SetMaxClickCnt(int cnt)
    {
        NativeAdManager.getInstance().SetMaxClickCnt(cnt);
    }
}
