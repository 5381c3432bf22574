/*
 * Pings the controller's SSH connection repeatedly from its own thread while the controller's ping
 * flag stays set, pausing the configured number of seconds between pings and saving a round trip
 * on the controller.
 */
package app.tunnel;

import android.util.Log;

import com.trilead.ssh2.Connection;

import logging.AppLog;

public final class LatencyPinger extends Thread {

    public final int intervalSeconds;
    public final VpnController controller;

    public LatencyPinger(VpnController controller, int i) {
        this.controller = controller;
        this.intervalSeconds = i;
    }

    public final synchronized void pingOnce() throws InterruptedException {
        try {
            Connection sshConnection = controller.sshConnection;
            if (sshConnection == null) {
                // With no connection the thread ends, since run breaks on InterruptedException.
                throw new InterruptedException();
            }
            // The round trip of one ping, rounded up to whole milliseconds.
            long sent = System.nanoTime();
            sshConnection.ping();
            // Adding 999,999 before dividing rounds up: 1,500,001 ns gives 2 ms.
            long ping = (System.nanoTime() - sent + 999_999) / 1_000_000;
            // Only a negative stored value is replaced, so later pings leave it unchanged.
            if (controller.latencyMs < 0) {
                controller.latencyMs = ping;
            }
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            Log.e("m", "ping error", e);
        }

        // Zero means no pause; a negative interval stops the thread.
        if (intervalSeconds == 0) return;
        if (intervalSeconds > 0) {
            Thread.sleep(intervalSeconds * 1000L);
        } else {
            AppLog.error("ping invalid");
            throw new InterruptedException();
        }
    }

    @Override
    public final void run() {
        while (controller.pingEnabled) {
            try {
                pingOnce();
            } catch (InterruptedException e) {
                break;
            }
        }
        AppLog.d("pinger stopped");
    }
}
