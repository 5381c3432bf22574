// Stand-in for the ad SDK's client info: its version numbers and mode.
package com.google.android.gms.internal.ads;

public final class G7 {
    public int primaryVersion;
    public int secondaryVersion;
    public int mode;

    public static pI A() {
        return new pI(new G7());
    }

    public static void B(G7 info, int version) {
        info.primaryVersion = version;
    }

    public static void C(G7 info, int version) {
        info.secondaryVersion = version;
    }

    public static void z(G7 info, int mode) {
        info.mode = mode;
    }
}
