// Stand-in for the ad SDK's offline signal uploader: its context, clearcut logger and version info.
package com.google.android.gms.internal.ads;

import adutil.VersionInfo;

import android.content.Context;

public final class td {
    public final Context b;
    public final g7 c;
    public final VersionInfo f;

    public td(Context b, g7 c, VersionInfo f) {
        this.b = b;
        this.c = c;
        this.f = f;
    }
}
