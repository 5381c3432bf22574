/*
 * OkHttp callback for one server row: the body is read on OkHttp's worker thread, then a
 * ServerStatusUpdater with the row position, view, body and shared cache is posted to the main
 * thread to update the row.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import app.servers.ServerStatusUpdater;

import java.io.IOException;
import java.util.HashMap;

import logging.AppLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answer of a server row's online count request: the body goes to the row on the main thread.
 */
public final class OnlineCountCallback implements Callback {
    public final TextView textView;
    public final Context context;
    public final HashMap cache;
    public final int position;

    public OnlineCountCallback(TextView textView, Context context, HashMap cache, int position) {
        this.textView = textView;
        this.context = context;
        this.cache = cache;
        this.position = position;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body over the network, so it is done here and not on the main
        // thread.
        String body = response.body().string();
        new Handler(Looper.getMainLooper()).post(new ServerStatusUpdater(position, context, textView, body, cache));
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A failed request is only logged; the row keeps its current text and the cache is not
        // touched.
        AppLog.error("Online count of " + call.request().url() + ": " + e);
    }
}
