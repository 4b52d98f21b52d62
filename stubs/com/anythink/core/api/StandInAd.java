// Part of the ad network SDK's stand-in (an ad service, not rebuilt here): the load and show state
// that every ad format shares. Answers come on the main looper, as the real SDK's do.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class StandInAd {
    private static final Set<String> noFill = new HashSet<>();
    private final String placementId;
    private boolean ready;

    public StandInAd(String placementId) {
        this.placementId = placementId;
    }

    /** Marks a placement as having no fill (or fill again): its loads fail from then on. */
    public static void setNoFill(String placementId, boolean hasNoFill) {
        if (hasNoFill) {
            noFill.add(placementId);
        } else {
            noFill.remove(placementId);
        }
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void load(Runnable onLoaded, Consumer<AdError> onFailed) {
        Log.i("ATSDK", "load " + placementId);
        post(() -> {
            if (noFill.contains(placementId)) {
                onFailed.accept(new AdError("204", "no fill", placementId));
            } else {
                ready = true;
                onLoaded.run();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Uses up the loaded ad; the info describes the impression. */
    public ATAdInfo show() {
        Log.i("ATSDK", "show " + placementId);
        ready = false;
        return new ATAdInfo(placementId);
    }
}
