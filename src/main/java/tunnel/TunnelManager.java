package tunnel;

/**
 * A running tunnel's controller, as OfflineSignalUploader hands it out.
 */
public interface TunnelManager {
    void stopTunnel();
}
