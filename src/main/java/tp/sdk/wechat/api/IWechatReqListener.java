package tp.sdk.wechat.api;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Hears the requests that WeChat sends to this app.
 */
public interface IWechatReqListener {
    void OnReq(BaseReq req_);
}
