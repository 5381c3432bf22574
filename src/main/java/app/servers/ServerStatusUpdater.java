/*
 * A Runnable that parses a JSON array of connection counts, builds the status text and colour,
 * stores them in the shared map under one list position and shows them on the text view. Each
 * array entry overwrites the same map key, so the last entry is what stays cached and shown. An
 * empty array changes nothing. The text uses the raw strings, while the colour uses the count
 * capped at the limit.
 */
package app.servers;

import U0.ActionBarCompat;
import com.service.vpn.R;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Parses the online count response, caches the status text and colour and shows them.
public final class ServerStatusUpdater implements Runnable {
    public final Context context;
    public final String json;
    public final int position;
    /**
     * The same position-keyed map the adapter reads, so the stored status is reused on later
     * binds.
     */
    public final HashMap statusMap;
    public final TextView textView;

    public ServerStatusUpdater(int position, Context context, TextView textView, String json, HashMap statusMap) {
        this.json = json;
        this.context = context;
        this.statusMap = statusMap;
        this.position = position;
        this.textView = textView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // Each element must be an object with string fields "onlines" and "limite"; a
            // non-numeric value throws NumberFormatException, which this JSONException catch does
            // not handle.
            JSONArray array = new JSONArray(this.json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                String onlines = entry.getString("onlines");
                String limit = entry.getString("limite");
                String text = String.format(Locale.ENGLISH, this.context.getString(R.string.server_connections), onlines, limit);
                int online = Integer.parseInt(onlines);
                int max = Integer.parseInt(limit);
                // Caps the count at the limit. Example: 12 of 10 becomes 10, equals the limit and
                // is red; 9 of 10 is green.
                if (online > max) {
                    online = max;
                }
                int color = online < max ? ActionBarCompat.getColor(this.context, R.color.green) : ActionBarCompat.getColor(this.context, R.color.red);
                ServerStatus status = new ServerStatus();
                status.text = text;
                status.color = color;
                // The status is stored first and then read back from the map before it is shown on
                // the view.
                this.statusMap.put(this.position, status);
                if (this.statusMap.containsKey(this.position)) {
                    ServerStatus serverStatus = (ServerStatus) this.statusMap.get(this.position);
                    if (serverStatus != null) {
                        this.textView.setText(serverStatus.text);
                        this.textView.setTextColor(serverStatus.color);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
