/*
 * Runs one of three jobs on the controller, chosen by mode: mode 0 shows a toast, and mode 1 stops
 * whichever tunnel is active and resets the controller's flags. It checks UDP first, then V2Ray,
 * and falls back to SSH. Any other mode polls every two seconds until a positive latency appears,
 * then logs it once.
 */
package app.tunnel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.service.vpn.sevice.v2ray.LifeV2Service;
import com.service.vpn.R;

import java.util.concurrent.CountDownLatch;

import app.command.ServiceCommand;
import logging.AppLog;
import app.udp.ServerThread;
import app.v2ray.V2rayState;

public final class VpnActionTask implements Runnable {

    public final int mode;
    public final VpnController controller;

    public VpnActionTask(VpnController controller, int i) {
        this.mode = i;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Toast.makeText(controller.context, "Debug mode enabled", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                // Tear down whichever tunnel is active
                controller.stopping = true;

                // Counting down releases any thread blocked on the start latch, so a pending start
                // does not keep waiting during teardown.
                if (controller.startLatch != null) {
                    controller.startLatch.countDown();
                }
                try {
                    // An interrupt during this pause is swallowed, so teardown always goes on.
                    Thread.sleep(1000L);
                } catch (InterruptedException ignored) {
                }
                AppLog.logStatus("DESCONECTADO", controller.context.getString(R.string.state_disconnected));
                if (controller.isUdpActive()) {
                    if (controller.udpRunning) {
                        UdpTunnel tunnel = controller.udpTunnel;
                        // Each UDP part is null-checked separately, so a tunnel that only partly
                        // started is still torn down.
                        if (tunnel.worker != null) {
                            AppLog.i("Stopping UDP Service");
                            tunnel.worker.interrupt();
                        }
                        if (tunnel.listener != null) {
                            ServerThread listener = tunnel.listener;
                            listener.stopped = true;
                            listener.interrupt();
                        }
                        if (tunnel.callback != null) {
                            ServerThread callback = tunnel.callback;
                            callback.stopped = true;
                            callback.interrupt();
                        }
                        if (tunnel.process != null) {
                            tunnel.process.destroy();
                        }

                        // The mode 1 task for this tunnel runs on the main thread one second
                        // later, after the lines below have already dropped the controller's
                        // reference to it.
                        new Handler(Looper.getMainLooper()).postDelayed(new UdpTunnelTask(tunnel, 1), 1000);

                        controller.udpTunnel = null;
                        controller.udpRunning = false;
                        // The network callback is unregistered only when the tunnel was marked
                        // running.
                        controller.connectivityManager.unregisterNetworkCallback(controller.networkCallback);
                    }
                    if (controller.pingEnabled) {
                        controller.stopPinger();
                    }
                } else if (controller.isV2rayActive()) {
                    if (controller.v2rayRunning) {
                        Context context = controller.context.getApplicationContext();
                        Intent intent = new Intent(context, LifeV2Service.class);
                        intent.putExtra("COMMAND", ServiceCommand.STOP_SERVICE);
                        // The V2Ray service is stopped by sending it a STOP_SERVICE command
                        // through startService, not through stopService.
                        context.startService(intent);

                        V2rayState.current = null;
                        controller.v2rayHandle = null;
                        controller.v2rayRunning = false;
                        controller.connectivityManager.unregisterNetworkCallback(controller.networkCallback);
                    }
                    if (controller.pingEnabled) {
                        controller.stopPinger();
                    }
                } else {
                    controller.stopSsh();
                }

                // These two flags are reset on every teardown path, SSH included.
                controller.starting = false;
                controller.working = false;
                return;
            default:
                // Wait for the first latency measurement and log it
                while (controller.pingEnabled) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        break;
                    }
                    if (controller.latencyMs > 0) {
                        AppLog.i(String.format("Ping Latency: <font color=\"#77ff03\">%d ms</font>", controller.latencyMs));
                        break;
                    }
                }
        }
    }
}
