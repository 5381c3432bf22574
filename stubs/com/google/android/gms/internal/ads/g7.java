// Stand-in for the ad SDK's clearcut logger: the log being built (b, a u8), whether it is on (c) and the events logged so far.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

public final class g7 {
    public final pI b = new pI(new u8());
    public boolean c;
    public final List<h7> logged = new ArrayList<>();

    public g7(boolean c) {
        this.c = c;
    }

    public synchronized void a(h7 event) {
        if (c) {
            logged.add(event);
        }
    }
}
