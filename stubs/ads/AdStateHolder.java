// Stand-in for the ad SDK's AdRequest.
package ads;

public final class AdStateHolder {
    public final AdState state;

    public AdStateHolder(AdState state) {
        this.state = state;
    }
}
