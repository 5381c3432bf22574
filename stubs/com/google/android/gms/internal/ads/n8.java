// Stand-in for the ad SDK's log request: the client info it carries.
package com.google.android.gms.internal.ads;

public final class n8 {
    public G7 clientInfo;

    /** A builder over a copy of this request. */
    public m8 n() {
        n8 copy = new n8();
        copy.clientInfo = clientInfo;
        return new m8(copy);
    }

    public static void z(n8 request, G7 clientInfo) {
        request.clientInfo = clientInfo;
    }
}
