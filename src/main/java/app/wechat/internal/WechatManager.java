/*
 * Process-wide singleton holding the WeChat SDK handle, app id, open id, context and the request
 * and response listeners. init stores the context, runs parseConfig so appId is set, then initApi
 * builds the IWXAPI handle and registers a receiver that re-registers the app id on each refresh
 * broadcast; after that the listener is told true. getApi and isWechatInstalled read the handle,
 * so they need init to have run first.
 */
package app.wechat.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import tp.sdk.share.api.IInitListener;
import tp.sdk.share.code.tool.BundleUtil;
import tp.sdk.share.code.tool.StringUtil;
import tp.sdk.share.code.tool.ToastUtil;
import tp.sdk.wechat.api.IWechatReqListener;
import tp.sdk.wechat.api.IWechatRespListener;

public class WechatManager {
	public String authCode;
	public Context context;
	public IWXAPI api = null;
	public String appId = "";
	public String openId = "";
	public IWechatReqListener reqListener;
	public IWechatRespListener respListener;

	private static final WechatManager sInstance = new WechatManager();

	public static WechatManager getInstance() {
		return sInstance;
	}

	public static void showToast(String text) {
		ToastUtil.show(getInstance().context, text, true, 1);
	}

	public static IWXAPI getApi() {
		return sInstance.api;
	}

	public void initApi(Context context_) {
		// Runs only once per process: later calls, even after parseConfig has changed appId, keep
		// the first handle.
		if (null == api) {
			if (null == appId) {
				ToastUtil.show(context_, "微信 AppId 未设置正确", true);
				return;
			}

			api = WXAPIFactory.createWXAPI(context_, appId);
			// 将该app注册到微信
			context_.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context_, Intent intent_) {
					// Reads appId when the broadcast arrives, so a value set later through
					// SetWechatConfig is the one registered.
					getApi().registerApp(appId);
				}
			}, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		}
	}

	public void init(Context context_, IInitListener listener_, String config_) {
		this.context = context_;
		parseConfig(config_);
		initApi(context_);
		if (listener_ != null) {
			listener_.OnInited(true);
		}
	}

	public void parseConfig(String config_) {
		Bundle b = BundleUtil.parse(config_);
		String aId = b.getString("WX_APP_ID");
		String openId_ = b.getString("OpenId");
		// Missing or empty keys keep the current value, so a partial config only overrides the
		// keys it names.
		if (!StringUtil.isEmpty(openId_)) {
			openId = openId_;
		}
		
		if (!StringUtil.isEmpty(aId)) {
			appId = aId;
		}
	}
	
	public void setReqListener(IWechatReqListener listener_) {
		reqListener = listener_;
	}
	
	public void setRespListener(IWechatRespListener listener_) {
		respListener = listener_;
	}

	public boolean isWechatInstalled() {
		return getApi().isWXAppInstalled();
	}
}
