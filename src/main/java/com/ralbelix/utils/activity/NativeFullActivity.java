/*
 * Shows a full-screen native ad for the "key" extra, using a layout named from the "layout" extra.
 * It closes at once if that ad isn't loaded or the root container is missing. The ad is drawn into
 * R.id.root with a position covering the whole screen. Without "clicklimit", a one-second timer
 * counts TotalTime down before the close button works; with it, closing is allowed from the start.
 * CloseSelf both finishes the page and reports the close to NativeVideoAd with the resolved layout
 * id.
 */
package com.ralbelix.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelix.utils.R;
import com.ralbelix.utils.helper.Helper;
import t.sdk.tp.tool.ViewUtil;
import com.ralbelix.utils.mopub.AdManager;
import com.ralbelix.utils.mopub.NativeVideoAd;
import com.ralbelix.utils.mopub.nativead.NativeAdManager;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NativeFullActivity extends Activity{

    /**
     * Seconds left before closing is allowed; any negative value means the close button is active.
     */
    private int TotalTime = 5;
    private int _layoutId;
    private boolean isPause = false;
    private Timer timer;

    private int[] backgrounds = new int[]{
            Color.parseColor("#E6E6E6")
    };
    private Random mRandom = new Random(System.currentTimeMillis());

    /**
     * Holds the last created page until it is destroyed, so AdManager.HideNativeFull can close it
     * from the UI thread.
     */
    private static NativeFullActivity instance;
    public static NativeFullActivity getInstance() {
        return instance;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        Intent intent = getIntent();
        String layoutKey = "";
        String key = "";
        boolean isClickLimit = false;


        if(intent != null) {
            layoutKey = intent.getStringExtra("layout");
            key = intent.getStringExtra("key");
            isClickLimit = intent.getBooleanExtra("clicklimit", false);
        }

        if(!NativeAdManager.getInstance().IsAdLoaded(key)){
            CloseSelf();
            return;
        }

        ViewUtil.setFullScreenContent(this,R.layout.activity_native_full);

        // Resolved by name at runtime, for example layoutKey "a" gives
        // "layout_native_video_full_a". getIdentifier returns 0 when no such layout exists.
        _layoutId = getResources().getIdentifier("layout_native_video_full_" + layoutKey,
                "layout", getPackageName());

        FrameLayout adCon = findViewById(R.id.root);
        if(adCon == null){
            CloseSelf();
            return;
        }
        //继续加载
        String posInfo = NativeAdManager.CreateAdPosInfo(0,0, AdManager.GetScreenWidth(),AdManager.GetScreenHeight());

        NativeAdManager.getInstance().ShowNative(key,_layoutId,adCon,posInfo,
                false,isClickLimit,false,false,"");
        Init(isClickLimit);
    }
    protected void Init(boolean isClickLimit )
    {
        // -1 enables closing immediately in click-limit mode; otherwise the countdown starts at 5.
        TotalTime  = isClickLimit ? -1: 5;

        TextView btnClose = findViewById(R.id.btnClose);
        if(btnClose !=null)
        {
            btnClose.setOnClickListener((view)->{
                if (TotalTime < 0) {
                    CloseSelf();
                }
            });

            // Shows the remaining seconds, such as "5s", only while counting down.
            btnClose.setText(isClickLimit? "" : TotalTime+"s");
            if(isClickLimit)
            {
                btnClose.setBackgroundResource(R.drawable.anythink_myoffer_btn_close_pressed);
            }
            else{
                btnClose.setBackgroundResource(R.drawable.loading_2);
            }
        }

        ImageView btnCloseBg = findViewById(R.id.close_bg);
        if(btnCloseBg !=null)
        {
            btnCloseBg.setImageResource(isClickLimit?  R.drawable.anythink_myoffer_btn_close_pressed:R.drawable.skip_btn_bg);

            if(isClickLimit){
                // The background image is only clickable in click-limit mode; otherwise only
                // btnClose closes the page.
                btnCloseBg.setOnClickListener((view)->{

                    if (TotalTime < 0) {
                        CloseSelf();
                    }
                });
            }
        }



        ImageView icon = findViewById(R.id.icon);

        if(icon != null)
        {
            // Looked up by name, so resId is 0 if the app has no "app_icon" drawable.
            int resId = getResources().getIdentifier("app_icon","drawable",getPackageName());
            icon.setImageResource(resId);
        }

        // Countdown before the close button becomes active
        if(!isClickLimit)
        {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {

                        // Ticks that arrive while paused are skipped, so the countdown freezes
                        // rather than running in the background.
                        if (isPause){
                            return;
                        }
                        try {
                            // Trace from 5: ticks show 4s, 3s, 2s, 1s, 0s; the sixth tick sees 0,
                            // sets -1 and enables closing, about six seconds after start when not
                            // paused.
                            if (TotalTime == 0) {
                                TotalTime = -1;

                                if(btnClose !=null)
                                {
                                    btnClose.setText("");
                                    btnClose.setBackgroundResource(R.drawable.anythink_myoffer_btn_close_pressed);
                                }


                                // Stops further ticks once closing is enabled.
                                timer.cancel();
                                timer.purge();
                            } else {
                                TotalTime--;

                                if(btnClose !=null)
                                {
                                    btnClose.setText(TotalTime+"s");
                                }
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * Does nothing when the view has no layout params yet.
     */
    public void SetLayoutSize(View view , int width,int height)
    {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if(p!=null)
        {
            p.width = width;
            p.height = height;
            view.setLayoutParams(p);
        }
    }

    /**
     * When called from the early exits in onCreate, _layoutId is still 0.
     */
    public void CloseSelf()
    {
        finish();
        NativeVideoAd.OnNativeClose(_layoutId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ViewUtil.setImmersiveMode(this,hasFocus);
    }

    /**
     * Back is ignored so the page can only be closed through the close controls.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.onResume();
        isPause = false;
    }

    /**
     * Stops the countdown, whose timer would otherwise keep a page closed during it alive, and
     * lets go of the page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Only clears the reference if no newer page has replaced it.
        if (instance == this) {
            instance = null;
        }
    }
}
