/*
 * Spinner and list adapter over JSON server entries, each shown as a freshly inflated row with a
 * title, a flag image from assets and a connection count. The count starts as a 0/0 placeholder
 * and is then taken from a per-position cache or fetched asynchronously over HTTP. The same cache
 * map goes to the network callback, so a result fetched once is reused when that position is bound
 * again. Both getView and getDropDownView build a new row on every call.
 */
package app.servers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.OnlineCountCallback;
import com.service.vpn.R;

import okhttp3.internal.connection.RealCall;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import java.util.Locale;

import net.HostResolver;

import org.json.JSONObject;

public final class ServerListAdapter extends ArrayAdapter {
    /**
     * Maps Integer list positions to ServerStatus, so entries follow positions rather than server
     * addresses.
     */
    public final HashMap cache;
    /**
     * Returned by isEnabled for every position; it starts true.
     */
    public boolean enabled;

    // Shows the cached status for the position, or fetches the online count from the server.
    public static void loadStatus(int position, Context context, TextView textView, String serverIp, HashMap cache) {
        // A key mapped to null returns without touching the view, so the placeholder stays.
        if (cache.containsKey(position)) {
            ServerStatus serverStatus = (ServerStatus) cache.get(position);
            if (serverStatus != null) {
                textView.setText(serverStatus.text);
                textView.setTextColor(serverStatus.color);
                return;
            }
            return;
        }
        // With no cache entry, a new client and call are built on every bind, and the callback
        // gets the view, context, cache and position. Failures while building the request are only
        // printed, leaving the placeholder.
        try {
            OkHttpClient client = new OkHttpClient(new OkHttpClient.Builder());
            Request.Builder builder = new Request.Builder();
            builder.url("http://" + HostResolver.resolveHost(serverIp) + ":82/server/online_app.json");
            RealCall call = new RealCall(client, builder.build(), false);
            call.enqueue(new OnlineCountCallback(textView, context, cache, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final Object getItem(int i) {
        return super.getItem(i);
    }

    @Override // android.widget.BaseAdapter
    public final boolean isEnabled(int i) {
        return this.enabled;
    }

    /**
     * missingId tracks which required child lookup failed, so the exception names the first
     * missing view.
     */
    public final LinearLayout bindView(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_servers, viewGroup, false);
        int missingId = R.id.serverFlag;
        ImageView flagView = (ImageView) views.ViewBinder.findChildById(inflate, R.id.serverFlag);
        if (flagView != null) {
            missingId = R.id.serverStatus;
            TextView statusView = (TextView) views.ViewBinder.findChildById(inflate, R.id.serverStatus);
            if (statusView != null) {
                missingId = R.id.serverTitle;
                TextView titleView = (TextView) views.ViewBinder.findChildById(inflate, R.id.serverTitle);
                if (titleView != null) {
                    LinearLayout linearLayout = (LinearLayout) inflate;
                    // A null item returns the inflated row with its layout defaults.
                    JSONObject item = (JSONObject) super.getItem(i);
                    if (item != null) {
                        // A missing "Name", "ServerIP" or "Flag" key stops the rest of the binding
                        // without error, so the title may be set while the status and flag are
                        // not.
                        try {
                            String name = item.getString("Name");
                            String serverIp = item.getString("ServerIP");
                            String flag = item.getString("Flag");
                            titleView.setText(name);
                            // Shows 0/0 until a cached or fetched count replaces it.
                            statusView.setText(String.format(Locale.ENGLISH, linearLayout.getContext().getString(R.string.server_connections), 0, 0));
                            loadStatus(i, linearLayout.getContext(), statusView, serverIp, this.cache);
                            if (!TextUtils.isEmpty(flag)) {
                                flagView.setVisibility(View.VISIBLE);
                                try {
                                    // Loads flags/<Flag>.png from assets; any open or decode
                                    // failure hides the image.
                                    try (InputStream open = linearLayout.getContext().getAssets().open("flags/" + flag + ".png")) {
                                        flagView.setImageDrawable(Drawable.createFromStream(open, flag));
                                    }
                                } catch (Exception ignored) {
                                    flagView.setVisibility(View.GONE);
                                }
                            } else {
                                flagView.setVisibility(View.GONE);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    return linearLayout;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    @Override // android.widget.BaseAdapter, android.widget.SpinnerAdapter
    public final View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return bindView(viewGroup, i);
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        return bindView(viewGroup, i);
    }

    public ServerListAdapter(Context context, ArrayList arrayList) {
        super(context, 0, arrayList);
        this.cache = new HashMap();
        this.enabled = true;
    }
}
