package tp.sdk.wechat.api;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Hears WeChat's answers to this app's login and share requests.
 */
public interface IWechatRespListener {
    void OnResp(BaseResp resp_);
}
