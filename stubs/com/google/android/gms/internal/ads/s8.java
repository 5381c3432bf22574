// Stand-in for the ad SDK's flag values.
package com.google.android.gms.internal.ads;

public enum s8 {
    ENUM_FALSE, ENUM_TRUE
}
