package monitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.tunnel.UdpTunnel;
import logging.AppLog;

/**
 * Feeds a UDP client's output to the log, line by line; the monitor of a tunnel keeps its last line
 * as the tunnel's status.
 */
public final class TunnelMonitor {
    public final UdpTunnel tunnel;

    public TunnelMonitor(UdpTunnel tunnel) {
        this.tunnel = tunnel;
    }

    /**
     * Returns when the output ends, that is when the client has exited.
     */
    public void follow(InputStream output) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(output));
        for (String line; (line = reader.readLine()) != null; ) {
            AppLog.i(line);
            if (tunnel != null) {
                tunnel.status = line;
            }
        }
    }
}
