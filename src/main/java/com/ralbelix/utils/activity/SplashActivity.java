/*
 * Shows a splash ad for the "SplashAdUnitId" extra over a background and logo read from assets. It
 * finishes at once when no id is given. An ad that is already ready is shown directly; otherwise
 * one is requested with the 5000 timeout given to ATSplashAd, and shown in onAdLoaded. Each
 * listener callback is forwarded to Unity through AdUnityWapper with the unit id. The page
 * finishes on a no-ad error or when the ad is dismissed.
 */
package com.ralbelix.utils.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.ralbelix.utils.R;
import com.ralbelix.utils.helper.Helper;
import t.sdk.tp.tool.ViewUtil;
import com.ralbelix.utils.mopub.AdUnityWapper;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity implements ATSplashAdListener {

    private static final String TAG = "SplashActivity";
    ATSplashAd splashAd = null;

    String splashUnitId;
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");

        ViewUtil.setFullScreenContent(this,R.layout.activity_splash);
        splashUnitId = getIntent().getStringExtra("SplashAdUnitId");
        // Both a missing and an empty id end the page before any ad work starts.
        if(splashUnitId == null || splashUnitId.isEmpty()){
            finish();
            return;
        }


        ImageView icon = findViewById(R.id.icon);

        if(icon != null)
        {
            int resId = getResources().getIdentifier("app_icon","drawable",getPackageName());

            icon.setImageResource(resId);
        }


        ImageView logo = findViewById(R.id.logo);
        AssetManager am = getAssets();
        // try-with-resources closes the asset stream. A missing file is only logged and leaves the
        // image unchanged.
        try (InputStream is = am.open("banner.png")) {
            logo.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (IOException e) {
            e.printStackTrace();
        }

        ImageView bg = findViewById(R.id.splash_bg);
        try (InputStream is = am.open("splash_bg.png")) {
            bg.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (IOException e) {
            e.printStackTrace();
        }

        //权限获取
        if(!Helper.checkPermission()){
            Helper.requestPermission();
        }

        InitSplash(splashUnitId);
    }


    public void InitSplash(String unitId)
    {
        // Kept in a field because onAdLoaded shows the ad into the same container later.
        container = findViewById(R.id.splash_ad_container);


        //Set listener to get the status of the splash ad.
        splashAd = new ATSplashAd(this, unitId, null, this, 5000);

        if (splashAd.isAdReady()) {
            Log.i(TAG, "SplashAd is ready to show.");
            splashAd.show(this, container);
        } else {
            Log.i(TAG, "SplashAd isn't ready to show, start to request.");
            splashAd.loadAd();
        }

        //print SDK Back up loading logics of splash ad.
        ATSplashAd.checkSplashDefaultConfigList(this, unitId, null);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ViewUtil.setImmersiveMode(this,hasFocus);
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK splash object before the activity itself is torn down.
        if (splashAd != null) {
            splashAd.onDestory();
        }
        super.onDestroy();
    }


    @Override
    public void onAdLoaded() {
        // Relies on splashAd and container set in InitSplash, which runs before loadAd can call
        // back.
        splashAd.show(this,container);
        AdUnityWapper.OnSplashLoad(splashUnitId);
    }

    @Override
    public void onNoAdError(AdError adError) {
        AdUnityWapper.OnSplashFail(splashUnitId, adError.toString());
        finish();
    }

    @Override
    public void onAdShow(ATAdInfo entity) {
        AdUnityWapper.OnSplashImpression(splashUnitId,entity.toString());
    }

    @Override
    public void onAdClick(ATAdInfo entity) {
        AdUnityWapper.OnSplashClick(splashUnitId,entity.toString());
    }

    @Override
    public void onAdDismiss(ATAdInfo entity) {
        AdUnityWapper.OnSplashClose(splashUnitId);
        finish();
    }

    /**
     * Back is ignored so the splash only ends through the dismiss or error callbacks.
     */
    @Override
    public void onBackPressed() {
    }

}
