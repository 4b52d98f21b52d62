// Part of the ad network SDK's stand-in: the texts of a native ad.
package com.anythink.nativead.api;

public class ATNativeMaterial {
    private final String placementId;

    ATNativeMaterial(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "Ad " + placementId;
    }

    public String getDescriptionText() {
        return "An ad of placement " + placementId;
    }

    public String getCallToActionText() {
        return "Open";
    }
}
