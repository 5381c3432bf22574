package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's flag values.
 */
public enum s8 {
    ENUM_FALSE, ENUM_TRUE
}
