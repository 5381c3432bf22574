package ads;

/**
 * Stand-in for the ad SDK's request options (no options are set).
 */
public final class AdState {
}
