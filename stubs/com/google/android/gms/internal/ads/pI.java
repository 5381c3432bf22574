// Stand-in for the ad SDK's message builder over a plain message object (b).
package com.google.android.gms.internal.ads;

public class pI {
    public final Object b;

    public pI(Object b) {
        this.b = b;
    }

    /** Readies the message for a change; plain messages need nothing. */
    public void e() {
    }

    /** Returns the built message. */
    public Object c() {
        return b;
    }
}
