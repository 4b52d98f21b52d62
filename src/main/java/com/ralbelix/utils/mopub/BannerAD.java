/*
 * Manages banner ads for Unity callers, keeping one BannerInfo per ad unit id in a singleton map.
 * Load builds the banner view on the UI thread and starts an SDK request. The SDK listener then
 * sets the loading and loaded flags and reports each event to AdUnityWapper. Show only makes a
 * loaded banner visible, and Hide tears down its view and drops the entry. Show and Hide do
 * nothing until the unit counts as loaded, so callers must Load first and wait for the loaded
 * callback or for IsLoaded to return true.
 */
package com.ralbelix.utils.mopub;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.ralbelix.utils.activity.GameActivity;
import com.ralbelix.utils.helper.Helper;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAD {
    public static final String TAG = "BannerAD";
    private static final BannerAD ourInstance = new BannerAD();
    /**
     * Keyed by ad unit id. A failed or closed banner keeps its entry, so the next LoadAD reuses
     * its view. Only HideAD removes an entry.
     */
    private Map<String, BannerInfo> mBannerMap = new HashMap<String, BannerInfo>();
    public static BannerAD getInstance() {
        return ourInstance;
    }

    /**
     * Returns null for an id never loaded or already hidden; every caller treats null as neither
     * loading nor loaded.
     */
    public BannerInfo GetInfo(String Id)
    {
        if(mBannerMap.containsKey(Id))
        {
            return mBannerMap.get(Id);
        }else{
            return null;
        }
    }

    public void LoadAD(String adUnitID,ViewGroup parent)
    {
        // The init check only logs, and the load goes ahead either way.
        if(!AdManager.IsInited()){
            Log.d(TAG, "RequireBanner: ");
        }
        // A unit already loaded or still mid-request is left alone, so repeated Load calls from
        // Unity don't start duplicate requests.
        if(this.IsAdLoaded(adUnitID)||IsADLoading(adUnitID)){
            return;
        }
        BannerInfo info = GetInfo(adUnitID);
        // Only the first Load for an id builds the container and attaches it to parent. Later
        // calls reuse the stored entry and ignore the parent passed in.
        if(info==null){
            info = new BannerInfo(parent,adUnitID);
            mBannerMap.put(adUnitID,info);
        }
        info.Load();
    }
    public void ShowAD(String adUnitID,ViewGroup parent,int sizeY)
    {
        if(!AdManager.IsInited()){
            Log.d(TAG, "RequireBanner: ");
        }
        // Checked before posting so an unloaded unit never queues UI work.
        if(!IsAdLoaded(adUnitID)){
            return;
        }
        // View changes must run on the UI thread. The entry is looked up again inside the runnable
        // because HideAD may remove it before the runnable runs.
        AdManager.RunOnUiThread(() -> {
            BannerInfo info = GetInfo(adUnitID);
            if(info!=null) {
                info.Show(parent,sizeY);
            }
        });
    }

    /**
     * The Unity-facing overload expects AdPos to be JSON with an int sizeY. Bad JSON or a missing
     * key is logged and nothing is shown. The banner goes into the current GameActivity's Unity
     * player view, and the call is dropped if another activity is current.
     */
    public void ShowAD(String adUnitID,String AdPos){
        if(!IsLoaded(adUnitID)){
            return;
        }
        try {
            Helper.logToast(AdManager.GetContext(),"AdPosInfo: "+AdPos);
            JSONObject info = new JSONObject(AdPos);
            int sizeY = info.getInt("sizeY");
            if(UnityPlayer.currentActivity instanceof  GameActivity){
                UnityPlayer.currentActivity.runOnUiThread(()->{ShowAD(adUnitID,((GameActivity)UnityPlayer.currentActivity).getUnityPlayer(),sizeY);
                });
            }
        } catch (JSONException e) {
            Log.e(TAG,"Show: Error AdPos:"+AdPos);
        }
    }
    /**
     * Does nothing unless the unit is loaded. Otherwise it destroys the banner, takes its container
     * out of the parent and drops its entry, so the next Load builds a new container and view.
     */
    public void HideAD(String adUnitID){
        if(!IsLoaded(adUnitID)){
            return;
        }
        AdManager.RunOnUiThread(() -> {
            BannerInfo info = GetInfo(adUnitID);
            if(info!=null){
                info.DestroyAD();
                // The banner's parent is the LinearLayout built in the BannerInfo constructor, and
                // that layout's parent is the view given to the first LoadAD. Removing it detaches
                // the container and banner together.
                ViewGroup container = (ViewGroup) info.bannerAD.getParent();
                ((ViewGroup) container.getParent()).removeView(container);
                if(mBannerMap.containsKey(adUnitID)){
                    mBannerMap.remove(adUnitID);
                }
            }
        });
    }
    /**
     * False for unknown ids and after a success, failure or DestroyAD.
     */
    public boolean IsADLoading(String adUnitID){
        BannerInfo info = GetInfo(adUnitID);
        return info!=null&&info.isLoading;
    }
    public boolean IsAdLoaded(String adUnitID)
    {
        BannerInfo info = GetInfo(adUnitID);
        return info!=null&&info.isLoaded();
    }

    //Unity c# 调用
    public static void Load(String unitID){
        // The BannerInfo constructor adds views to the Unity player view, so the load is posted to
        // the UI thread. If the current activity isn't a GameActivity, nothing is loaded and
        // nothing is reported.
        if(UnityPlayer.currentActivity instanceof GameActivity){
            UnityPlayer.currentActivity.runOnUiThread(() -> {
                GameActivity context =(GameActivity)UnityPlayer.currentActivity;
                getInstance().LoadAD(unitID,context.getUnityPlayer());
            });
        }
    }
    public static void Show(String unitID,String posInfo){
        getInstance().ShowAD(unitID,posInfo);
    }
    public static boolean IsLoading(String unitID){
        return getInstance().IsADLoading(unitID);
    }
    /**
     * This check also gates both Show overloads and Hide.
     */
    public static boolean IsLoaded(String unitID){
        return getInstance().IsAdLoaded(unitID);
    }
    public static void Hide(String unitID){
        BannerAD.getInstance().HideAD(unitID);
    }



    /**
     * Per-unit state. isLoading is true from Load until the SDK reports success or failure.
     * isLoaded is set only by onBannerLoaded, and cleared by Load and DestroyAD.
     */
    public class BannerInfo {
        public static final String TAG = "BannerInfo";
        public String _unitId;
        public ATBannerView bannerAD;

        boolean isLoading = false;
        boolean isLoaded =false;
        /**
         * Must run on the UI thread because it changes the view tree. The container fills the
         * parent, and the banner is added to it at once but hidden, so the view is in place before
         * any ad arrives.
         */
        public BannerInfo(ViewGroup parent,String adUnitID)
        {
            _unitId = adUnitID;
            LinearLayout container = new LinearLayout(AdManager.GetContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            );
            container.setLayoutParams(lp);

            bannerAD = new ATBannerView(AdManager.GetContext());
            bannerAD.setPlacementId(_unitId);
            bannerAD.setBannerAdListener(_listener);
            // The full display width in pixels, for example 1080 on a 1080-wide screen, so the
            // banner spans the screen.
            int deviceWidth = AdManager.GetContext().getResources().getDisplayMetrics().widthPixels;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    deviceWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // In the default horizontal LinearLayout, this pushes the banner to the bottom of the
            // full-height container.
            params.gravity = Gravity.BOTTOM;
            bannerAD.setLayoutParams(params);
            container.addView(bannerAD);


            bannerAD.setVisibility(View.GONE);
            parent.addView(container);
        }

        /**
         * Clears isLoaded and hides the view before requesting, so a banner from an earlier load
         * is neither counted nor shown while the new one is fetched.
         */
        public void Load()
        {
            Helper.logToast(AdManager.GetContext(),"Start Load Banner: "+_unitId);
            isLoaded =false;
            isLoading = true;
            bannerAD.setVisibility(View.GONE);
            bannerAD.loadAd();
        }

        /**
         * Needs both a view and the flag that only onBannerLoaded sets.
         */
        public boolean isLoaded(){
            return bannerAD!=null&&isLoaded;
        }
        public void Show(ViewGroup parent,int sizeY)
        {
            // The banner is only shown at the bottom; position arguments are unused
            AdManager.GetScreenHeight();
            AdManager.GetScreenHeight();
            if(bannerAD!=null){
                bannerAD.setVisibility(View.VISIBLE);
            }
        }


        /**
         * Hides the banner and removes its child views, so it counts as not loaded. The
         * ATBannerView itself stays in its container.
         */
        private void DestroyAD(){
            isLoading = false;
            isLoaded = false;
            if(bannerAD!=null)
            {
                bannerAD.setVisibility(View.GONE);
                bannerAD.removeAllViews();
            }
        }
        //Listener
        public ATBannerListener _listener = new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                Helper.logToast(AdManager.GetContext(),"onBannerLoaded"+_unitId);
                AdUnityWapper.OnBannerLoad(_unitId);
                isLoading = false;
                isLoaded = true;
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Helper.logToast(AdManager.GetContext(),"onBannerFailed:"+_unitId+",msg:"+adError.getDesc());
                isLoading = false;
                AdUnityWapper.OnBannerFail(_unitId,adError.getDesc());
                DestroyAD();
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(),"onBannerClicked:"+_unitId);
                AdUnityWapper.OnBannerClick(_unitId, atAdInfo.toString());
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(),"onBannerShow:"+_unitId);
                AdUnityWapper.OnBannerImpression(_unitId, atAdInfo.toString());
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(),"onBannerClose:"+_unitId);
                AdUnityWapper.OnBannerClose(_unitId);
                DestroyAD();
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(),"onBannerAutoRefreshed:"+_unitId+": atAdInfo="+atAdInfo.toString());
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Helper.logToast(AdManager.GetContext(),"onBannerAutoRefreshFail:"+_unitId+",msg:"+adError.getDesc());
            }
        };
    }
}
