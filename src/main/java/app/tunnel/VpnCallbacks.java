/*
 * Implements the service host interface with only start doing work, logging a connected status;
 * handleCommand reports every command as unhandled, stop does nothing, and getService returns null
 * even though a service is passed to the constructor.
 */
package app.tunnel;

import android.app.Service;
import android.content.Context;

import com.service.vpn.sevice.SocksHttpService;

import logging.AppLog;
import app.offline.ServiceHost;

public final class VpnCallbacks implements ServiceHost {

    public final Context context;
    public final VpnController controller;

    public VpnCallbacks(VpnController controller, SocksHttpService service) {
        this.controller = controller;
        this.context = service;
    }

    @Override
    public final void start() {
        AppLog.logStatus("CONECTANDO", "V2RAY Connection Established");
    }

    @Override
    public final boolean handleCommand(int i) {
        return false;
    }

    @Override
    public final void stop() {
    }

    @Override
    public final Service getService() {
        return null;
    }
}
