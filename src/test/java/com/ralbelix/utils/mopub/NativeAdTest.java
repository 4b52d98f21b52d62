/*
 * Drives native banners and full-screen native pages through a launched game activity. It covers
 * loading, placement, clicks, remove-ads, no fill, each way of closing, pause and resume, and the
 * full page's countdown. Each test starts from an initialised AdManager and an empty log, so the
 * lists of Unity messages it asserts hold only what that test caused, in order.
 */
package com.ralbelix.utils.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.StandInAd;
import com.anythink.nativead.api.ATNativeAdView;
import com.ralbelix.utils.R;
import com.ralbelix.utils.TestHost;
import com.ralbelix.utils.activity.GameActivity;
import com.ralbelix.utils.activity.NativeFullActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void setUp() {
        controller = TestHost.launchGame();
        game = controller.get();
        // Key "k" and app "a", split at "|".
        AdManager.Init("k|a");
        TestHost.idle();
        // Clears the init messages so unity() starts empty in every test.
        ShadowLog.clear();
    }

    /**
     * Unity messages in the order they were sent.
     */
    private static List<String> unity() {
        return TestHost.logs("Unity");
    }

    private static String posInfo(int posY, String more) {
        // E.g. posInfo(10, "") gives {"posX":5,"posY":10,"sizeX":200,"sizeY":50}; more is spliced
        // in before the closing brace.
        return "{\"posX\":5,\"posY\":" + posY + ",\"sizeX\":200,\"sizeY\":50" + more + "}";
    }

    /** Loads and shows a native banner for the unit, then forgets what Unity heard so far. */
    private ATNativeAdView showBanner(String unit, int posY, boolean hasNoAd) {
        NativeBannerAd.Load(unit, 200, 50);
        TestHost.idle();
        NativeBannerAd.Show(unit, posInfo(posY, ",\"hasNoAd\":" + hasNoAd + ",\"source\":\"shop\""));
        TestHost.idle();
        ShadowLog.clear();
        return shownBanner();
    }

    private ATNativeAdView shownBanner() {
        // Returns the first ad view among the Unity player's children, or null when no banner is
        // shown.
        ViewGroup unityView = game.getUnityPlayer();
        for (int i = 0; i < unityView.getChildCount(); i++) {
            if (unityView.getChildAt(i) instanceof ATNativeAdView) {
                return (ATNativeAdView) unityView.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void nativeBanner_loadsAndShowsCentredAtTheBottom_withClicksAndRemoveAds() {
        NativeBannerAd.Load("nb", 200, 50);
        TestHost.idle();
        assertEquals(List.of("MopubWrapper.onNativeLoad {\"unitId\":\"nb\"}"), unity());
        assertTrue(NativeBannerAd.IsLoaded("nb"));

        // A posY near the bottom expects the banner at the bottom, centred: leftMargin W/2 - 100
        // and topMargin H - 50, whatever posX says.
        NativeBannerAd.Show("nb", posInfo(AdManager.GetScreenHeight() - 10, ",\"hasNoAd\":true,\"source\":\"shop\""));
        TestHost.idle();
        ATNativeAdView view = shownBanner();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(List.of(AdManager.GetScreenWidth() / 2 - 100, AdManager.GetScreenHeight() - 50, 200, 50),
                List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        // The title comes from the loaded ad's material.
        assertEquals("Ad nb", ((TextView) view.findViewById(R.id.native_title)).getText().toString());

        // The first child is the inflated content, which takes clicks since the banner is not
        // click-limited.
        view.getChildAt(0).performClick();
        view.findViewById(R.id.native_remove_ad).performClick();
        // The impression is reported between the load and the click.
        assertEquals(List.of("MopubWrapper.onNativeLoad {\"unitId\":\"nb\"}",
                "MopubWrapper.onNativeImpression {\"unitId\":\"nb\",\"adInfoStr\":\"{\\\"placementId\\\":\\\"nb\\\"}\"}",
                "MopubWrapper.onNativeClick {\"unitId\":\"nb\",\"adInfoStr\":\"{\\\"placementId\\\":\\\"nb\\\"}\"}",
                "MopubWrapper.BuyRemoveAd {\"source\":\"shop\"}"), unity());
    }

    @Test
    public void nativeBanner_aboveTheMiddleGoesToTheTop_withoutRemoveAds_andAPosInfoLackingAKeyShowsNothing() {
        // posY 10 is above the middle, so the banner goes to the top with topMargin 0.
        ATNativeAdView view = showBanner("nt", 10, false);
        assertEquals(0, ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin);
        assertEquals(View.GONE, view.findViewById(R.id.native_remove_ad).getVisibility());

        // Hidden first so shownBanner below can only find the "nk" banner.
        AdManager.HideNativeBanner("nt");
        NativeBannerAd.Load("nk", 200, 50);
        TestHost.idle();
        // Without hasNoAd and source nothing is shown, and the ad stays loaded.
        NativeBannerAd.Show("nk", posInfo(10, ""));
        TestHost.idle();
        assertNull(shownBanner());
        assertTrue(NativeBannerAd.IsLoaded("nk"));
    }

    @Test
    public void nativeBanner_withNoFill_fails() {
        // Makes this unit's load fail with "no fill".
        StandInAd.setNoFill("nn", true);
        NativeBannerAd.Load("nn", 200, 50);
        TestHost.idle();
        assertEquals(List.of("MopubWrapper.onNativeFail {\"unitId\":\"nn\",\"errorMsg\":\"no fill\"}"), unity());
        assertFalse(NativeBannerAd.IsLoaded("nn"));
    }

    @Test
    public void nativeBanner_closesByHideNativeBanner_byItsOwnCloseControl_andByHideNativeCard() {
        showBanner("h1", 10, false);
        AdManager.HideNativeBanner("h1");
        assertNull(shownBanner());
        assertEquals(List.of("MopubWrapper.onNativeClose {\"unitId\":\"h1\"}"), unity());

        // The close control yields onNativeClickClose and then onNativeClose.
        showBanner("h2", 10, false).findViewById(R.id.native_close).performClick();
        assertNull(shownBanner());
        assertEquals(List.of("MopubWrapper.onNativeClickClose {\"unitId\":\"h2\"}",
                "MopubWrapper.onNativeClose {\"unitId\":\"h2\"}"), unity());

        showBanner("h3", 10, false);
        // Hiding a card by this unit also removes the banner, so the hide goes by unit.
        AdManager.HideNativeCard("card", "h3");
        assertNull(shownBanner());
        assertEquals(List.of("MopubWrapper.onNativeClose {\"unitId\":\"h3\"}"), unity());
    }

    @Test
    public void nativeBanner_hearsThePauseAndResumeOfTheGame() {
        showBanner("pr", 10, false);
        // Pausing and resuming the game reaches the shown ad, as the SDK log shows.
        controller.pause().resume();
        assertTrue(TestHost.logs("ATSDK").containsAll(List.of("native paused pr", "native resumed pr")));
    }

    /** Loads the unit's full-screen native ad, shows it, and starts its page as Android would. */
    static NativeFullActivity showFull(GameActivity game, String unit) {
        NativeVideoAd.Load(unit);
        TestHost.idle();
        NativeVideoAd.Show(unit);
        // Starts the page the game asked for last, as Android would.
        return (NativeFullActivity) TestHost.launchStarted(game);
    }

    @Test
    public void nativeFull_countsDownFrom5s_thenItsCloseButtonClosesThePage() throws InterruptedException {
        NativeFullActivity page = showFull(game, "nf");
        ViewGroup root = page.findViewById(R.id.root);
        assertTrue(root.getChildAt(0) instanceof ATNativeAdView);
        TextView btnClose = page.findViewById(R.id.btnClose);
        // The close button first shows the countdown, starting at 5s.
        assertEquals("5s", btnClose.getText().toString());
        // A press during the countdown leaves the page open.
        btnClose.performClick();
        assertFalse(page.isFinishing());

        // The countdown runs on the real clock, so this polls the looper every 100 ms for up to 10
        // s, well past the 5 s.
        long end = System.currentTimeMillis() + 10_000;
        while (btnClose.getText().length() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            TestHost.idle();
        }
        assertEquals("", btnClose.getText().toString());
        // With the countdown over, a press closes the page and Unity hears the close.
        btnClose.performClick();
        assertTrue(page.isFinishing());
        assertTrue(unity().contains("MopubWrapper.onNativeClose {\"unitId\":\"nf\"}"));
    }

    @Test
    public void nativeFull_closesByHideNativeFull_andAPageForAnAdNotLoadedClosesItself() {
        NativeFullActivity page = showFull(game, "nh");
        // Hiding by unit finishes the open page.
        AdManager.HideNativeFull("nh");
        assertTrue(page.isFinishing());
        assertTrue(unity().contains("MopubWrapper.onNativeClose {\"unitId\":\"nh\"}"));

        // Unit "none" was never loaded, so the page finishes during setup.
        Intent notLoaded = new Intent(game, NativeFullActivity.class).putExtra("layout", "1").putExtra("key", "none");
        Activity empty = Robolectric.buildActivity(NativeFullActivity.class, notLoaded).setup().get();
        assertTrue(empty.isFinishing());
    }
}
