// Stand-in for the ad SDK's reward listener: called when the user earns the reward.
package ads;

public interface UpdateListener {
    void onServiceReady();
}
