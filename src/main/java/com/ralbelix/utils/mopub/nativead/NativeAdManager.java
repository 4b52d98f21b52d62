/*
 * Native ads move through three maps, each keyed so that one ad per unit or per layout is held.
 * LoadAD registers an ATNative in requests, and its load callback moves the finished NativeAd into
 * loadedAds. ShowNative takes the ad out of loadedAds, hides whatever the same layout showed, then
 * renders, prepares and records it in shownAds. HideAD removes the view, destroys the ad and
 * reports the close, so each load is shown at most once. Clicks on every shown ad add to one
 * shared counter that ShowFull compares with maxClickCnt.
 */
package com.ralbelix.utils.mopub.nativead;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.ralbelix.utils.R;
import com.ralbelix.utils.activity.NativeFullActivity;
import com.ralbelix.utils.helper.Helper;
import com.ralbelix.utils.mopub.AdManager;
import com.ralbelix.utils.mopub.AdUnityWapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads native ads by ad unit and shows each in a layout; a layout shows one ad at a time and is
 * the key that hides it. Every event goes to Unity through AdUnityWapper.
 */
public class NativeAdManager {
    private static final String TAG = "NativeAdManager";
    /**
     * Created eagerly, so every caller shares the same maps and click counter.
     */
    private static final NativeAdManager instance = new NativeAdManager();

    public static NativeAdManager getInstance() {
        return instance;
    }

    /**
     * Requests in flight by unit; an entry lives from LoadAD until the load or fail callback
     * removes it, which is what blocks duplicate requests.
     */
    private final Map<String, ATNative> requests = new HashMap<>();
    /**
     * Loaded but not yet shown ads, one per unit, since LoadAD skips a unit that already has one.
     */
    private final Map<String, NativeAd> loadedAds = new HashMap<>();
    /**
     * Keyed by layout resource id, not unit, so two units shown with the same layout replace each
     * other.
     */
    private final Map<Integer, ShownAd> shownAds = new HashMap<>();
    /** 0 means no limit. */
    private int maxClickCnt = 0;
    /**
     * Counts clicks on all native ads since the process started; nothing in this class resets it.
     */
    private int clickCnt = 0;

    /**
     * Keeps what HideAD needs: the view to detach, the ad to destroy and the unit to name to
     * Unity.
     */
    private static class ShownAd {
        final String unitId;
        final NativeAd ad;
        final ATNativeAdView view;

        ShownAd(String unitId, NativeAd ad, ATNativeAdView view) {
            this.unitId = unitId;
            this.ad = ad;
            this.view = view;
        }
    }

