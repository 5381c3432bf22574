// Stand-in for the ad SDK's rewarded ad loader: loads on the main thread; an empty unit id fails.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ads.AdLoadCallback;
import ads.AdStateHolder;
import ads.RewardedAd;

public final class ve {
    public static void a(Context context, String adUnitId, AdStateHolder request, AdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onAdFailedToLoad("No ad unit id");
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }
}
