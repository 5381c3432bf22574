package ads;

/**
 * Stand-in for the ad SDK's AdRequest.
 */
public final class AdStateHolder {
    public final AdState state;

    public AdStateHolder(AdState state) {
        this.state = state;
    }
}
