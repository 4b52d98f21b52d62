/*
 * Checks two entry points on a process where nothing has run yet. TpApi calls made before Init
 * neither load nor reach the ad SDK. Init reports success once and starts the SDK once even when
 * called twice, and afterwards every ad type in the config loads. AdManager.Init rejects a key
 * without "|" with only a toast, then accepts a well-formed one and tells Unity.
 */
package com.ralbelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralbelix.utils.activity.GameActivity;
import com.ralbelix.utils.mopub.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import t.sdk.api.TpApi;

/**
 * The first calls of a process: each test class runs in a JVM of its own, and nothing in this
 * one has been started before.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstCallsTest {
    /**
     * Gives an app id and key plus three remote infos under r, i and s, each with one group whose
     * single placement is written "code:placementId", and both reward keys pointing to that group.
     */
    private static final String CONFIG = "{\"AppID\":\"app_f\",\"AppKey\":\"key_f\",\"RemoteInfos\":{"
            + "\"r\":{\"adGroupKeys\":{\"rg\":[\"r:f_r\"]},\"RewardAdKeyForLoad\":\"rg\",\"RewardAdKeyForLock\":\"rg\"},"
            + "\"i\":{\"adGroupKeys\":{\"ig\":[\"i:f_i\"]},\"RewardAdKeyForLoad\":\"ig\",\"RewardAdKeyForLock\":\"ig\"},"
            + "\"s\":{\"adGroupKeys\":{\"sg\":[\"s:f_s\"]},\"RewardAdKeyForLoad\":\"sg\",\"RewardAdKeyForLock\":\"sg\"}}}";

    @Test
    public void tpApi_doesNothingBeforeInit_thenInitStartsTheSdkOnceAndBuildsEachWaterfall() {
        // Load and Show come before any Init; the asserts expect nothing available and no SDK log.
        GameActivity game = TestHost.launchGame().get();
        TpApi.Load("REWARD", "{}");
        TpApi.Show(game, "REWARD");
        TestHost.idle();
        assertFalse(TpApi.IsAvaiable("REWARD"));
        assertTrue(TestHost.logs("ATSDK").isEmpty());

        List<Boolean> inited = new ArrayList<>();
        TpApi.Init(game, inited::add, CONFIG);
        // The callback ran once with true.
        assertEquals(List.of(true), inited);
        TpApi.Init(game, inited::add, CONFIG);
        // After the second Init the SDK init line still appears exactly once.
        assertEquals(1, Collections.frequency(TestHost.logs("ATSDK"), "init appId=app_f appKey=key_f"));

        // Each type loads and becomes available once Init has run.
        for (String type : new String[]{"REWARD", "INT_NORMAL", "SPLASH"}) {
            TpApi.Load(type, "{}");
            TestHost.idle();
            assertTrue(type, TpApi.IsAvaiable(type));
        }
    }

    @Test
    public void adManagerInit_withABadKeyOnlyToasts_thenAGoodKeyStartsTheSdkAndTellsUnity() {
        TestHost.launchGame();
        // This key lacks "|", so the only effect is the toast checked below.
        AdManager.Init("k_u-a_u");
        TestHost.idle();
        assertEquals("ADmanager Init faild with invalid key", ShadowToast.getTextOfLatestToast());
        assertFalse(AdManager.IsInited());
        assertTrue(TestHost.logs("Unity").isEmpty());
        assertFalse(TestHost.logs("ATSDK").stream().anyMatch(l -> l.startsWith("init ")));

        // The SDK logs appId=a_u appKey=k_u, so the text after "|" is the app id and the text
        // before it the key.
        AdManager.Init("k_u|a_u");
        TestHost.idle();
        assertTrue(TestHost.logs("ATSDK").contains("init appId=a_u appKey=k_u"));
        assertEquals(List.of("MopubWrapper.OnInitFinish {\"isSuccess\":\"true\"}"), TestHost.logs("Unity"));
        assertTrue(AdManager.IsInited());
    }
}
