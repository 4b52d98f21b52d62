package com.ralbelix.utils.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.wechat.internal.WechatManager;

/**
 * The activity that WeChat starts with its requests and answers; it hands them to the listeners
 * set through WechatAPI and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (WechatManager.getApi() != null) {
            WechatManager.getApi().handleIntent(intent, this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        if (WechatManager.getInstance().reqListener != null) {
            WechatManager.getInstance().reqListener.OnReq(req);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // A login's answer carries the code that the game's server trades for a token.
        if (resp instanceof SendAuth.Resp) {
            WechatManager.getInstance().authCode = ((SendAuth.Resp) resp).code;
        }
        if (WechatManager.getInstance().respListener != null) {
            WechatManager.getInstance().respListener.OnResp(resp);
        }
    }
}
