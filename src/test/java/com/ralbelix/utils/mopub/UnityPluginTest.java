package com.ralbelix.utils.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;
import com.ralbelix.utils.R;
import com.ralbelix.utils.TestHost;
import com.ralbelix.utils.activity.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    private GameActivity game;

    @Before
    public void setUp() {
        game = TestHost.launchGame().get();
        AdManager.Init("k|a");
        TestHost.idle();
        ShadowLog.clear();
    }

    private static List<String> unity() {
        return TestHost.logs("Unity");
    }

    private ATBannerView banner() {
        ViewGroup container = (ViewGroup) game.getUnityPlayer().getChildAt(game.getUnityPlayer().getChildCount() - 1);
        return (ATBannerView) container.getChildAt(0);
    }

    @Test
    public void gameActivity_isFullScreenAndKeepsTheScreenOn_andAnInstanceBroughtToFrontFinishes() {
        int flags = game.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        Intent toFront = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(Robolectric.buildActivity(GameActivity.class, toFront).create().get().isFinishing());
    }

    @Test
    public void banner_loadsHidden_showsWithAnImpression_andHideBannerHidesIt() {
        BannerAD.Load("b1");
        TestHost.idle();
        assertEquals(List.of("MopubWrapper.OnBannerLoad {\"unitId\":\"b1\"}"), unity());
        assertEquals(View.GONE, banner().getVisibility());

        BannerAD.Show("b1", "not json");
        TestHost.idle();
        assertEquals(View.GONE, banner().getVisibility());

        BannerAD.Show("b1", "{\"sizeY\":150}");
        TestHost.idle();
        assertEquals(View.VISIBLE, banner().getVisibility());
        banner().getChildAt(0).performClick();
        assertEquals(List.of("MopubWrapper.OnBannerLoad {\"unitId\":\"b1\"}",
                "MopubWrapper.OnBannerImpression {\"unitId\":\"b1\",\"adInfoStr\":\"{\\\"placementId\\\":\\\"b1\\\"}\"}",
                "MopubWrapper.OnBannerClick {\"unitId\":\"b1\",\"adInfoStr\":\"{\\\"placementId\\\":\\\"b1\\\"}\"}"), unity());

        ATBannerView shown = banner();
        AdManager.HideBanner("b1");
        assertEquals(View.GONE, shown.getVisibility());
        assertEquals(0, shown.getChildCount());
        assertFalse(BannerAD.IsLoaded("b1"));
    }

    @Test
    public void banner_closedByTheUser_loadsAgainOnTheNextLoad() {
        BannerAD.Load("b3");
        TestHost.idle();
        BannerAD.Show("b3", "{\"sizeY\":150}");
        TestHost.idle();
        BannerAD.getInstance().GetInfo("b3")._listener.onBannerClose(new ATAdInfo("b3"));
        assertFalse(BannerAD.IsLoaded("b3"));

        BannerAD.Load("b3");
        TestHost.idle();
        BannerAD.Show("b3", "{\"sizeY\":150}");
        TestHost.idle();
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(1, banner().getChildCount());
    }

    @Test
    public void banner_withNoFill_fails() {
        StandInAd.setNoFill("b2", true);
        BannerAD.Load("b2");
        TestHost.idle();
        assertEquals(List.of("MopubWrapper.OnBannerFail {\"unitId\":\"b2\",\"errorMsg\":\"no fill\"}"), unity());
        assertFalse(BannerAD.IsLoaded("b2"));
    }

    @Test
    public void interstitial_loadsAndShows() {
        InterstitialAD.Load("i1");
        assertTrue(InterstitialAD.IsLoading("i1"));
        TestHost.idle();
        assertTrue(InterstitialAD.IsLoaded("i1"));
        InterstitialAD.Show("i1");
        TestHost.idle();
        assertEquals(List.of("MopubWrapper.OnInterstitialLoad {\"unitId\":\"i1\"}",
                "MopubWrapper.OnInterstitialImpression {\"unitId\":\"i1\",\"adInfoStr\":\"{\\\"placementId\\\":\\\"i1\\\"}\"}",
                "MopubWrapper.OnInterstitialClose {\"unitId\":\"i1\"}"), unity());
        assertFalse(InterstitialAD.IsLoaded("i1"));
    }

    @Test
    public void interstitial_withNoFill_fails_andALaterLoadLoadsAgain() {
        StandInAd.setNoFill("i2", true);
        InterstitialAD.Load("i2");
        TestHost.idle();
        assertEquals(List.of("MopubWrapper.OnInterstitialFail {\"unitId\":\"i2\",\"errorMsg\":\"no fill\"}"), unity());

        StandInAd.setNoFill("i2", false);
        InterstitialAD.Load("i2");
        TestHost.idle();
        assertTrue(InterstitialAD.IsLoaded("i2"));
    }

    @Test
    public void splash_opensItsScreen_showsTheAd_andFinishes() {
        AdManager.ShowSplashAD("sp1");
        Activity splash = TestHost.launchStarted(game);
        assertNotNull(((ImageView) splash.findViewById(R.id.logo)).getDrawable());
        assertNotNull(((ImageView) splash.findViewById(R.id.splash_bg)).getDrawable());
        assertNotNull(((ImageView) splash.findViewById(R.id.icon)).getDrawable());
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_ad_container)).getChildCount());
        assertEquals(List.of("MopubWrapper.OnSplashLoad {\"unitId\":\"sp1\"}",
                "MopubWrapper.OnSplashImpression {\"unitId\":\"sp1\",\"adInfoStr\":\"{\\\"placementId\\\":\\\"sp1\\\"}\"}",
                "MopubWrapper.OnSplashClose {\"unitId\":\"sp1\"}"), unity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splash_withNoFillFailsAndFinishes_andWithNoUnitFinishesAtOnce() {
        StandInAd.setNoFill("sp2", true);
        AdManager.ShowSplashAD("sp2");
        Activity failed = TestHost.launchStarted(game);
        assertTrue(failed.isFinishing());
        assertEquals(1, unity().size());
        assertTrue(unity().get(0).startsWith("MopubWrapper.OnSplashFail {\"unitId\":\"sp2\""));

        AdManager.ShowSplashAD("");
        assertTrue(TestHost.launchStarted(game).isFinishing());
        assertEquals(1, unity().size());
    }

    @Test
    public void permissions_theSplashAsksForTheDeniedOnes_andUnityHearsTheAnswer() {
        AdManager.ShowSplashAD("sp3");
        TestHost.launchStarted(game);
        var request = shadowOf(game).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE), List.of(request.requestedPermissions));

        ShadowLog.clear();
        game.onRequestPermissionsResult(1024, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        game.onRequestPermissionsResult(1024, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("GameLaunch.OnPermissionsResult 0", "GameLaunch.OnPermissionsResult 1"), unity());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void screenSize_isTheDisplaysRealSize() {
        assertEquals(800, AdManager.GetScreenWidth());
        assertEquals(1400, AdManager.GetScreenHeight());
    }
}
