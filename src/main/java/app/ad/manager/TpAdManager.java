/*
 * Builds one ad group manager per ad type from the held remote config and routes show, load,
 * listener and loaded-state calls to the matching manager. init must run first. It starts AdSdk
 * with the config's AppID and AppKey. Then, for each RemoteInfos entry, it turns the key into an
 * AdType, builds that type's group configs, and creates and initializes an AdGroupManager stored
 * by type. The other methods look up the manager by AdType and do nothing when none exists.
 */
package app.ad.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RemoteConfigManager;
import t.sdk.api.RemoteInfo;
import app.sdk.reward.AdSdk;
import app.sdk.reward.IAdListener;
import app.sdk.logic.group.AdGroupManager;
import app.sdk.logic.group.IGroupMgr;
import t.sdk.tp.logic.model.AdConfig;
import t.sdk.tp.logic.model.AdGroupConfig;
import t.sdk.tp.logic.model.AdSlot;
import t.sdk.tp.logic.model.AdType;
import t.sdk.tp.logic.model.AdTypeCodec;

public class TpAdManager {
    // 广告管理变量
    private static final TpAdManager instance = new TpAdManager();
    public static TpAdManager getInstance() {
        return instance;
    }

    /**
     * Set only at the very end of init, after every manager is stored; show, load and isLoaded
     * check it, so calls made before init are ignored and isLoaded answers false.
     */
    private boolean initialized;
    private AdConfig config;
    /**
     * Filled by init; if two remote codes map to the same AdType, the entry iterated later
     * replaces the earlier one here and in config.adsByType.
     */
    private HashMap<AdType, IGroupMgr> groupManagers = new HashMap<>();
    private Context context;

    public void show(Activity activity, AdType adType) {
        if (!initialized) {
            return;
        }
        var groupMgr = groupManagers.get(adType);
        if (groupMgr != null) {
            groupMgr.Show(activity);
        }
    }

    /**
     * context must be an Activity, since it is cast for AdSdk.init, and RemoteConfigManager must
     * already hold a config with a non-null RemoteInfos map, or the loop below throws.
     */
    public void init(Context context) {
        this.context = context;

        AdSdk.init(RemoteConfigManager.getRemoteConfig().AppID,
                RemoteConfigManager.getRemoteConfig().AppKey, (Activity) context);

        // 配置广告
        this.config = new AdConfig();
        config.adsByType = new HashMap<>();
        for (Map.Entry<String, RemoteInfo> infoEntry : RemoteConfigManager.getRemoteConfig().RemoteInfos
                .entrySet()) {
            AdType type = AdTypeCodec.fromCode(infoEntry.getKey());
            var groups = buildGroups(infoEntry.getValue().adGroupKeys, infoEntry.getValue().initKeys);
            config.adsByType.put(type, groups);
            // 都初始化广告组
            var groupMgr = new AdGroupManager(context, type, groups);
            // Each manager runs InitAdGroup before being stored, so any manager that show or load
            // finds has already been initialized.
            groupMgr.InitAdGroup();
            groupManagers.put(type, groupMgr);
        }

        initialized = true;
    }

    /**
     * Builds one AdGroupConfig per key in pairs. Each source must be "code:id". For example,
     * "code:1234" splits into ["code", "1234"].
     */
    private static ArrayList<AdGroupConfig> buildGroups(Map<String, List<String>> pairs,
            Map<String, List<String>> initKeys) {
        var groups = new ArrayList<AdGroupConfig>();
        // pairs must not be null, unlike initKeys, because it is iterated without a check.
        for (Map.Entry<String, List<String>> pair : pairs.entrySet()) {
            var group = new AdGroupConfig();
            group.name = pair.getKey();
            group.primarySlots = new ArrayList<AdSlot>();
            for (var source : pair.getValue()) {
                var sp = source.split(":");
                // Only sources that split into exactly two parts are kept: "a:b:c" gives three
                // parts and "code:" gives one, because split drops trailing empty strings, so both
                // are skipped silently.
                if (sp.length != 2) {
                    continue;
                }
                var slot = new AdSlot();
                slot.id = sp[1];
                slot.adType = AdTypeCodec.fromCode(sp[0]);
                group.primarySlots.add(slot);
            }
            // The group is added even when every source was skipped, leaving it with an empty
            // primarySlots list.
            groups.add(group);
        }

        // initKeys is optional. Keys with no matching group are ignored. A match replaces that
        // group's secondarySlots, using the same "code:id" rule.
        if (initKeys != null) {
            // 为已有的广告组单独配置初始化用的广告位
            for (Map.Entry<String, List<String>> pair : initKeys.entrySet()) {
                // Names come from the keys of pairs, so at most one group can match; the search is
                // linear over the groups just built.
                AdGroupConfig group = null;
                for (var g : groups) {
                    if (g.name.equals(pair.getKey())) {
                        group = g;
                        break;
                    }
                }
                if (group != null) {
                    // If every source for this key is malformed, the group keeps an empty
                    // secondarySlots list.
                    group.secondarySlots = new ArrayList<>();
                    for (var source : pair.getValue()) {
                        var sp = source.split(":");
                        if (sp.length != 2) {
                            continue;
                        }
                        var slot = new AdSlot();
                        slot.id = sp[1];
                        slot.adType = AdTypeCodec.fromCode(sp[0]);
                        group.secondarySlots.add(slot);
                    }
                }
            }
        }
        return groups;
    }

    public void load(AdType adType, String customDataJson) {
        if (!initialized) {
            return;
        }
        var groupMgr = groupManagers.get(adType);
        if (groupMgr != null) {
            groupMgr.Load(customDataJson);
        }
    }

    /**
     * No initialized check here: before init the map is empty, so the listener is dropped rather
     * than kept for later.
     */
    public void setListener(AdType adType, IAdListener listener) {
        var groupMgr = groupManagers.get(adType);
        if (groupMgr != null) {
            groupMgr.SetListener(listener);
        }
    }

    /**
     * Returns false both before init and for a type with no manager, so callers cannot tell those
     * cases from an ad not yet loaded.
     */
    public boolean isLoaded(AdType adType) {
        if (!initialized) {
            return false;
        }
        var groupMgr = groupManagers.get(adType);
        if (groupMgr != null) {
            return groupMgr.isLoaded();
        }
        return false;
    }
}
