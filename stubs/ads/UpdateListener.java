package ads;

/**
 * Stand-in for the ad SDK's reward listener: called when the user earns the reward.
 */
public interface UpdateListener {
    void onServiceReady();
}
