// Part of the ad network SDK's stand-in: the ad's own close control was clicked.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeDislikeListener {
    void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo atAdInfo);
}
