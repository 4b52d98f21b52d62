package app.sdk.logic.group;

import android.app.Activity;

import app.sdk.reward.IAdListener;

/**
 * Contract for a group: initialise, load by place, show, and query loaded state.
 */
public interface IGroupMgr {
    void InitAdGroup();

    void Load(String place);

    void SetListener(IAdListener listener);

    void Show(Activity context);

    boolean isLoaded();
}
