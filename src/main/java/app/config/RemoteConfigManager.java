/*
 * Holds the single RemoteConfig and fills it from JSON passed in, or else from a bundled asset
 * followed by a network fetch. With JSON it parses, stores the user type and calls back true on
 * the calling thread. Without JSON it fills the URL with package name, version name and the
 * TP_CHANNEL meta-data (default "default"), parses abconfig.json from assets as a fallback, then
 * fetches on a new thread. The callback gets the fetch result, and on failure the asset values
 * stay in place.
 */
package app.config;

import android.content.Context;

import t.sdk.api.Callback.WithBoolean;
import t.sdk.api.RemoteConfig;
import t.sdk.tp.tool.AppInfo;
import t.sdk.tp.tool.DebugLog;
import t.sdk.tp.tool.JsonSerializer;
import t.sdk.tp.tool.NetworkUtils;
import t.sdk.tp.tool.PrefUtil;
import t.sdk.tp.tool.StringUtils;
import t.sdk.tp.tool.TextCodec;
import t.sdk.tp.tool.ViewUtil;

public class RemoteConfigManager {
    // 配置文件处理变量
    private static final RemoteConfigManager instance = new RemoteConfigManager();
    /**
     * init replaces the three %s placeholders in place, so afterwards this field holds the
     * finished address.
     */
    public static String configUrlFormat = "https://config-bucket.example/RemoteConfig/%s/%s/%s/abconfig.json";

    private RemoteConfig remoteConfig;

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    public static RemoteConfig getRemoteConfig() {
        return getInstance().remoteConfig;
    }

    private Context context;

    private void fetchRemoteAsync(WithBoolean cb) {
        DebugLog.log("AbTest Url Start:" + configUrlFormat);
        new Thread(() -> fetchRemote(cb)).start();
    }

    private void fetchRemote(WithBoolean cb) {
        NetworkUtils.getInstance().fetch(configUrlFormat, (success, config) -> onFetchResult(cb,success,config));
    }

    private void onFetchResult(WithBoolean cb,boolean success, String config) {
        DebugLog.log("AbTest Url success:" + success + "\n config: \n" + config);
        if (success) {
            // A body starting with "{" is parsed as JSON directly; any other body is passed
            // through TextCodec.decode first.
            remoteConfig = JsonSerializer.fromJson(config.startsWith("{") ? config : TextCodec.decode(config),
                    RemoteConfig.class);
            DebugLog.log("AbTest Url _config:" + remoteConfig);
        }
        // Runs on failure too, so the user type is then stored from the asset config.
        onConfigReady();
        cb.OnCall(success);
    }

    /**
     * Needs remoteConfig and context already set by init; getUserType reads back what this stores.
     */
    public void onConfigReady() {
        PrefUtil.put(context, "KEY_USER_TYPE", remoteConfig.UserType);
    }

    public String getUserType() {
        // Returns "" until onConfigReady has stored a value.
        return PrefUtil.getString(this.context, "KEY_USER_TYPE", "");
    }

    public void init(Context context, WithBoolean cb, String json) {
        this.context = context;
        if (StringUtils.isEmpty(json)) {
            configUrlFormat = String.format(configUrlFormat, AppInfo.getPackageName(context),
                    AppInfo.getVersionName(context), AppInfo.getMetaData(context,"TP_CHANNEL","default"));
            remoteConfig = JsonSerializer.fromJson(
                    ViewUtil.readAsset(context, "abconfig.json"), RemoteConfig.class);
            fetchRemoteAsync(cb);
        } else {
            remoteConfig = JsonSerializer.fromJson(json, RemoteConfig.class);
            onConfigReady();
            cb.OnCall(true);
        }
    }

}
