package app.wechat.internal;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WechatLoginHelper {
	/**
	 * Asks WeChat for a login; its answer reaches WXEntryActivity. Without WeChat installed,
	 * nothing is sent and the user is told.
	 */
	public static void login() {
		IWXAPI api = WechatManager.getApi();
		if (!api.isWXAppInstalled()) {
			WechatManager.showToast("未安装微信");
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_login_" + System.currentTimeMillis();
		api.sendReq(req);
	}
}
