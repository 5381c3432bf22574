package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's error for stored data that does not parse.
 */
public final class BI extends Exception {
    public BI(String message) {
        super(message);
    }
}
