// Stand-in for the ad SDK's error for stored data that does not parse.
package com.google.android.gms.internal.ads;

public final class BI extends Exception {
    public BI(String message) {
        super(message);
    }
}
