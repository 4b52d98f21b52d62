/*
 * Static entry points for WeChat features, each forwarding to the WechatManager singleton or to
 * the login and share helpers. Init must come first, since it creates the SDK handle that
 * installation checks rely on; SetWechatConfig only re-reads config keys and never creates or
 * rebuilds that handle. The listener setters replace the manager's single request and response
 * listener, and the Null variants clear them.
 */
package tp.sdk.wechat.api;

import android.content.Context;
import android.util.Log;

import tp.sdk.share.api.IInitListener;

import app.wechat.internal.WechatLoginHelper;
import app.wechat.internal.WechatShareHelper;
import app.wechat.internal.WechatManager;

public class WechatAPI {
    private static final String TAG = WechatAPI.class.getSimpleName();

    public static void Init(Context ctx_, IInitListener listener_, String config_) {
        Log.d(TAG, "Init: " + config_);
		WechatManager.getInstance().init(ctx_, listener_, config_);
    }

    public static void SetWechatConfig(String config_) {
        Log.d(TAG, "SetWechatConfig: " + config_);
		// Because the handle is built only once, a new app id set here after Init only affects
		// later refresh-broadcast registrations.
		WechatManager.getInstance().parseConfig(config_);
    }

    public static boolean IsWechatInstalled() {
		return WechatManager.getInstance().isWechatInstalled();
	}

    public static void Login() {
        WechatLoginHelper.login();
    }

    public static void WechatShareText(int scene_, final String text_) {
        WechatShareHelper.shareText(scene_, text_);
    }

    public static void WechatShareImage(int scene_, byte[] imgData_, byte[] thumbData_) {
        WechatShareHelper.shareImage(scene_, imgData_, thumbData_);
    }

    public static void WechatShareUrl(int scene_, final String title_, final String url_,
                                      byte[] thumbData_, final String description_) {
        WechatShareHelper.shareUrl(scene_, title_, url_, thumbData_, description_);
    }

    public static void WechatShareImageByPath(int scene_, final String imgPath_, final String thumbPath_) {
        WechatShareHelper.shareImageByPath(scene_, imgPath_, thumbPath_);
    }

    public static WechatAPI GetSingleton() {
        // Every method is static, so this instance carries no state of its own.
        return ourInstance;
    }

    public static void SetReqListener(IWechatReqListener listener_) {
        WechatManager.getInstance().setReqListener(listener_);
    }

    public static void SetReqListenerNull() {
        WechatManager.getInstance().setReqListener(null);
    }

    public static void SetRespListener(IWechatRespListener listener_) {
        WechatManager.getInstance().setRespListener(listener_);
    }

    public static void SetRespListenerNull() {
        WechatManager.getInstance().setRespListener(null);
    }

    /**
     * Created during class initialization, before GetSingleton can run.
     */
    private static final WechatAPI ourInstance = new WechatAPI();
}
