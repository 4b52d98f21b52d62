/*
 * Groups several ad slots under one config name and turns their per-slot callbacks into
 * group-level callbacks. The constructor builds one loader per primary and secondary slot, passing
 * itself as the listener, and seeds a per-slot failure flag map. loadGroup resets the flags for
 * one set and loads the loaders in that set that are not yet loaded. Slot callbacks update the
 * flags and are forwarded under config.name, so callers see the group and not the slot. show and
 * hasLoaded check the secondary loaders before the primary ones.
 */
package app.sdk.logic.group;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import app.sdk.reward.IAdListener;
import t.sdk.tp.logic.loader.IAdLoader;
import t.sdk.tp.logic.loader.InterstitialAdLoader;
import t.sdk.tp.logic.loader.RewardAdLoader;
import t.sdk.tp.logic.loader.SplashAdLoader;
import t.sdk.tp.logic.model.AdGroupConfig;
import t.sdk.tp.logic.model.AdSlot;
import t.sdk.tp.logic.model.AdType;
import t.sdk.tp.tool.DebugLog;

public class AdGroup implements
        IAdListener
{


    /**
     * Supplies the group name, the primary slots (iterated without a null check) and the optional
     * secondary slots.
     */
    private AdGroupConfig config;
    private ArrayList<IAdLoader> primaryLoaders;
    private ArrayList<IAdLoader> secondaryLoaders;
    /**
     * Only used in log output here.
     */
    public AdType adType;
    /**
     * Receives every forwarded callback; only loadGroup checks it for null.
     */
    private IAdListener listener;
    /**
     * Maps slot id to true once that slot has reported a load failure since the last resetStates.
     */
    private HashMap<String, Boolean> failures = new HashMap<>();
    /**
     * Guards OnAdLoad so that only the first successful slot after each loadGroup is forwarded.
     */
    private boolean loadNotified;

    public AdGroup(AdType adType, AdGroupConfig config, IAdListener adListener) {
        this.adType = adType;
        this.config = config;
        this.listener = adListener;

        primaryLoaders = new ArrayList<>();

        // Only REWARD, SPLASH and INT_NORMAL slots get a loader, but every slot gets a failure
        // entry.
        for (AdSlot slot : config.primarySlots) {
            switch (slot.adType) {
                case REWARD:
                    primaryLoaders.add(new RewardAdLoader(slot.id, this));
                    break;
                case SPLASH:
                    primaryLoaders.add(new SplashAdLoader(slot.id, this));
                    break;
                case INT_NORMAL:
                    primaryLoaders.add(new InterstitialAdLoader(slot.id, this));
                    break;
            }
            setKeyState(slot.id, false);
        }
        secondaryLoaders = new ArrayList<>();
        if (config.secondarySlots != null) {
            for (AdSlot slot : config.secondarySlots) {
                switch (slot.adType) {
                    case REWARD:
                        secondaryLoaders.add(new RewardAdLoader(slot.id, this));
                        break;
                    case SPLASH:
                        secondaryLoaders.add(new SplashAdLoader(slot.id, this));
                        break;
                    case INT_NORMAL:
                        secondaryLoaders.add(new InterstitialAdLoader(slot.id, this));
                        break;
                }
                setKeyState(slot.id, false);
            }
        }
    }

    /**
     * A duplicate slot id across the two lists shares a single entry, because the map is keyed by
     * id.
     */
    private void setKeyState(String adCode, boolean state) {
        failures.put(adCode, state);
    }


    /**
     * Loaders may report to a shared listener, so callbacks for slots outside this config are
     * filtered out here.
     */
    private boolean belongsToGroup(String key) {
        for (AdSlot slot : config.primarySlots) {
            if (slot.id.equals(key)) return true;
        }
        if (config.secondarySlots != null) {
            for (AdSlot slot : config.secondarySlots) {
                if (slot.id.equals(key)) return true;
            }
        }
        return false;
    }


    /**
     * Used only for logging; NONE means the id is in neither list.
     */
    private AdType typeOf(String key) {
        for (AdSlot slot : config.primarySlots) {
            if (slot.id.equals(key)) {
                return slot.adType;
            }
        }
        if (config.secondarySlots != null) {
            for (AdSlot slot : config.secondarySlots) {
                if (slot.id.equals(key)) {
                    return slot.adType;
                }
            }
        }
        return AdType.NONE;
    }

    @Override
    public void OnAdClick(String code, String extra) {
        if (!belongsToGroup(code)) return;

        DebugLog.log("AdGroup[" + adType + "][" + config.name + "]: OnAdClick() called with: type = [" + typeOf(code) + "] key = [" + code + "]");

        listener.OnAdClick(config.name, extra);
    }

    @Override
    public void OnAdClose(String code, boolean rewarded) {
        if (!belongsToGroup(code)) return;

        DebugLog.log("AdGroup[" + adType + "][" + config.name + "]: OnAdClose() called with: type = [" + typeOf(code) + "] key = [" + code + "]");

        listener.OnAdClose(config.name, rewarded);
    }


    @Override
    public void OnAdFail(String code, String err) {
        if (!belongsToGroup(code)) return;

        DebugLog.log("AdGroup[" + adType + "][" + config.name + "]: OnAdFail() called with: type = [" + typeOf(code) + "] key = [" + code + "] error = [" + err + "]");

        // Worked example: primary slots A and B. A fails, so the map is {A:true, B:false} and
        // nothing is forwarded. B fails, so all are true and the group fails with B's error.
        setKeyState(code, true);
        if (isAllFailed()) {
            listener.OnAdFail(config.name, err);
        }
    }

    @Override
    public void OnAdImpression(String code, String info) {
        if (!belongsToGroup(code)) return;

        DebugLog.log("AdGroup[" + adType + "][" + config.name + "]: OnAdImpression() called with: type = [" + typeOf(code) + "] key = [" + code + "]");
        listener.OnAdImpression(config.name, info);
    }

    @Override
    public void OnAdLoad(String code) {
        if (!belongsToGroup(code)) return;
        DebugLog.log("AdGroup[" + adType + "][" + config.name + "]: OnAdLoad() called with: type = [" + typeOf(code) + "] key = [" + code + "]");
        // Resetting the flag is left to loadGroup, so repeated loads of the same group each notify
        // once.
        if (!loadNotified) {
            listener.OnAdLoad(config.name);
            loadNotified = true;
        }
    }

    @Override
    public void OnReward(String key, String info) {
        if (!belongsToGroup(key)) return;

        listener.OnReward(config.name, info);
    }


    /**
     * Shows at most one ad, preferring any loaded secondary loader. It does nothing if no loader
     * is loaded.
     */
    public void show(Activity context) {
        for (IAdLoader adLoader : secondaryLoaders) {
            if (adLoader.isLoaded()) {
                adLoader.Show(context);
                return;
            }
        }

        for (IAdLoader adLoader : primaryLoaders) {
            if (adLoader.isLoaded()) {
                adLoader.Show(context);
                return;
            }
        }
    }

    public void loadGroup(String customDataJson, boolean isSecondary) {
        // The flags are reset before any Load call so that a synchronous callback during Load is
        // counted against the new round.
        loadNotified = false;
        resetStates(isSecondary);
        if (!isSecondary) {
            for (IAdLoader adLoader : primaryLoaders) {
                if (!adLoader.isLoaded())
                    adLoader.Load(customDataJson);
            }
        } else {
            if (secondaryLoaders.size() > 0) {
                for (IAdLoader adLoader : secondaryLoaders) {
                    if (!adLoader.isLoaded())
                        adLoader.Load(customDataJson);
                }
            } else {
                // With no secondary slots, failure is reported immediately instead of waiting for
                // loader callbacks.
                if (listener != null)
                    listener.OnAdFail(config.name, "not init ad group");

            }
        }
    }

    /**
     * Clears every flag and re-adds only the chosen set. Afterwards isAllFailed, and therefore
     * group failure, depends only on the slots of the round being loaded.
     */
    public void resetStates(boolean isSecondary) {
        if (failures != null)
            failures.clear();

        if (!isSecondary) {
            for (AdSlot slot : config.primarySlots) {
                setKeyState(slot.id, false);
            }
        } else {
            if (config.secondarySlots != null) {
                for (AdSlot slot : config.secondarySlots) {
                    setKeyState(slot.id, false);
                }
            }
        }
    }


    /**
     * Returns true on an empty map, for example after resetStates(true) when there are no
     * secondary slots.
     */
    public boolean isAllFailed() {
        for (Boolean state : failures.values())
            if (!state) return false;
        return true;
    }


    /**
     * Compares against the group name, not the slot ids.
     */
    public boolean matchesGroupName(String adkey) {
        return config.name.equals(adkey);
    }

    public boolean hasLoaded() {
        for (IAdLoader adLoader : secondaryLoaders) {
            if (adLoader.isLoaded()) {
                return true;
            }
        }

        for (IAdLoader adLoader : primaryLoaders) {
            if (adLoader.isLoaded()) {
                return true;
            }
        }
        return false;
    }
}
