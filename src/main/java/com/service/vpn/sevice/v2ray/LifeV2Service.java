/*
 * Keeps one V2RayCore in a field between commands, so the STOP_SERVICE that follows a
 * START_SERVICE stops the same instance.
 */
package com.service.vpn.sevice.v2ray;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.command.ServiceCommand;
import app.offline.UploadBinder;
import app.v2ray.V2rayState;
import logging.AppLog;
import prefs.PreferenceFactory;
import v2ray.V2RayCore;

/**
 * Runs the V2Ray core with the "v2rayjson" setting: START_SERVICE starts it, tells
 * V2rayState.current and broadcasts whether the start succeeded; STOP_SERVICE ends it.
 */
public final class LifeV2Service extends Service {
    private V2RayCore core;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing or unknown command does nothing.
        Object command = intent == null ? null : intent.getSerializableExtra("COMMAND");
        // Identity comparison works because a serialized enum constant comes back as the same
        // constant.
        if (command == ServiceCommand.START_SERVICE) {
            boolean started = false;
            try {
                core = V2RayCore.start(new PreferenceFactory(this).getString("v2rayjson"), AppLog::d);
                // A null V2rayState.current throws here, which is caught like a core failure, so
                // the broadcast reports false.
                V2rayState.current.start();
                started = true;
            } catch (Exception e) {
                AppLog.error("V2Ray: " + e.getMessage());
            }
            // Sent on success and failure alike, so the registered receiver always gets an answer.
            sendBroadcast(new Intent("tunnelVpnStartBroadcast").putExtra("tunnelVpnStartSuccessExtra", started));
        } else if (command == ServiceCommand.STOP_SERVICE) {
            if (core != null) {
                core.stop();
                core = null;
            }
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UploadBinder();
    }
}
