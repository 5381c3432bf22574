package com.service.vpn;

public final class MainDetail {
    // Rewarded ad unit: a placeholder, served by the ad stand-in.
    public static String getAdUnitId() {
        return "rewarded-ad-unit";
    }
}
