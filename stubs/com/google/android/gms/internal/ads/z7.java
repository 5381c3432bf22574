// Stand-in for the ad SDK's offline signal statistics message.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

public final class z7 {
    public String packageName;
    public String model;
    public int failedRequests;
    public int totalRequests;
    public int completedRequests;
    public long uploadTime;
    public long lastSuccessfulRequestTime;
    public final List<v7> signals = new ArrayList<>();

    public static pI H() {
        return new pI(new z7());
    }

    public static void A(z7 stats, int count) {
        stats.failedRequests = count;
    }

    public static void B(z7 stats, int count) {
        stats.totalRequests = count;
    }

    public static void C(z7 stats, long time) {
        stats.uploadTime = time;
    }

    /**
     * A null name is stored here, whereas generated protobuf setters reject null with
     * NullPointerException.
     */
    public static void D(z7 stats, String packageName) {
        stats.packageName = packageName;
    }

    public static void E(z7 stats, String model) {
        stats.model = model;
    }

    public static void F(z7 stats, long time) {
        stats.lastSuccessfulRequestTime = time;
    }

    public static void G(z7 stats, int count) {
        stats.completedRequests = count;
    }

    public static void z(z7 stats, List<v7> signals) {
        stats.signals.addAll(signals);
    }
}
