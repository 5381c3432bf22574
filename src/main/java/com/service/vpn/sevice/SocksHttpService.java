package com.service.vpn.sevice;

import android.content.Intent;
import android.net.VpnService;

import app.tunnel.VpnController;

/**
 * The VPN service that the main screen starts: each start runs a new VpnController off the main
 * thread. The TUN device and its packet engine are the device's part.
 */
public class SocksHttpService extends VpnService {
    // The disconnect action that TunnelBroadcastReceiver handles.
    public static final String ACTION_STOP = "tunnelVpnDisconnectBroadcast";

    public VpnController controller;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The last tunnel's receiver would answer the next stop too.
        if (controller != null) {
            unregisterReceiver(controller.receiver);
        }
        controller = new VpnController(this);
        new Thread(controller::start).start();
        return START_NOT_STICKY;
    }
}
