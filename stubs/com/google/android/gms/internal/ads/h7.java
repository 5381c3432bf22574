package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's clearcut event types.
 */
public enum h7 {
    OFFLINE_UPLOAD
}
