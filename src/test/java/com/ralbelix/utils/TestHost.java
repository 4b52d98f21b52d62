package com.ralbelix.utils;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralbelix.utils.activity.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * What Android does for the tests: launches the game, starts the activities that the code asks
 * for, runs the main looper; and what the stand-ins logged.
 */
public class TestHost {
    /** Launches the game's activity; INTERNET is granted, as Android does at install. */
    public static ActivityController<GameActivity> launchGame() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, launch).setup();
        shadowOf(game.get().getApplication()).grantPermissions(Manifest.permission.INTERNET);
        return game;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that {@code from} asked for last, as Android would, and runs it. */
    public static Activity launchStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(cls, next).setup().get();
            idle();
            return started;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** What a stand-in logged under the tag: "Unity" for Unity's messages, "ATSDK" for the ad SDK. */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
