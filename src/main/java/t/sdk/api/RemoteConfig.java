/*
 * Data parsed from JSON; GetInfo turns an AdType into its code with AdTypeCodec and looks it up in
 * RemoteInfos, giving null when no entry exists.
 */
package t.sdk.api;

import java.util.Map;

import t.sdk.tp.logic.model.AdType;
import t.sdk.tp.logic.model.AdTypeCodec;

// 远程配置
public class RemoteConfig {
    public String AppID;
    public String AppKey;
    public String UserType;

    public Map<String, RemoteInfo> RemoteInfos;

    public RemoteInfo GetInfo(AdType adType) {
        var code = AdTypeCodec.toCode(adType);
        return RemoteInfos.get(code);
    }
}
