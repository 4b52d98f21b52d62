/*
 * Unity-facing wrapper that loads native ads through NativeAdManager and shows them in the native
 * banner layout, centred horizontally and snapped to the top or bottom of the screen.
 */
package com.ralbelix.utils.mopub;

import android.widget.FrameLayout;

import com.ralbelix.utils.R;
import com.ralbelix.utils.activity.GameActivity;
import com.ralbelix.utils.helper.Helper;
import com.ralbelix.utils.mopub.nativead.NativeAdManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeBannerAd {
    public static void Load(String AdUnit,int w,int h)
    {
        NativeAdManager.getInstance().LoadAD(AdUnit,w,h);
    }
    public static void Show(String AdUnit,String AdInfo){
        // Does nothing unless the unit is loaded and the current activity is a GameActivity. The
        // overload below then runs on the UI thread against the Unity player view.
        if(!IsLoaded(AdUnit)){
            return;
        }
        Helper.logToast(AdManager.GetContext(),"AdPosInfo: "+AdInfo);
        if(UnityPlayer.currentActivity instanceof GameActivity){
            UnityPlayer.currentActivity.runOnUiThread(()->{Show(AdUnit,((GameActivity)UnityPlayer.currentActivity).getUnityPlayer(),AdInfo);
            });
        }
    }
    public static void Show(String adUnitID,FrameLayout parent,String adInfo){
        // adInfo must hold posX, posY, sizeX, sizeY, hasNoAd and source. Bad JSON or any missing
        // key throws JSONException, which is printed, and nothing is shown.
        try {
            JSONObject info = new JSONObject(adInfo);
            int posX = info.getInt("posX");
            int posY = info.getInt("posY");
            int sizeX = info.getInt("sizeX");
            int sizeY = info.getInt("sizeY");
            boolean hasNoAd =info.getBoolean("hasNoAd");
            String source = info.getString("source");
            // Centres the banner, for example screen width 1080 and sizeX 600 give 540 - 300 =
            // 240.
            int x =  AdManager.GetScreenWidth()/2 - sizeX/2;
            // A banner asked for above mid-screen goes to the top, otherwise to the bottom. With
            // height 1920, posY 1500 and sizeY 150, y is 1920 - 150 = 1770.
            int y =posY<AdManager.GetScreenHeight()/2?0: AdManager.GetScreenHeight()-sizeY;
            String NewInfo = Helper.ConvertKeyValue2JsonStr("posX",""+x,"posY",""+y,"sizeX",""+sizeX,"sizeY",""+sizeY);
            NativeAdManager.getInstance().ShowNative(adUnitID, R.layout.layout_native_banner,parent,NewInfo,
                    true,false,false,hasNoAd,source);

        } catch (JSONException  e) {
            e.printStackTrace();
        }
    }
    public static boolean IsLoaded(String AdUnit){
        return NativeAdManager.getInstance().IsAdLoaded(AdUnit);
    }
    public static void CloseSelf()
    {
        NativeAdManager.getInstance().HideAD(R.layout.layout_native_banner);
    }
}
