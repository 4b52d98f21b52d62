// Part of the ad network SDK's stand-in: what an impression reports.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "{\"placementId\":\"" + placementId + "\"}";
    }
}
