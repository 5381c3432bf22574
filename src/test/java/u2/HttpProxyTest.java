/*
 * Starts the proxy through the service's binder, then checks against a throwaway loopback origin
 * that an absolute-URI GET reaches the origin in origin form and that a CONNECT tunnel carries
 * text both ways. exchange talks to the proxy on loopback port 8080 and joins the reply lines with
 * '|'. The origin thread serves two connections in turn, each time replying with a 200 status, a
 * blank line and the request line it read. The proxy is stopped in finally, even when an assertion
 * fails.
 */
package u2;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.service.vpn.hotspot.ProxyService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpProxyTest {
    private static BufferedReader reader(Socket socket) throws Exception {
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), ISO_8859_1));
    }

    /** Sends the request through the proxy, then the tunnelled text once the tunnel is up; returns the lines. */
    private static String exchange(String request, String tunnelled) throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 8080)) {
            socket.getOutputStream().write(request.getBytes(ISO_8859_1));
            BufferedReader in = reader(socket);
            StringBuilder reply = new StringBuilder();
            if (tunnelled != null) {
                // On CONNECT the proxy's status line and the blank line after it are read before
                // the tunnelled text is sent. Appending them with no separator yields "HTTP/1.1
                // 200 Connection established|".
                reply.append(in.readLine()).append(in.readLine()).append('|');
                socket.getOutputStream().write(tunnelled.getBytes(ISO_8859_1));
            }
            // Lines are collected until end of stream, so this returns only once the proxy closes
            // the client socket, which both cases need after the origin closes.
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                reply.append(line).append('|');
            }
            return reply.toString();
        }
    }

    @Test
    public void relaysPlainRequestsAndConnectTunnels() throws Exception {
        ProxyBinder binder = (ProxyBinder) Robolectric.buildService(ProxyService.class).create().get().onBind(new Intent());
        assertTrue(binder.startProxy());
        // The origin answers each of two connections with the first line it was sent.
        try (ServerSocket origin = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                for (int i = 0; i < 2; i++) {
                    try (Socket socket = origin.accept()) {
                        BufferedReader in = reader(socket);
                        String first = in.readLine();
                        // Skips headers up to the blank line. If the stream ends first, readLine
                        // gives null, isEmpty throws, and that connection gets no reply.
                        while (!in.readLine().isEmpty()) {
                        }
                        socket.getOutputStream().write(("HTTP/1.1 200 OK\r\n\r\n" + first).getBytes(ISO_8859_1));
                    } catch (Exception ignored) {
                    }
                }
            }).start();
            String target = "127.0.0.1:" + origin.getLocalPort();
            assertEquals("HTTP/1.1 200 OK||GET /page?q=1 HTTP/1.1|",
                    exchange("GET http://" + target + "/page?q=1 HTTP/1.1\r\nHost: " + target + "\r\nProxy-Connection: keep-alive\r\n\r\n", null));
            assertEquals("HTTP/1.1 200 Connection established|HTTP/1.1 200 OK||hello|",
                    exchange("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n\r\n", "hello\r\n\r\n"));
        } finally {
            binder.stopProxy();
        }
    }
}
