// Stand-in for the ad SDK's version info: its two version numbers and whether it is enabled.
package adutil;

public final class VersionInfo {
    public final int primaryVersion;
    public final int secondaryVersion;
    public final boolean enabled;

    public VersionInfo(int primaryVersion, int secondaryVersion, boolean enabled) {
        this.primaryVersion = primaryVersion;
        this.secondaryVersion = secondaryVersion;
        this.enabled = enabled;
    }
}
