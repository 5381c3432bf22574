package app.servers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.service.vpn.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import logging.AppLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerListAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ServerListAdapter adapter(String host, String... flags) throws Exception {
        ArrayList<JSONObject> servers = new ArrayList<>();
        for (String flag : flags) {
            servers.add(new JSONObject().put("Name", "Server " + flag).put("ServerIP", host).put("Flag", flag));
        }
        return new ServerListAdapter(context, servers);
    }

    private View row(ServerListAdapter adapter, int position) {
        // A null convertView makes the adapter inflate and bind a fresh row on each call.
        return adapter.getView(position, null, new FrameLayout(context));
    }

    private TextView status(ServerListAdapter adapter, int position) {
        return row(adapter, position).findViewById(R.id.serverStatus);
    }

    /**
     * Polls up to 400 times, 25 ms apart (about 10 s), running queued main-looper tasks each round
     * so results posted back to the UI thread are applied.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void rowShowsNameFlagAndPlaceholder() throws Exception {
        // Only what is drawn before any count arrives is checked: an empty flag and the unknown
        // "zz" both hide the flag image.
        ServerListAdapter adapter = adapter("127.0.0.2", "us", "", "zz");
        View us = row(adapter, 0);
        assertEquals("Server us", ((TextView) us.findViewById(R.id.serverTitle)).getText().toString());
        assertEquals("0 of 0", ((TextView) us.findViewById(R.id.serverStatus)).getText().toString());
        assertEquals(View.VISIBLE, us.findViewById(R.id.serverFlag).getVisibility());
        assertEquals(View.GONE, row(adapter, 1).findViewById(R.id.serverFlag).getVisibility());
        assertEquals(View.GONE, row(adapter, 2).findViewById(R.id.serverFlag).getVisibility());
    }

    @Test
    public void onlineCountsFromPanel() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        AtomicReference<String> body = new AtomicReference<>("[{\"onlines\":\"1\",\"limite\":\"9\"},{\"onlines\":\"3\",\"limite\":\"10\"}]");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 82), 0);
        server.createContext("/server/online_app.json", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.get().getBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            // Rows 0 and 2 share the flag "us", yet row 2 below still sends its own request, so
            // cached counts are not shared by flag.
            ServerListAdapter adapter = adapter("127.0.0.1", "us", "br", "us", "br");
            // The last entry counts; green below the limit, red at it.
            TextView below = status(adapter, 0);
            await(() -> !below.getText().toString().equals("0 of 0"));
            // Of the two entries the last one, 3 of 10, is shown.
            assertEquals("3 of 10", below.getText().toString());
            assertEquals(context.getColor(R.color.green), below.getCurrentTextColor());
            body.set("[{\"onlines\":\"10\",\"limite\":\"10\"}]");
            TextView full = status(adapter, 1);
            await(() -> !full.getText().toString().equals("0 of 0"));
            assertEquals("10 of 10", full.getText().toString());
            assertEquals(context.getColor(R.color.red), full.getCurrentTextColor());
            // A row drawn again shows its cached count without a request.
            assertEquals("3 of 10", status(adapter, 0).getText().toString());
            // One request each for rows 0 and 1; redrawing row 0 sent none.
            assertEquals(2, requests.get());

            body.set("{bad");
            TextView malformed = status(adapter, 2);
            // After the third request arrives, the loop waits until a task is posted to the main
            // looper (or about 10 s pass), then runs it; the body that does not parse leaves the
            // placeholder.
            await(() -> requests.get() == 3);
            for (int i = 0; i < 400 && shadowOf(getMainLooper()).isIdle(); i++) {
                Thread.sleep(25);
            }
            shadowOf(getMainLooper()).idle();
            assertEquals("0 of 0", malformed.getText().toString());
        } finally {
            server.stop(0);
        }
        // With the server stopped, the failed fetch is logged with host and port.
        row(adapter("127.0.0.1", "br"), 0);
        await(() -> {
            synchronized (AppLog.class) {
                return AppLog.logBuffer.stream().anyMatch(line -> line.contains("127.0.0.1:82"));
            }
        });
    }
}
