/*
 * Stops the controller's tunnel when a disconnect broadcast arrives or a start broadcast reports
 * failure; a start broadcast that lacks the success extra counts as a success and is ignored.
 */
package app.tunnel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class TunnelBroadcastReceiver extends BroadcastReceiver {

    public final VpnController controller;

    public TunnelBroadcastReceiver(VpnController controller) {
        this.controller = controller;
    }

    @Override
    public final synchronized void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("tunnelVpnStartBroadcast".equals(action)) {
            // Only a failed start stops the tunnel
            if (intent.getBooleanExtra("tunnelVpnStartSuccessExtra", true)) {
                return;
            }
            controller.stopTunnel();
        } else if ("tunnelVpnDisconnectBroadcast".equals(action)) {
            controller.stopTunnel();
        }
    }
}
