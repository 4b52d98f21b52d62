/*
 * Static entry point that Unity uses for the ad layer. It starts the ATSDK from an "appkey|appid"
 * string, caches the activity and real screen size, and runs hide requests for native full, banner
 * and card ads on the UI thread. It also relays pause and resume to NativeAdManager. mContext is
 * shared state: RefreshScreenSize, getNavigationBarHeight and the HideNative methods dereference
 * it directly, so Init or GetContext must have set it first.
 */
package com.ralbelix.utils.mopub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKInitListener;
import com.ralbelix.utils.activity.NativeFullActivity;
import com.ralbelix.utils.helper.Helper;
import com.ralbelix.utils.mopub.nativead.NativeAdManager;
import com.unity3d.player.UnityPlayer;

public class AdManager {

    private static boolean isInited = false;
    private static Activity mContext;
    private static int ScreenWidth = 0 ;
    private static int ScreenHeight = 0;


    /**
     * Returns the cached activity. On the first call it falls back to Unity's current activity and
     * caches it, which may still be null.
     */
    public  static  Activity GetContext()
    {

        if(mContext != null)
            return mContext;
        mContext = UnityPlayer.currentActivity;
        return UnityPlayer.currentActivity;
    }
    public static void RunOnUiThread(Runnable runnable){
        if (GetContext() != null) {
            GetContext().runOnUiThread(runnable);
        }
    }

    public static void HideBanner(String unitId)
    {
        BannerAD.Hide(unitId);
    }

    public static int GetScreenWidth() {
        // 0 means not yet measured, so the size is read lazily on first use.
        if(ScreenWidth == 0) RefreshScreenSize();
        return ScreenWidth;
    }

    public static int GetScreenHeight() {
        if(ScreenHeight == 0) RefreshScreenSize();
        return ScreenHeight;
    }

    public static void Init(String key)
    {
        // Hops onto the UI thread of Unity's current activity before initializing.
        UnityPlayer.currentActivity.runOnUiThread(()-> Init(key,UnityPlayer.currentActivity));
    }

    public static void Init(String key,Activity activity) {




        // The activity and screen size are refreshed on every call, even after the SDK is already
        // initialized.
        mContext = activity;
        RefreshScreenSize();
        if (isInited){
            return;
        }

        // For example, "abc|123" gives appkey "abc" and appid "123". "abc", "a|b|c" or "abc|"
        // (split drops the trailing empty part) fail with a toast.
        String[] keys = key.split("\\|");
        if (keys.length == 2) {
            String appkey = keys[0];
            String appid =  keys[1];

            ATSDK.init(mContext, appid, appkey, new ATSDKInitListener() {
                @Override
                public void onSuccess() {


                    Helper.logToast(mContext,"ATSDK init success");
                    AdUnityWapper.InitFinish(true);

                    // Set only in the success callback, so a second Init before it fires starts
                    // the SDK again.
                    isInited = true;
                }

                @Override
                public void onFail(String error) {

                    Helper.logToast(mContext,"ATSDK init error:"+error);
                    AdUnityWapper.InitFinish(false);
                    isInited = false;
                }
            });

            ATSDK.setNetworkLogDebug(true);
        }
        else
        {
            Helper.logToast(GetContext(),"ADmanager Init faild with invalid key");
        }


        // Runs even when the key was invalid.
        ATSDK.integrationChecking(activity);
    }



    public static void RefreshScreenSize(){
        WindowManager wm = ((WindowManager) mContext.getApplication().getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        Point realSize = new Point();
        // getRealSize includes the system bars; older devices fall back to getSize, which excludes
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(realSize);
        } else {
            display.getSize(realSize);
        }

        ScreenWidth = realSize.x;
        ScreenHeight = realSize.y;
    }


    public static int getNavigationBarHeight() {
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
        // getIdentifier returns 0 if the dimen is absent, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        return resources.getDimensionPixelSize(resourceId);
    }

    public static void ShowSplashAD(String unitId)
    {
        try {
            // The activity is loaded by name; a missing class is only logged and nothing starts.
            Class<?> activityClass = Class.forName("com.ralbelix.utils.activity.SplashActivity");
            if (activityClass != null) {
                Intent intent = new Intent(GetContext(), activityClass);
                intent.putExtra("SplashAdUnitId",unitId);
                GetContext().startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            // 处理类加载失败
            e.printStackTrace();
        }
    }


    public static boolean IsInited(){
        return isInited;
    }

    public static void HideNativeFull(String key) {

        // Closes whichever native full page is current; nothing happens if none is open.
        mContext.runOnUiThread(() -> {
            NativeFullActivity fullActivity = NativeFullActivity.getInstance();
            if(fullActivity !=null)
            {
                fullActivity.CloseSelf();
            }
        });

    }

    public static void HideNativeBanner(String key) {

        mContext.runOnUiThread(()-> NativeBannerAd.CloseSelf());
    }

    public static void HideNativeCard(String cardId,String unityKey){

        mContext.runOnUiThread(() -> NativeCardAd.CloseSelf(unityKey));
    }

    public static void onStop(){
    }

    public static void onPause() {
        try {
            NativeAdManager.getInstance().onPause();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResume() {
        try {
            NativeAdManager.getInstance().onResume();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
