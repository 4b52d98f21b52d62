/*
 * Chooses which of several ad groups, kept in config order, to load for one ad type, and adjusts
 * that choice from load results. InitAdGroup must run first: it reads remote settings, finds the
 * optional lock group and restores the persisted group index. Load starts at the current group, or
 * at an earlier lock group, and tryLoadNext walks later groups through OnAdFail callbacks until
 * one loads. OnAdLoad then steps the current group up or down and persists its key. Every ad
 * callback is also forwarded to the registered listener, and Show and isLoaded act on the group
 * that loaded last.
 */
package app.sdk.logic.group;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import app.config.RemoteConfigManager;
import t.sdk.api.RemoteInfo;
import app.sdk.reward.IAdListener;
import t.sdk.tp.logic.model.AdGroupConfig;
import t.sdk.tp.logic.model.AdType;
import t.sdk.tp.tool.DebugLog;
import t.sdk.tp.tool.PrefUtil;

/**
 * Each AdGroup reports back through the IAdListener methods, and a group's position in keys is the
 * index that every index field here refers to.
 */
public class AdGroupManager implements IGroupMgr, IAdListener {
    /**
     * Minimum gap in milliseconds between two Load calls that get past the groupLoading check.
     */
    private int loadTimeLimit = 10000;
    private boolean groupLoading;
    /**
     * Group names in config order, parallel to groups.
     */
    private ArrayList<String> keys = new ArrayList<>();
    private boolean groupLocked;
    private AdType adType;
    private boolean hasSubGroup = true;
    /**
     * Index of the remote lock key in keys, or -1 when the key names no group.
     */
    private int lockGroup;
    /**
     * Index being tried during one load. OnAdFail advances it and OnAdLoad folds it into
     * groupIndex.
     */
    private int nextGroup;
    /// load time
    private long loadTime;
    /// sp
    private String spKey = "KEY_AD_GROUP";
    private Context context;
    String lastCustomDataJson;
    private ArrayList<AdGroup> groups;
    private String currentKey;
    private IAdListener listener;
    /**
     * Current group index, where 999 marks a full miss. Every change goes through applyGroup so
     * the matching key is persisted.
     */
    private int groupIndex;
    private RemoteInfo remoteInfo;

    public AdGroupManager(Context context, AdType adType, ArrayList<AdGroupConfig> configs) {
        this.context = context;
        // Prefixing the ad type gives each manager its own preference entry.
        spKey = adType + "_" + spKey;
        this.adType = adType;
        this.groups = new ArrayList<>();
        this.keys = new ArrayList<>();
        hasSubGroup = false;
        for (AdGroupConfig adConfig : configs) {
            groups.add(new AdGroup(adType, adConfig, this));
            this.keys.add(adConfig.name);
            if (adConfig.secondarySlots != null && !adConfig.secondarySlots.isEmpty()) {
                hasSubGroup = true;
            }
        }
        // Integer.MAX_VALUE is far below current epoch milliseconds, so the first Load passes the
        // loadTimeLimit check.
        resetLoadTime();
    }

    /**
     * Number of indices OnAdLoad moves the group toward the end. It is 1 until InitAdGroup fetches
     * remote info.
     */
    private int getStepDowns() {
        if (remoteInfo != null)
            return remoteInfo.GroupStepDowns;
        return 1;
    }

    private AdGroup findGroup(String key) {
        for (AdGroup group : groups) {
            if (group.matchesGroupName(key)) {
                return group;
            }
        }
        return null;
    }

    private void applyGroup(int group) {
        this.groupIndex = group;
        // Indices outside keys, such as -1 or 999, persist the remote load key instead of a group
        // key.
        String key = group >= 0 && keys.size() > this.groupIndex ? keys.get(this.groupIndex) : getLoadKey();
        saveKey(key);
    }

    private void tryLoadNext(int curAdIndex, String customDataJson) {
        if (curAdIndex < keys.size()) {
            String key = keys.get(curAdIndex);
            DebugLog.log("AdGroup[" + adType + "]: TryLoadNext() called with: key = [" + key + "] group = [" + curAdIndex + "]");
            // An already loaded group is reported at once through OnAdLoad, which also ends
            // groupLoading.
            if (isGroupLoaded(key)) {
                DebugLog.log("AdGroup[_groupType]: TryLoadNext() Check IsLoaded called with: key = [" + key + "] group = [" + curAdIndex + "]");
                OnAdLoad(key);
                return;
            }
            // A key with no group counts as a failure, so OnAdFail moves on to the next index.
            if (!loadGroup(key, customDataJson)) {
                OnAdFail(key, "load error key:" + key);
            }
            return;
        }
        // 999 marks that every group from the start index failed; Load restarts from index 1 and
        // OnAdLoad replaces it.
        applyGroup(999);
        DebugLog.log("AdGroup[" + adType + "]: TryLoadNext() called falid error curAdIndex: [" + curAdIndex + "]");
        groupLoading = false;
    }

