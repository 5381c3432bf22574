package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's function type: takes a value and returns a result.
 */
public interface Jx {
    Object k_4(Object value);
}
