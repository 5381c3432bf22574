// Stand-in for the ad SDK's clearcut log: the offline statistics and the request it holds.
package com.google.android.gms.internal.ads;

public final class u8 {
    public z7 offlineStatistics;
    public n8 request = new n8();

    public n8 J() {
        return request;
    }

    public static void C(u8 log, n8 request) {
        log.request = request;
    }

    public static void G(u8 log, z7 statistics) {
        log.offlineStatistics = statistics;
    }
}