    /**
     * Returns false when no group matches key, so the caller treats the key as a failed load.
     */
    private boolean loadGroup(String key, String customDataJson) {
        AdGroup group = findGroup(key);
        if (group != null) {
            // OnAdFail reuses lastCustomDataJson when it retries the next group.
            lastCustomDataJson = customDataJson;
            group.loadGroup(customDataJson, hasSubGroup);
            return true;
        }
        return false;
    }

    /**
     * Number of indices OnAdLoad moves the group toward index 0 when the current group itself
     * loaded. It is 1 without remote info.
     */
    private int getStepUps() {
        if (remoteInfo != null)
            return remoteInfo.GroupStepUps;
        return 1;
    }

    private boolean isGroupLoaded(String key) {
        AdGroup group = findGroup(key);
        return group != null && group.hasLoaded();
    }

    private void resetLoadGroup() {
        // This only ever moves the group to an earlier index. A load key missing from keys gives
        // -1, which leaves the group as it is.
        int loadGroup = Math.min(keys.indexOf(getLoadKey()), groupIndex);
        if (loadGroup >= 0 && loadGroup != groupIndex) {
            DebugLog.log("AdGroup[" + adType + "]: ResetLoadGroup: [" + groupIndex + "] => [" + loadGroup + "]");
            applyGroup(loadGroup);
        }
    }

    private void resetLoadTime() {
        this.loadTime = Integer.MAX_VALUE;
    }

    private void saveKey(String key) {
        PrefUtil.put(context, spKey, key);
    }

    private String getLoadKey() {
        if (remoteInfo != null)
            return remoteInfo.RewardAdKeyForLoad;
        return "";
    }

    private String loadSavedKey() {
        return PrefUtil.get(context, spKey, "");
    }

    private String getLockKey() {
        if (remoteInfo != null)
            return remoteInfo.RewardAdKeyForLock;
        return "";
    }

    @Override
    public void InitAdGroup() {
        DebugLog.log("AdGroup[" + adType + "]: InitAdGroup()");
        remoteInfo = RemoteConfigManager.getRemoteConfig().GetInfo(adType);
        
        // A result of -1 disables the lock branch in Load.
        lockGroup = keys.indexOf(getLockKey());
        // A key saved by an earlier run takes precedence over the remote load key.
        int load = keys.indexOf(loadSavedKey());
        if(load < 0)
            load = keys.indexOf(getLoadKey());
        // With three keys and no match, load becomes 1; with one key it becomes 0. With no keys it
        // stays 0 and the next check fails.
        if (load < 0 || keys.size() <= load) {
            load = keys.size() > 1 ? 1 : 0;
        }
        if (load >= 0 && keys.size() > load) {
            currentKey = keys.get(load);
            applyGroup(load);
            // Example: a saved key at index 3 and a remote load key at index 1 leave the group at
            // 1.
            resetLoadGroup();
        } else {
            DebugLog.log("RewardVideoAD SetRewardGroupEnable() Disable By keyCfg error");
        }
    }

    @Override
    public void Load(String customDataJson) {
        // groupLoading is cleared only by OnAdLoad or when every group has failed.
        if (groupLoading) {
            DebugLog.log("AdGroup[" + adType + "]: Load() cancel by isGroupLoading");
            return;
        }
        // Throttles repeated loads even after the previous one finished.
        if (System.currentTimeMillis() - loadTime < loadTimeLimit) {
            DebugLog.log("AdGroup[" + adType + "]: Load() cancel by loadTimeLimit");
            return;
        }
        groupLoading = true;
        loadTime = System.currentTimeMillis();
        // After a full miss, loading restarts at index 1 rather than 0.
        int group = groupIndex == 999 ? 1 : groupIndex;
        nextGroup = group;
        int curAdIndex;
        // An earlier lock group is tried first. Its failure clears the lock in OnAdFail without
        // advancing nextGroup, so the regular group is tried next. A lock key missing from keys
        // gives -1: there is no lock group.
        if (lockGroup >= 0 && lockGroup < nextGroup) {
            groupLocked = true;
            DebugLog.log("AdGroup[" + adType + "]: Load() Lock called with: key = [" + getLockKey() + "] group = [" + lockGroup + "]");
            curAdIndex = lockGroup;
        } else {
            groupLocked = false;
            DebugLog.log("AdGroup[" + adType + "]: Load() Next called with: key = [" + loadSavedKey() + "] group = [" + nextGroup + "]");
            curAdIndex = nextGroup;
        }
        tryLoadNext(curAdIndex, customDataJson);
    }

