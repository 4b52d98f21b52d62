/*
 * Serves the activity returned by AdManager.GetContext with permission checks and requests, plus a
 * helper that turns key-value pairs into JSON and a passthrough to DebugLog. checkPermission and
 * requestPermission both rely on deniedPermissions, which compares the manifest's requested
 * permissions with those granted now, so a request asks only for the ones still missing.
 */
package com.ralbelix.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralbelix.utils.mopub.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import t.sdk.tp.tool.DebugLog;

public class Helper {
    private static final String TAG = "Helper";
    /**
     * The request code that GameActivity.onRequestPermissionsResult answers to Unity.
     */
    public static final int PERMISSION_REQUEST_CODE = 1024;

    public static void logToast(Context context, String msg) {
        DebugLog.log(context, msg);
    }

    /**
     * The permissions that the manifest declares and that are not granted yet: only run-time
     * ones, since Android grants the others at install.
     */
    private static String[] deniedPermissions() {
        Activity activity = AdManager.GetContext();
        PackageManager pm = activity.getPackageManager();
        List<String> denied = new ArrayList<>();
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            for (String permission : info.requestedPermissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return denied.toArray(new String[0]);
    }

    public static boolean checkPermission() {
        return deniedPermissions().length == 0;
    }

    public static void requestPermission() {
        // The answer comes back to the activity with PERMISSION_REQUEST_CODE.
        AdManager.GetContext().requestPermissions(deniedPermissions(), PERMISSION_REQUEST_CODE);
    }

    /**
     * Pairs of key and value into a JSON object, e.g. ("posX","0","posY","5") gives
     * {"posX":"0","posY":"5"}.
     */
    public static String ConvertKeyValue2JsonStr(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // The test i + 1 < length drops a trailing key that has no value; for example, five
            // arguments give two pairs.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // A repeated key keeps its last value.
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // On error, the pairs already put are kept, and the JSON built so far is returned.
            Log.e(TAG, "ConvertKeyValue2JsonStr: " + e);
        }
        return json.toString();
    }
}
