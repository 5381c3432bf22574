// Stand-in for the ad SDK's request options (no options are set).
package ads;

public final class AdState {
}
