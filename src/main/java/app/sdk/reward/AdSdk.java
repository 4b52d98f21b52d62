/*
 * Holds the process-wide ad context and one-time SDK setup. init stores the context on every call
 * but initializes ATSDK only once. runOnMainThread posts work to the UI thread only when that
 * stored context is an Activity, and silently drops it otherwise.
 */
package app.sdk.reward;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATSDK;

public class AdSdk {
    private static boolean initialized;
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void runOnMainThread(Runnable runnable) {
        if (getContext() != null) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(runnable);
            }

        }
    }

    public static void init(String appID, String appKey, Context ctx) {
        // The context is stored before the guard, so a repeat call changes the context that later
        // ads use even though the SDK is not initialized again.
        context = ctx;
        if (initialized) {
            return;
        }
        ATSDK.init(ctx, appID, appKey);
        ATSDK.setNetworkLogDebug(true);
        ATSDK.integrationChecking(ctx);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
