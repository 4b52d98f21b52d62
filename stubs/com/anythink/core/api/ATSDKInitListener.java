// Part of the ad network SDK's stand-in: the answer to ATSDK.init.
package com.anythink.core.api;

public interface ATSDKInitListener {
    void onSuccess();

    void onFail(String error);
}
