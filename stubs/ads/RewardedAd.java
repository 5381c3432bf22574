// Stand-in for the ad SDK's rewarded ad: no ad is shown, the reward is granted at once.
package ads;

import android.app.Activity;

public final class RewardedAd {
    public final String adUnitId;

    public RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void show(Activity activity, UpdateListener rewardListener) {
        rewardListener.onServiceReady();
    }
}
