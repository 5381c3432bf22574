package app.tunnel;

import android.content.Intent;

import com.service.vpn.R;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import logging.AppLog;

/**
 * The UDP tunnel's jobs: 0 writes the config file from the settings and runs the UDP client with it
 * until the client exits or is stopped; 1 removes the config and pid files after a stop.
 */
public class UdpTunnelTask implements Runnable {

    public final int mode;
    public final UdpTunnel tunnel;

    public UdpTunnelTask(UdpTunnel tunnel, int i) {
        this.tunnel = tunnel;
        this.mode = i;
    }

    @Override
    public final void run() {
        if (mode == 1) {
            tunnel.configFile.delete();
            tunnel.pidFile.delete();
            AppLog.i("UDP Service stopped");
            return;
        }
        tunnel.configFile = new File(tunnel.filesDirPath, "udp_config.json");
        tunnel.pidFile = new File(tunnel.filesDirPath, "udp.pid");
        try {
            String config = new JSONObject().put("server", UdpTunnel.udpServer).put("buffer", tunnel.udpBuffer)
                    .put("auth", tunnel.udpAuth).put("obfs", tunnel.udpObfs).put("ttl", tunnel.udpTtl)
                    .put("ratio", tunnel.udpRatio).toString();
            if (!UdpTunnel.writeText(tunnel, tunnel.configFile, config)) {
                throw new IOException("cannot write " + tunnel.configFile);
            }
            // The client writes its own pid file.
            String client = tunnel.context.getString(R.string.udp_client);
            tunnel.process = new ProcessBuilder(client, tunnel.configFile.getPath(), tunnel.pidFile.getPath())
                    .redirectErrorStream(true).start();
            tunnel.helper.follow(tunnel.process.getInputStream());
        } catch (Exception e) {
            // The teardown interrupts the worker, then ends the client under it.
            if (!Thread.currentThread().isInterrupted()) {
                AppLog.error("UDP: " + e.getMessage());
                tunnel.context.sendBroadcast(new Intent("tunnelVpnStartBroadcast").putExtra("tunnelVpnStartSuccessExtra", false));
            }
        } finally {
            if (tunnel.process != null) {
                tunnel.process.destroy();
            }
        }
    }
}
