package app.tunnel;

/**
 * The UDP worker under the name UdpTunnel starts it by: UdpTunnelTask's job 0.
 */
public final class TeardownTask extends UdpTunnelTask {

    public TeardownTask(UdpTunnel tunnel, int i) {
        super(tunnel, i);
    }
}
