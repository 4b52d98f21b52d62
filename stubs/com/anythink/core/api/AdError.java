// Part of the ad network SDK's stand-in: a failed load.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;
    private final String placementId;

    public AdError(String code, String desc, String placementId) {
        this.code = code;
        this.desc = desc;
        this.placementId = placementId;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlatformCode() {
        return code;
    }

    public String getPlatformMSG() {
        return desc + " for " + placementId;
    }

    @Override
    public String toString() {
        return "code:" + code + ", desc:" + getPlatformMSG();
    }
}