    @Override
    public void OnAdClick(String key, String msg) {
        DebugLog.log("AdGroup[" + adType + "]: OnAdClick() called with: key = [" + key + "]");
        // A click pulls the group back to the remote load key's index when that index is earlier.
        resetLoadGroup();
        if (this.listener != null) {
            this.listener.OnAdClick(key, msg);
        }
    }

    @Override
    public void OnAdClose(String key, boolean playCompleted) {
        DebugLog.log("AdGroup[" + adType + "]: OnAdClose() called with: key = [" + key + "] isRewarded = [" + playCompleted + "]");
        if (this.listener != null) {
            this.listener.OnAdClose(key, playCompleted);
        }
    }

    @Override
    public void OnAdFail(String key, String msg) {
        // Gives -1 for a key that names no group.
        int curAdIndex = keys.indexOf(key);
        DebugLog.log("AdGroup[" + adType + "]: OnAdFail() called with: key = [" + key + "] group = [" + curAdIndex + "] error = [" + msg + "]");
        if (this.listener != null) {
            this.listener.OnAdFail(key, msg);
        }
        // Unlocked failures move on to the next index. A failed lock group only drops the lock, so
        // the same nextGroup, the regular group, is tried next.
        if (!groupLocked) {
            nextGroup++;
        } else if (curAdIndex == lockGroup) {
            groupLocked = false;
        }
        tryLoadNext(nextGroup, lastCustomDataJson);
    }

    @Override
    public void OnAdImpression(String key, String msg) {
        DebugLog.log("AdGroup[" + adType + "]: OnAdImpression() called with: key = [" + key + "]");
        if (this.listener != null) {
            this.listener.OnAdImpression(key, msg);
        }
    }

    @Override
    public void OnAdLoad(String key) {
        int curAdIndex = keys.indexOf(key);
        DebugLog.log("AdGroup[" + adType + "]: OnAdLoad() called with: key = [" + key + "] curAdIndex = [" + curAdIndex + "]");
        if (this.listener != null) {
            this.listener.OnAdLoad(key);
        }
        int oldIndex = this.groupIndex;
        // A load on the lock group makes it the current group.
        if (curAdIndex == lockGroup && groupLocked) {
            nextGroup = lockGroup;
            applyGroup(nextGroup);
            groupLocked = false;
        } else {
            // Keeps the earlier of the loaded index and the tried index. Example: nextGroup 3 and
            // a load reported for index 2 give 2.
            nextGroup = Math.min(curAdIndex, nextGroup);
        }
        if (groupIndex == 999) {
            // After a full miss, the group is set to one before the group that finally loaded.
            applyGroup(nextGroup - 1);
        } else {
            // The current group itself loaded, so the group steps toward index 0. Example:
            // groupIndex 2 with one step up gives 1.
            if (nextGroup == groupIndex && nextGroup > 0) {
                applyGroup(groupIndex - getStepUps());
            } else if (nextGroup > groupIndex + 1 && nextGroup < keys.size() - 1) {
                applyGroup(groupIndex + getStepDowns());
            }
            // These bounds checks keep a remote step count from pushing the index outside keys.
            if (groupIndex < 0) {
                applyGroup(0);
            }
            if (groupIndex >= keys.size()) {
                applyGroup(keys.size() - 1);
            }
        }
        if (groupIndex != oldIndex)
            DebugLog.log("AdGroup[" + adType + "]: UpdateGroup: [" + oldIndex + "] => [" + groupIndex + "]");
        currentKey = key;
        groupLoading = false;
        // From here on, loadGroup passes false for sub groups.
        hasSubGroup = false;
    }

    @Override
    public void OnReward(String key, String msg) {
        if (this.listener != null) {
            this.listener.OnReward(key, msg);
        }
    }

    @Override
    public void SetListener(IAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void Show(Activity activity) {
        // currentKey comes from the last OnAdLoad, or from InitAdGroup before any load.
        DebugLog.log("AdGroup[" + adType + "]: Show() called with: key = [" + currentKey + "] group = [" + nextGroup + "]");
        AdGroup group = findGroup(currentKey);
        if (group != null) {
            group.show(activity);
        } else {
            DebugLog.log("AdGroup[" + adType + "]: Show() falied called with: key = [" + currentKey + "] group = [" + nextGroup + "]");
        }
    }

    @Override
    public boolean isLoaded() {
        // False when no group matches currentKey or that group has not loaded.
        return isGroupLoaded(currentKey);
    }
}
