// Stand-in for the ad SDK's builder of an n8 request.
package com.google.android.gms.internal.ads;

public final class m8 extends pI {
    public m8(n8 request) {
        super(request);
    }
}
