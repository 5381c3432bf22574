/*
 * Chooses one of three connect paths from the tunnelType read at construction: UDP builds and
 * starts a UdpTunnel, V2Ray puts a VpnCallbacks in V2rayState.current and starts LifeV2Service,
 * and any other value opens an SSH connection and starts a LatencyPinger. UDP and V2Ray also
 * follow the device's network, and their start result arrives later as a broadcast to the receiver
 * that start registers. The volatile fields are written by the start thread and read by the pinger
 * and teardown threads.
 */
package app.tunnel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.service.vpn.sevice.SocksHttpService;
import com.service.vpn.sevice.v2ray.LifeV2Service;
import com.trilead.ssh2.Connection;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import app.command.ServiceCommand;
import app.v2ray.V2rayState;
import logging.AppLog;
import monitor.TunnelMonitor;
import prefs.PreferenceFactory;
import tunnel.TunnelManager;

/**
 * Runs one tunnel for SocksHttpService, of the tunnelType that the main screen wrote: UDP (7),
 * V2Ray (8) or else SSH. A stop or a failed start tears it down through VpnActionTask.
 */
public final class VpnController implements TunnelManager {
    // Must be set before a UdpTunnel is made.
    public static TunnelMonitor monitor;

    public final SocksHttpService service;
    public final Context context;
    private final PreferenceFactory prefs;
    // Read once, so that a stop tears down the kind that was started.
    public final int tunnelType;
    public final TunnelBroadcastReceiver receiver = new TunnelBroadcastReceiver(this);
    public final ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback networkCallback;
    public volatile Connection sshConnection;
    public volatile long latencyMs = -1;
    public volatile boolean pingEnabled;
    public volatile boolean stopping;
    public volatile boolean starting;
    public volatile boolean working;
    public CountDownLatch startLatch;
    public UdpTunnel udpTunnel;
    public boolean udpRunning;
    public boolean v2rayRunning;
    public ComponentName v2rayHandle;
    private LatencyPinger pinger;

    public VpnController(SocksHttpService service) {
        this.service = service;
        this.context = service;
        this.prefs = new PreferenceFactory(service);
        // A missing key gives 0, which matches neither isUdpActive (7) nor isV2rayActive (8), so
        // start takes the SSH path.
        this.tunnelType = prefs.configPrefs.getInt("tunnelType", 0);
        this.connectivityManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Registers the stop receiver, logs CONECTANDO and starts the tunnel; a failed start stops it.
     */
    public void start() {
        starting = true;
        IntentFilter filter = new IntentFilter("tunnelVpnStartBroadcast");
        filter.addAction(SocksHttpService.ACTION_STOP);
        // From Android 13 an export flag can be passed; NOT_EXPORTED limits the receiver to
        // broadcasts from this app, which is where UdpTunnelTask and LifeV2Service send the start
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        AppLog.logStatus("CONECTANDO", "Connecting");
        try {
            if (isUdpActive()) {
                // A monitor built with a null tunnel still copies the client's lines to the log
                // but keeps no last line as a status.
                monitor = new TunnelMonitor(null);
                udpTunnel = new UdpTunnel(context);
                udpTunnel.startUdp();
                udpRunning = true;
                followNetwork();
            } else if (isV2rayActive()) {
                // Set before the service starts because LifeV2Service calls
                // V2rayState.current.start() once the core is up; a null host there counts as a
                // failed start.
                V2rayState.current = new VpnCallbacks(this, service);
                v2rayHandle = context.startService(new Intent(context, LifeV2Service.class)
                        .putExtra("COMMAND", ServiceCommand.START_SERVICE));
                // True once the start request is sent, not once the core runs; the outcome comes
                // later in the start broadcast.
                v2rayRunning = true;
                followNetwork();
            } else {
                startSsh();
            }
            // Reached only when no step threw.
            working = true;
        } catch (Exception e) {
            AppLog.error(e.getMessage());
            // Any exception from the three paths, including a bad port or a refused login, ends
            // here and starts the teardown.
            stopTunnel();
        }
    }

    private void startSsh() throws IOException {
        // A port that is not a number makes parseInt throw NumberFormatException, which start
        // catches.
        sshConnection = new Connection(prefs.getString("sshServer"), Integer.parseInt(prefs.getString("sshPort")));
        sshConnection.connect();
        // A rejected password becomes an IOException so start tears down as for any other failure.
        if (!sshConnection.authenticateWithPassword(prefs.getString("sshUser"), prefs.getString("sshPass"))) {
            throw new IOException("SSH authentication failed for " + prefs.getString("sshUser"));
        }
        AppLog.logStatus("CONECTANDO", "SSH Connection Established");
        pingEnabled = true;
        pinger = new LatencyPinger(this, 5);
        pinger.start();
        new Thread(new VpnActionTask(this, 2)).start();
    }

    // Keeps the VPN on the device's current network; the teardown unregisters it.
    private void followNetwork() {
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Each newly available internet network replaces the whole underlying network
                // list, so the VPN follows the latest one.
                service.setUnderlyingNetworks(new Network[]{network});
            }
        };
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);
    }

    @Override
    public void stopTunnel() {
        // The teardown runs on its own thread, so a caller such as the broadcast receiver does not
        // wait for it.
        new Thread(new VpnActionTask(this, 1)).start();
    }

    public void stopPinger() {
        // The flag is cleared before the interrupt so the pinger finds it false when it wakes.
        pingEnabled = false;
        if (pinger != null) {
            pinger.interrupt();
        }
    }

    public void stopSsh() {
        stopPinger();
        // The field is cleared before closing, so threads reading the volatile field see null
        // rather than a closing connection.
        Connection connection = sshConnection;
        sshConnection = null;
        if (connection != null) {
            connection.close();
        }
    }

    public boolean isUdpActive() {
        return tunnelType == 7;
    }

    public boolean isV2rayActive() {
        return tunnelType == 8;
    }
}
