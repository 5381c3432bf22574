/*
 * Runs SocksHttpService end to end for three tunnel kinds: SSH against an in-process Apache SSHD
 * server, a UDP client, and V2Ray through LifeV2Service, plus a debug toast and the latency
 * pinger. Each start writes config preferences as the connect button does and sends a start
 * command to one shared service controller. Progress is observed only through AppLog.logBuffer,
 * cleared before each test and each stop, and through the services Robolectric records as started.
 */
package app.tunnel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.service.vpn.sevice.SocksHttpService;
import com.service.vpn.sevice.v2ray.LifeV2Service;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.command.ServiceCommand;
import logging.AppLog;
import prefs.PreferenceFactory;

@RunWith(RobolectricTestRunner.class)
public class VpnControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SocksHttpService> service;

    @Before
    public void clearLog() {
        AppLog.logBuffer.clear();
    }

    // Writes the settings as the connect button does, then starts the service as startVpn() does.
    private VpnController start(int tunnelType, String... settings) {
        // tunnelType picks the tunnel kind, 1 SSH, 7 UDP and 8 V2Ray in these tests; settings come
        // as key/value pairs, so their count must be even.
        SharedPreferences.Editor editor = new PreferenceFactory(app).configPrefs.edit().putInt("tunnelType", tunnelType);
        for (int i = 0; i < settings.length; i += 2) {
            editor.putString(settings[i], settings[i + 1]);
        }
        editor.apply();
        // The service is created once per test and reused, so a second start reaches the same
        // instance and its controller.
        service = service == null ? Robolectric.buildService(SocksHttpService.class).create() : service;
        return service.startCommand(0, 1).get().controller;
    }

    /**
     * Up to 300 rounds of 50 ms looper time plus 50 ms sleep (about 30 s); the failure message
     * includes the whole log.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(what + " in " + AppLog.logBuffer, done.getAsBoolean());
    }

    private static void waitFor(String text) throws InterruptedException {
        await(text, () -> {
            // The buffer is streamed while AppLog's class lock is held, since tunnel threads add
            // lines while the test reads.
            synchronized (AppLog.class) {
                return AppLog.logBuffer.stream().anyMatch(line -> line.contains(text));
            }
        });
    }

    private void stop() throws InterruptedException {
        // Clearing first means the "Disconnected" awaited next must come from this stop, not an
        // earlier one.
        AppLog.logBuffer.clear();
        app.sendBroadcast(new Intent(SocksHttpService.ACTION_STOP));
        waitFor("Disconnected");
        assertFalse(AppLog.isTunnelActive());
    }

    private Intent startedService() throws InterruptedException {
        // Peek waits until a start is recorded; get then removes it, so a later call sees the next
        // start.
        await("started service", () -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void sshLogsInReportsLatencyAndStops() throws Exception {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 takes any free port, read back below with getPort().
        sshd.setPort(0);
        sshd.setKeyPairProvider(KeyPairProvider.wrap(KeyPairGenerator.getInstance("RSA").generateKeyPair()));
        // Only RSA signatures and the group-14 Diffie-Hellman exchange are offered, so the client
        // must negotiate with exactly these.
        sshd.setSignatureFactories(List.of(BuiltinSignatures.rsa));
        sshd.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false, List.of(BuiltinDHFactories.dhg14), ServerBuilder.DH2KEX));
        sshd.setPasswordAuthenticator((user, pass, session) -> "vpnuser".equals(user) && "vpnpass".equals(pass));
        sshd.start();
        try {
            String port = String.valueOf(sshd.getPort());
            VpnController controller = start(1, "sshServer", "127.0.0.1", "sshPort", port, "sshUser", "vpnuser", "sshPass", "vpnpass");
            waitFor("SSH Connection Established");
            assertTrue(AppLog.isTunnelActive());
            waitFor("Ping Latency");
            stop();
            waitFor("pinger stopped");
            // After stopping, the controller no longer holds an SSH connection.
            assertNull(controller.sshConnection);
            await("session closed", () -> sshd.getActiveSessions().isEmpty());
            // Stopping again while disconnected must still log "Disconnected" and leave the tunnel
            // inactive.
            stop();

            AppLog.logBuffer.clear();
            // Only the password changes; the server, port and user stay from the first start
            // because earlier preference edits are kept.
            start(1, "sshPass", "wrong");
            waitFor("Error: SSH authentication failed for vpnuser");
            waitFor("Disconnected");
            assertFalse(AppLog.isTunnelActive());
        } finally {
            sshd.stop(true);
        }
    }

    @Test
    public void udpRunsTheClientWithItsConfigAndStops() throws Exception {
        VpnController controller = start(7, "udpserver", "udp.test:36712", "udpbuffer", "resolver.test", "udpauth", "secret", "udpobfs", "mask");
        waitFor("UDP client serving udp.test:36712");
        UdpTunnel tunnel = controller.udpTunnel;
        String config = new String(Files.readAllBytes(tunnel.configFile.toPath()));
        // The UDP settings end up in the client's JSON config as buffer, auth and obfs fields.
        assertTrue(config, config.contains("\"buffer\":\"resolver.test\",\"auth\":\"secret\",\"obfs\":\"mask\""));
        assertTrue(tunnel.pidFile.exists());

        // The connect button writes the next selection as it stops: the started kind is torn down.
        new PreferenceFactory(app).configPrefs.edit().putInt("tunnelType", 8).apply();
        stop();
        waitFor("UDP Service stopped");
        tunnel.worker.join(5000);
        // Both the worker thread and the client process have ended, and both files are deleted.
        assertFalse(tunnel.worker.isAlive() || tunnel.process.isAlive());
        assertFalse(tunnel.configFile.exists() || tunnel.pidFile.exists());
        // Stopping UDP starts no other service, even though the stored selection now says V2Ray.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void v2rayStartsTheCoreAndStops() throws Exception {
        start(8, "v2rayjson", "{\"outbounds\":[{\"protocol\":\"vmess\"}]}");
        // The core runs in LifeV2Service, built from the intent SocksHttpService started and then
        // given its own start command.
        ServiceController<LifeV2Service> v2ray = Robolectric.buildService(LifeV2Service.class, startedService()).create().startCommand(0, 1);
        waitFor("V2RAY Connection Established");
        assertTrue(AppLog.isTunnelActive());
        stop();
        Intent command = startedService();
        // Stopping sends LifeV2Service a second intent with COMMAND set to STOP_SERVICE, delivered
        // here by hand.
        assertEquals(ServiceCommand.STOP_SERVICE, command.getSerializableExtra("COMMAND"));
        v2ray.withIntent(command).startCommand(0, 2);
        waitFor("V2Ray core stopped");

        AppLog.logBuffer.clear();
        // Text that isn't JSON makes the core fail with an "Error: V2Ray:" line, followed by a
        // disconnect.
        start(8, "v2rayjson", "not json");
        v2ray.withIntent(startedService()).startCommand(0, 3);
        waitFor("Error: V2Ray:");
        waitFor("Disconnected");
        assertFalse(AppLog.isTunnelActive());
    }

    @Test
    public void debugModeShowsAToast() {
        SocksHttpService socks = Robolectric.buildService(SocksHttpService.class).create().get();
        // Action 0 on a bare controller shows the debug toast.
        new VpnActionTask(new VpnController(socks), 0).run();
        assertEquals("Debug mode enabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pingerEndsWithoutAConnection() throws Exception {
        VpnController controller = new VpnController(Robolectric.buildService(SocksHttpService.class).create().get());
        controller.pingEnabled = true;
        // With no SSH connection the pinger thread ends on its own; as a daemon it can't keep the
        // test JVM alive if it doesn't.
        LatencyPinger pinger = new LatencyPinger(controller, 1);
        pinger.setDaemon(true);
        pinger.start();
        pinger.join(5000);
        assertFalse(pinger.isAlive());
    }
}
