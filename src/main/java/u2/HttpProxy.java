package u2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * The hotspot's HTTP proxy on all interfaces: relays plain requests (absolute URI) and CONNECT
 * tunnels, one thread per direction of each connection.
 */
public final class HttpProxy implements Runnable {
    public final ServerSocket server;
    private final Thread acceptor = new Thread(this, "HttpProxy");

    public HttpProxy(int port) throws IOException {
        server = new ServerSocket(port);
        acceptor.start();
    }

    // Waits for the accept loop to end: only then is the port free for the next start.
    public void close() {
        try {
            server.close();
            acceptor.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    @Override
    public void run() {
        // Ends when close() closes the server socket.
        try {
            while (true) {
                Socket client = server.accept();
                new Thread(() -> serve(client)).start();
            }
        } catch (IOException ignored) {
        }
    }

    static void serve(Socket client) {
        // A broken request or an unreachable host ends only this connection.
        try (client) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String[] request = readLine(in).split(" ");
            StringBuilder headers = new StringBuilder();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                String name = line.toLowerCase();
                // Each plain request gets its own upstream connection, closed after the answer.
                if (!name.startsWith("proxy-") && !name.startsWith("connection:") && !name.startsWith("keep-alive:")) {
                    headers.append(line).append("\r\n");
                }
            }
            OutputStream out = client.getOutputStream();
            Socket upstream;
            if (request[0].equals("CONNECT")) {
                int colon = request[1].lastIndexOf(':');
                upstream = new Socket(request[1].substring(0, colon), Integer.parseInt(request[1].substring(colon + 1)));
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                URI uri = new URI(request[1]);
                upstream = new Socket(uri.getHost(), uri.getPort() == -1 ? 80 : uri.getPort());
                String path = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
                String head = request[0] + " " + path + query + " " + request[2] + "\r\n" + headers + "Connection: close\r\n\r\n";
                upstream.getOutputStream().write(head.getBytes(StandardCharsets.ISO_8859_1));
            }
            try (upstream) {
                new Thread(() -> relay(in, upstream)).start();
                relay(upstream.getInputStream(), client);
            }
        } catch (Exception ignored) {
        }
    }

    /** Copies until the end of input, then ends the output side of the target. */
    static void relay(InputStream from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            for (int n = from.read(buffer); n != -1; n = from.read(buffer)) {
                out.write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}
