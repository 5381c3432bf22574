// Stand-in for the ad SDK's clearcut event types.
package com.google.android.gms.internal.ads;

public enum h7 {
    OFFLINE_UPLOAD
}
