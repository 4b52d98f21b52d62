/*
 * Checks the click limit on full-screen native pages. With the maximum at one, clicking the first
 * page's ad raises the shared count to the limit. The next page then opens click-limited: its
 * close button shows no countdown and closes at once. This depends on no earlier click having been
 * counted in the process.
 */
package com.ralbelix.utils.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbelix.utils.R;
import com.ralbelix.utils.TestHost;
import com.ralbelix.utils.activity.GameActivity;
import com.ralbelix.utils.activity.NativeFullActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The clicks on native ads are counted for the whole process, so this runs in a JVM of its own,
 * where no ad has been clicked yet.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeClickLimitTest {
    @Test
    public void nativeFull_onceTheClicksReachTheMax_closesAtOnceWithoutACountdown() {
        GameActivity game = TestHost.launchGame().get();
        AdManager.Init("k|a");
        // One click is enough: clickCnt 1 >= maxClickCnt 1.
        NativeVideoAd.SetMaxClickCnt(1);

        NativeFullActivity page = NativeAdTest.showFull(game, "c1");
        // The count is still 0 here, so this page counts down.
        assertEquals("5s", ((TextView) page.findViewById(R.id.btnClose)).getText().toString());
        ((ViewGroup) ((ViewGroup) page.findViewById(R.id.root)).getChildAt(0)).getChildAt(0).performClick();
        // The click on the ad content reached Unity and was counted.
        assertTrue(TestHost.logs("Unity").contains(
                "MopubWrapper.onNativeClick {\"unitId\":\"c1\",\"adInfoStr\":\"{\\\"placementId\\\":\\\"c1\\\"}\"}"));
        // The first page is closed before the limited one opens.
        AdManager.HideNativeFull("c1");
        assertTrue(page.isFinishing());

        NativeFullActivity limited = NativeAdTest.showFull(game, "c2");
        TextView btnClose = limited.findViewById(R.id.btnClose);
        // A limited page shows no countdown text.
        assertEquals("", btnClose.getText().toString());
        btnClose.performClick();
        // A single press closes it at once.
        assertTrue(limited.isFinishing());
        assertTrue(TestHost.logs("Unity").contains("MopubWrapper.onNativeClose {\"unitId\":\"c2\"}"));
    }
}
