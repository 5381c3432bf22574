/*
 * Holds the settings and worker thread for a UDP tunnel. The constructor reads server, buffer,
 * auth and obfs values from preferences, fixes TTL and ratio, and wraps a UdpTunnelTask for this
 * instance in a thread. startUdp logs, sets a status and starts that thread.
 */
package app.tunnel;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.util.Objects;

import app.udp.ServerThread;
import logging.AppLog;
import monitor.TunnelMonitor;
import prefs.PreferenceFactory;

public final class UdpTunnel {
    /**
     * Static, so each new instance overwrites the server value that every other instance sees.
     */
    public static String udpServer;
    public final String udpBuffer;
    public final String udpAuth;
    public final String udpTtl;
    public final String udpObfs;
    public final String udpRatio;
    public final String filesDirPath;
    public final Context context;
    public final TunnelMonitor monitor;
    public final Thread worker;
    public final TunnelMonitor helper = new TunnelMonitor(this);
    public Process process;
    public File configFile;
    public File pidFile;
    public String status = "";
    public String lastError;
    public String lastStatus;
    public ServerThread callback;
    public ServerThread listener;

    public UdpTunnel(Context context) {
        this.context = context;
        PreferenceFactory prefsFactory = new PreferenceFactory(context);

        // read the UDP settings from preferences
        udpServer = prefsFactory.getString("udpserver");
        udpBuffer = prefsFactory.getString("udpbuffer");
        udpAuth   = prefsFactory.getString("udpauth");
        udpTtl    = "18";
        udpObfs   = prefsFactory.getString("udpobfs");
        udpRatio  = "75";

        this.filesDirPath = context.getFilesDir().getPath();
        this.monitor = VpnController.monitor;
        // Created here but not started. startUdp starts it, and a second start throws
        // IllegalThreadStateException, which startUdp catches and logs.
        this.worker = new Thread(new UdpTunnelTask(this, 0));
    }

    /**
     * Writes data and a line separator to the file, replacing its contents. Returns false and
     * prints the stack trace if opening or writing throws.
     */
    public static boolean writeText(UdpTunnel t, File file, String data) {
        try {
            PrintWriter writer = new PrintWriter(file);
            writer.println(data);
            writer.flush();
            writer.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void startUdp() {
        try {
            if (null != this.worker) {
                AppLog.i("Starting UDP Service");
                // Throws if VpnController.monitor was null at construction. The catch below then
                // logs, and the worker never starts.
                Objects.requireNonNull(monitor);
                AppLog.setStatus("CONECTANDO", "Connected");
                this.worker.start();
            }
        } catch (Exception unused) {
            AppLog.i("Error: starting udp");
        }
    }
}
