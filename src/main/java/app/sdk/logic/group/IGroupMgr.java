package app.sdk.logic.group;

import android.app.Activity;

import app.sdk.reward.IAdListener;

/**
 * Contract for a group: initialise, load with custom data, show, and query loaded state.
 */
public interface IGroupMgr {
    void InitAdGroup();

    void Load(String customDataJson);

    void SetListener(IAdListener listener);

    void Show(Activity context);

    boolean isLoaded();
}
