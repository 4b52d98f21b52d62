package app.ad.manager;

import android.content.Context;

import app.config.RemoteConfigManager;
import app.sdk.reward.InitListener;

// 广告业务层
public class SdkInitializer {
    private static final SdkInitializer instance = new SdkInitializer();
    Context context;

    public static SdkInitializer getInstance() {
        return instance;
    }

    /**
     * TpAdManager is initialized even when the fetch failed, using whatever config is held. The
     * listener is told only afterwards, so it can load ads at once.
     */
    private void onInitFinished(InitListener listener, boolean success) {
        TpAdManager.getInstance().init(this.context);
        if (listener != null) {
            listener.OnInited(success);
        }
    }

    public void init(Context context, InitListener listener, String json) {
        this.context = context;
        RemoteConfigManager.getInstance().init(context, (success) -> onInitFinished(listener, success), json);
    }

}
