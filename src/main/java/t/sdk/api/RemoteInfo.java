package t.sdk.api;

import java.util.List;
import java.util.Map;

// 单个广告类型的远程配置
public class RemoteInfo {
    /**
     * Group key to its placements, each "code:placementId", in waterfall order.
     */
    public Map<String, List<String>> adGroupKeys;
    /**
     * Group key to the placements used until the group's first load.
     */
    public Map<String, List<String>> initKeys;
    public int GroupStepUps;
    public int GroupStepDowns;
    public String RewardAdKeyForLoad;
    public String RewardAdKeyForLock;
}
