// Stand-in for the ad SDK's rewarded ad load callback.
package ads;

public abstract class AdLoadCallback {
    public abstract void onAdLoaded(RewardedAd ad);

    public abstract void onAdFailedToLoad(String message);
}