    /**
     * Does nothing while the unit is loaded or a request for it is in flight.
     */
    public void LoadAD(String unitId, int width, int height) {
        if (IsAdLoaded(unitId) || requests.containsKey(unitId)) {
            return;
        }
        ATNative request = new ATNative(AdManager.GetContext(), unitId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                loadedAds.put(unitId, requests.remove(unitId).getNativeAd());
                AdUnityWapper.onNativeLoad(unitId);
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // Clearing the entry lets a later LoadAD for this unit try again.
                requests.remove(unitId);
                AdUnityWapper.onNativeFail(unitId, adError.getDesc());
            }
        });
        Map<String, Object> extra = new HashMap<>();
        extra.put("key_width", width);
        extra.put("key_height", height);
        request.setLocalExtra(extra);
        // Must come before makeAdRequest, or a callback fired during the request would find no
        // entry to remove.
        requests.put(unitId, request);
        request.makeAdRequest();
    }

    public boolean IsAdLoaded(String unitId) {
        return loadedAds.containsKey(unitId);
    }

    public static String CreateAdPosInfo(int posX, int posY, int sizeX, int sizeY) {
        // Values are stored as strings; ShowNative still reads them with getInt, which parses
        // numeric text, e.g. CreateAdPosInfo(5, 10, 200, 50) gives posX "5".
        return Helper.ConvertKeyValue2JsonStr("posX", "" + posX, "posY", "" + posY,
                "sizeX", "" + sizeX, "sizeY", "" + sizeY);
    }

    /**
     * Fills the layout with the loaded ad and places it in parent at posInfo's posX/posY with its
     * sizeX/sizeY. Only a banner shows the ad's own close control; with isClickLimit only the
     * call-to-action takes clicks; with hasNoAd a control offers to remove ads.
     */
    public void ShowNative(String unitId, int layoutId, FrameLayout parent, String posInfo, boolean isBanner,
                           boolean isClickLimit, boolean isCard, boolean hasNoAd, String source) {
        NativeAd ad = loadedAds.get(unitId);
        // With nothing loaded or layout 0, any ad already shown stays as it is.
        if (ad == null || layoutId == 0) {
            return;
        }
        FrameLayout.LayoutParams lp;
        // All four keys are required; a missing one throws, and the return leaves the ad in
        // loadedAds so a later call can still show it.
        try {
            JSONObject pos = new JSONObject(posInfo);
            lp = new FrameLayout.LayoutParams(pos.getInt("sizeX"), pos.getInt("sizeY"));
            lp.leftMargin = pos.getInt("posX");
            lp.topMargin = pos.getInt("posY");
        } catch (JSONException e) {
            Log.e(TAG, "ShowNative: Error posInfo:" + posInfo);
            return;
        }
        // Taken out only after posInfo parsed, so each loaded ad is shown once.
        loadedAds.remove(unitId);
        // Any ad this layout already shows is removed and reported closed before the new one goes
        // in.
        HideAD(layoutId);

        Context context = parent.getContext();
        ATNativeAdView adView = new ATNativeAdView(context);
        // Inflated with adView only for its layout params; renderAdContainer places the content.
        View content = LayoutInflater.from(context).inflate(layoutId, adView, false);
        ATNativeMaterial material = ad.getAdMaterial();
        ((TextView) content.findViewById(R.id.native_title)).setText(material.getTitle());
        ((TextView) content.findViewById(R.id.native_desc)).setText(material.getDescriptionText());
        TextView cta = content.findViewById(R.id.native_cta);
        cta.setText(material.getCallToActionText());
        View close = content.findViewById(R.id.native_close);
        close.setVisibility(isBanner ? View.VISIBLE : View.GONE);
        View removeAd = content.findViewById(R.id.native_remove_ad);
        removeAd.setVisibility(hasNoAd ? View.VISIBLE : View.GONE);
        removeAd.setOnClickListener(v -> AdUnityWapper.BuyRemoveAd(source));

        ad.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo atAdInfo) {
                AdUnityWapper.onNativeImpression(unitId, atAdInfo.toString());
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo atAdInfo) {
                // Shared by every unit; ShowFull reads it.
                clickCnt++;
                AdUnityWapper.onNativeClick(unitId, atAdInfo.toString());
            }
        });
        // Fired by the close view registered below, so Unity hears onNativeClickClose first, then
        // onNativeClose from HideAD.
        ad.setDislikeCallbackListener((view, atAdInfo) -> {
            AdUnityWapper.onNativeClickClose(unitId);
            HideAD(layoutId);
        });
        ad.renderAdContainer(adView, content);
        ATNativePrepareInfo prepareInfo = new ATNativePrepareInfo();
        // With isClickLimit only the call-to-action registers clicks; otherwise the whole content
        // does.
        prepareInfo.setClickViewList(new ArrayList<>(Collections.singletonList(isClickLimit ? cta : content)));
        if (isBanner) {
            prepareInfo.setCloseView(close);
        }
        // Prepared after rendering, with the click and close views set above.
        ad.prepare(adView, prepareInfo);
        parent.addView(adView, lp);
        // Recorded last, so a failed step above leaves nothing to hide.
        shownAds.put(layoutId, new ShownAd(unitId, ad, adView));
    }

    public void SetMaxClickCnt(int cnt) {
        // A count of zero or below disables the limit, since ShowFull checks maxClickCnt > 0.
        maxClickCnt = cnt;
    }

    /**
     * Opens the full-screen native page for the unit; the page closes itself when the unit has no
     * loaded ad. Once the native ads have been clicked maxClickCnt times, the page is click-limited.
     */
    public void ShowFull(String unitId) {
        Context context = AdManager.GetContext();
        Intent intent = new Intent(context, NativeFullActivity.class);
        intent.putExtra("layout", "1");
        intent.putExtra("key", unitId);
        // E.g. maxClickCnt 1 after one click gives 1 >= 1, so true; with maxClickCnt 0 it stays
        // false whatever the count.
        intent.putExtra("clicklimit", maxClickCnt > 0 && clickCnt >= maxClickCnt);
        context.startActivity(intent);
    }

    /**
     * Removes the ad shown in that layout, if any, and tells Unity it closed.
     */
    public void HideAD(int layoutId) {
        // Removed first, so a repeated call for the same layout returns at once.
        ShownAd shown = shownAds.remove(layoutId);
        if (shown == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) shown.view.getParent();
        // The view may already be detached; then only the ad is released.
        if (parent != null) {
            parent.removeView(shown.view);
        }
        // The ad is destroyed, so showing the unit again needs a new LoadAD.
        shown.ad.destory();
        AdUnityWapper.onNativeClose(shown.unitId);
    }

    /**
     * Removes every ad shown for the unit.
     */
    public void HideAD(String unitId) {
        // Iterates a copy because HideAD(int) removes entries; changing the HashMap during
        // iteration would throw ConcurrentModificationException.
        for (Map.Entry<Integer, ShownAd> entry : new ArrayList<>(shownAds.entrySet())) {
            if (entry.getValue().unitId.equals(unitId)) {
                HideAD(entry.getKey());
            }
        }
    }

    public void onPause() {
        // Only shown ads are paused; loaded but unshown ads are not told.
        for (ShownAd shown : shownAds.values()) {
            shown.ad.onPause();
        }
    }

    public void onResume() {
        // Resumes the same set of shown ads that onPause paused.
        for (ShownAd shown : shownAds.values()) {
            shown.ad.onResume();
        }
    }
}
