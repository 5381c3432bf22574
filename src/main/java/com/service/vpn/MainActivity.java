/*
 * onCreate binds the views, points AppLog at the log view, wires the buttons, fills both lists and
 * starts a quiet update check. The lists come from the stored "config" string or, when none is
 * stored, from assets/config.json, and loadLists restores the saved indices LastSelectedServer and
 * LastSelectedNetwork. Connection time is kept as endTime on the elapsedRealtime clock: addTime
 * extends it and startTimer counts down what is left.
 */
package com.service.vpn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.service.vpn.sevice.SocksHttpService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.servers.ServerListAdapter;
import app.vpn.listeners.ActionClickListener;
import app.vpn.listeners.ActivityCallback;
import app.vpn.listeners.BaseActivity;
import app.vpn.listeners.CountdownTimer;
import app.vpn.listeners.SpinnerSelectListener;
import app.vpn.listeners.UpdateCheckTask;
import core.ActivityHolder;
import logging.AppLog;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import prefs.PreferenceFactory;
import update.UpdateService;

/**
 * Main screen: server and network lists from the config, connect, the countdown, the log and the
 * update check.
 */
public class MainActivity extends BaseActivity {
    public PreferenceFactory settings;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Config config;
    public Binding binding;
    public ActivityResultLauncher vpnPermissionLauncher;
    public CountdownTimer countDownTimer;
    // One rewarded ad adds an hour.
    public long rewardTime = 3600000L;
    /**
     * 0 until addTime first runs; elapsedRealtime keeps counting in deep sleep and ignores changes
     * to the wall clock.
     */
    public long endTime;
    public double latestVersion;

    /**
     * The current config: the stored update if there is one, else the shipped assets/config.json.
     */
    public static final class Config {
        public final JSONObject json;

        public Config(JSONObject json) {
            this.json = json;
        }

        /**
         * optJSONArray gives null when the key is missing or not an array; loadLists then throws
         * and only logs the error.
         */
        public JSONArray getServers() {
            return json.optJSONArray("Servers");
        }

        public JSONArray getNetworks() {
            return json.optJSONArray("Networks");
        }
    }

    /**
     * The views of the main screen's layout.
     */
    public static final class Binding {
        public final Spinner serverSpinner;
        public final Spinner networkSpinner;
        public final TextView timerText;
        public final TextView logText;

        public Binding(Activity activity) {
            serverSpinner = activity.findViewById(R.id.serverSpinner);
            networkSpinner = activity.findViewById(R.id.networkSpinner);
            timerText = activity.findViewById(R.id.timerText);
            logText = activity.findViewById(R.id.logText);
        }
    }

    /**
     * The dialog is shown at once and cannot be cancelled by the user, so whoever gets it must
     * dismiss it, as AdLoadListener and ApplyUpdateTask do.
     */
    public static ProgressDialog createProgressDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vpn);
        binding = new Binding(this);
        settings = new PreferenceFactory(this);
        prefs = settings.configPrefs;
        editor = prefs.edit();
        AppLog.context = getApplicationContext();
        AppLog.logView = binding.logText;
        AppLog.refreshLog();
        // registerForActivityResult has to run before the activity is started, so it is done in
        // onCreate.
        vpnPermissionLauncher = registerForActivityResult(new ActivityCallback(this, 0));
        findViewById(R.id.connectButton).setOnClickListener(new ActionClickListener(this, 0));
        findViewById(R.id.addTimeButton).setOnClickListener(new ActionClickListener(this, 1));
        findViewById(R.id.checkUpdateButton).setOnClickListener(v -> checkUpdate(true));
        loadLists();
        // The automatic check passes false; only the button's check passes true to report errors.
        checkUpdate(false);
        UpdateService.requestUpdateInfo(new ActivityCallback(this, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpdateService.requestUpdateInfo(new ActivityCallback(this, 1));
    }

    @Override
    protected void onDestroy() {
        // Cleared only if still ours, so a newer instance that already set its own view keeps it
        // when this one is destroyed later.
        if (AppLog.logView == binding.logText) {
            AppLog.logView = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the config and fills both lists, keeping the stored selections.
     */
    public void loadLists() {
        try {
            String stored = prefs.getString("config", null);
            if (stored == null) {
                try (InputStream in = getAssets().open("config.json")) {
                    // The \A delimiter makes the whole stream one token; an empty asset throws,
                    // which is caught and logged below.
                    stored = new Scanner(in).useDelimiter("\\A").next();
                }
            }
            config = new Config(new JSONObject(stored));
            ArrayList<JSONObject> servers = new ArrayList<>();
            for (int i = 0; i < config.getServers().length(); i++) {
                servers.add(config.getServers().getJSONObject(i));
            }
            ArrayList<String> networks = new ArrayList<>();
            for (int i = 0; i < config.getNetworks().length(); i++) {
                // Only each network's Name is kept; an entry without one throws and aborts the
                // whole load.
                networks.add(config.getNetworks().getJSONObject(i).getString("Name"));
            }
            binding.serverSpinner.setAdapter(new ServerListAdapter(this, servers));
            // Clamps a stored index to the last item, e.g. a stored 5 with 3 servers selects 2.
            binding.serverSpinner.setSelection(Math.min(prefs.getInt("LastSelectedServer", 0), servers.size() - 1));
            binding.serverSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this, 0));
            ArrayAdapter<String> networkAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, networks);
            networkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.networkSpinner.setAdapter(networkAdapter);
            binding.networkSpinner.setSelection(Math.min(prefs.getInt("LastSelectedNetwork", 0), networks.size() - 1));
            binding.networkSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this, 1));
        } catch (Exception e) {
            AppLog.error("config: " + e.getMessage());
        }
    }

    // Logs the selection that the next connect uses.
    public void onConfigSelected() {
        try {
            // The stored indices are not clamped here; an index past the end makes getJSONObject
            // throw JSONException, which is logged.
            String server = config.getServers().getJSONObject(prefs.getInt("LastSelectedServer", 0)).getString("Name");
            String network = config.getNetworks().getJSONObject(prefs.getInt("LastSelectedNetwork", 0)).getString("Name");
            AppLog.i("Selected " + server + " / " + network);
        } catch (JSONException e) {
            AppLog.error("config: " + e.getMessage());
        }
    }

    public void startVpn() {
        // Each call makes SocksHttpService drop the last controller's receiver and run a new
        // VpnController.
        startService(new Intent(this, SocksHttpService.class));
    }

    public void addTime(long millis) {
        // Time is added from the later of endTime and now: with now at 1000 s and endTime at 400
        // s, one hour gives 1000 s + 1 h; with endTime at 1600 s it gives 1600 s + 1 h.
        endTime = Math.max(endTime, SystemClock.elapsedRealtime()) + millis;
    }

    public void startTimer() {
        // The old timer is cancelled so only one countdown updates the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountdownTimer(this, endTime - SystemClock.elapsedRealtime());
        countDownTimer.start();
    }

    // Fetches the update address off the main thread; the answer, or null, goes to UpdateCheckTask.
    public void checkUpdate(boolean showErrors) {
        // The address is read on the calling thread before the worker starts.
        String url = getString(R.string.update_url);
        new Thread(() -> {
            String body = null;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                body = response.body().string();
            } catch (Exception e) {
                AppLog.d("update check: " + e.getMessage());
            }
            // Runs even when the fetch failed, with body null, so UpdateCheckTask decides on the
            // main thread what to report according to showErrors.
            runOnUiThread(new UpdateCheckTask(new ActivityHolder(this), body, showErrors));
        }).start();
    }
}
