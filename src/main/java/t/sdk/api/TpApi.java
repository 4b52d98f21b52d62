/*
 * Static entry points that take ad types as strings, turn them into AdType with valueOf and
 * forward them to TpAdManager. Init goes through SdkInitializer, which sets up remote config, then
 * TpAdManager, and only then tells the listener. Until that completes, Load and Show do nothing
 * and IsAvaiable returns false.
 */
package t.sdk.api;

import android.app.Activity;
import android.content.Context;

import app.config.RemoteConfigManager;
import app.ad.manager.TpAdManager;
import app.ad.manager.SdkInitializer;
import app.sdk.reward.IAdListener;
import app.sdk.reward.InitListener;
import t.sdk.tp.logic.model.AdType;
import t.sdk.tp.tool.DebugLog;

// 广告Api接口层
public class TpApi {
    // 获取用户ab实验类型
    public static String GetUserType() {
        return RemoteConfigManager.getInstance().getUserType();
    }

    // 初始化广告SDK
    public static void Init(Context context, InitListener listener) {
        // A null json makes RemoteConfigManager use the bundled asset and then the network fetch.
        Init(context, listener, null);
    }

    public static void Init(Context context, InitListener listener, String json) {
        SdkInitializer.getInstance().init(context, listener, json);
    }

    // 判断广告是否在加载完成
    public static boolean IsAvaiable(String strType) {
        return TpAdManager.getInstance().isLoaded(AdType.valueOf(strType));
    }

    // 加载广告
    public static void Load(String strType, String customDataJson) {
        DebugLog.log(strType + ":" + customDataJson);
        TpAdManager.getInstance().load(AdType.valueOf(strType), customDataJson);
    }

    // 设置广告监听器
    public static void SetAdListener(String strType, IAdListener listener) {
        DebugLog.log(strType + ":" + listener);
        // Call this after Init has finished, since before that TpAdManager has no managers and the
        // listener is dropped.
        TpAdManager.getInstance().setListener(AdType.valueOf(strType), listener);
    }

    // 显示广告
    public static void Show(Activity activity, String strType) {
        TpAdManager.getInstance().show(activity, AdType.valueOf(strType));
    }

}
