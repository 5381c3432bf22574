// Stand-in for the ad SDK's function type: takes a value and returns a result.
package com.google.android.gms.internal.ads;

public interface Jx {
    Object k_4(Object value);
}
