/*
 * Keeps a proxy's running state in line with the saved "proxy_enable" preference, and shows the
 * result with the device's IPv4 address and port 8080. onCreate loads preferences, wires the
 * views, registers for Wi-Fi access point state broadcasts and binds ProxyService. Once the binder
 * arrives, onServiceConnected calls updateHotspotState. That method starts or stops the proxy
 * through the binder and sends the matching START_SERVICE or STOP_SERVICE action to ProxyService.
 * It then reads the ProxyStatus singleton again to redraw the status text, switch and address
 * fields; while proxyBinder is null it does nothing.
 */
package com.service.vpn;

import android.content.SharedPreferences;

import M1.CheckedChangeListener;

import U0.ActionBarCompat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.service.vpn.hotspot.ProxyService;

import e.WifiApStateReceiver;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import app.vpn.listeners.BaseActivity;
import app.vpn.listeners.IpDisplayUpdater;

import u2.ProxyBinder;
import u2.ProxyRemote;
import u2.ProxyStatus;

import prefs.PreferenceFactory;

public class MainHotspot extends BaseActivity implements ServiceConnection {
    public static final int NONE = 0;
    public WifiApStateReceiver apStateReceiver;
    public SwitchCompat hotspotSwitch;
    public SharedPreferences prefs;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null,
     * updateHotspotState returns at once.
     */
    public ProxyRemote proxyBinder = null;
    public TextView statusText;

    /**
     * Any Throwable from the lookup, the invocation or the unboxing yields false, so false means
     * either off or unknown.
     */
    public static boolean isHotspotEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // isWifiApEnabled is a hidden API, so it is looked up by reflection
            Method declaredMethod = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            return (Boolean) declaredMethod.invoke(wifiManager);
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Returns true only when an active network exists, is connected or connecting, and is
     * available. On false it also shows a long toast, so each refresh without a network shows the
     * toast again.
     */
    public final boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting() || !activeNetworkInfo.isAvailable()) {
            Toast.makeText(this,
                    "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e01\u0e32\u0e23\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e15\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15",
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast throws ClassCastException for a binder of another type; a null binder is stored
        // but triggers no refresh.
        ProxyRemote proxyRemote = (ProxyRemote) iBinder;
        this.proxyBinder = proxyRemote;
        if (proxyRemote != null) {
            updateHotspotState();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.proxyBinder = null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // prefs, statusText and hotspotSwitch are all set before bindService, since the connection
        // callback runs updateHotspotState, which uses each of them.
        this.prefs = new PreferenceFactory(this).defaultPrefs;
        this.apStateReceiver = new WifiApStateReceiver(10, this);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.toolbar));
        ImageButton imageButton = (ImageButton) findViewById(R.id.btn_settings);
        imageButton.setOnClickListener(new com.google.android.material.datepicker.DismissOrOpenClickListener(6, this));
        // The icon is picked once here from isHotspotEnabled.
        imageButton.setImageResource(isHotspotEnabled(this) ? R.drawable.ic_settings_on : R.drawable.ic_settings_off);
        this.statusText = (TextView) findViewById(R.id.statusText);
        SwitchCompat switchCompat = (SwitchCompat) findViewById(R.id.hotspotSwitch);
        this.hotspotSwitch = switchCompat;
        switchCompat.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        registerReceiver(this.apStateReceiver, intentFilter);
        // BIND_AUTO_CREATE creates ProxyService if it is not running; the binder arrives later
        // through onServiceConnected.
        bindService(new Intent(this, ProxyService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void onDestroy() {
        // Releases the bind and the receiver registration made in onCreate before the superclass
        // teardown.
        unbindService(this);
        unregisterReceiver(this.apStateReceiver);
        super.onDestroy();
    }

    public final void updateHotspotState() {
        boolean isRunning;
        Log.d("MainActivity", "Proxy run? : " + this.proxyBinder);
        if (this.proxyBinder == null) {
            return;
        }
        try {
            isRunning = ProxyStatus.getInstance().running;
        } catch (RemoteException e2) {
            e2.printStackTrace();
            isRunning = false;
        }
        boolean proxyEnabled = this.prefs.getBoolean("proxy_enable", false);
        // Acts only on a mismatch: enabled but stopped calls startProxy, and disabled but running
        // calls stopProxy. ProxyService gets the matching action only when that call returns true,
        // and a RemoteException sends nothing. Example: proxy_enable true, running false and
        // startProxy returning true sends START_SERVICE, which posts the foreground notification.
        if (proxyEnabled && !isRunning) {
            try {
                if (((ProxyBinder) this.proxyBinder).startProxy()) {
                    startService(new Intent(this, ProxyService.class).setAction("START_SERVICE"));
                }
            } catch (RemoteException ignored) {
            }
        } else if (!proxyEnabled && isRunning) {
            try {
                if (((ProxyBinder) this.proxyBinder).stopProxy()) {
                    startService(new Intent(this, ProxyService.class).setAction("STOP_SERVICE"));
                }
            } catch (RemoteException ignored) {
            }
        }
        // Read again because the start or stop may have changed it; if this read throws, isRunning
        // keeps the first read's value.
        try {
            isRunning = ProxyStatus.getInstance().running;
        } catch (RemoteException e3) {
            e3.printStackTrace();
        }
        if (isRunning) {
            this.statusText.setText(R.string.proxy_running);
            this.hotspotSwitch.setChecked(true);
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
            StringBuilder sb = new StringBuilder("IP Address: ");
            String str = "ERROR Obtaining IP";
            // Take the first non-loopback IPv4 address
            search:
            {
                try {
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    while (networkInterfaces.hasMoreElements()) {
                        Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                        while (inetAddresses.hasMoreElements()) {
                            InetAddress nextElement = inetAddresses.nextElement();
                            if (!nextElement.isLoopbackAddress() && (nextElement instanceof Inet4Address)) {
                                str = nextElement.getHostAddress();
                                break search;
                            }
                        }
                    }
                    str = "No IP Available";
                } catch (SocketException unused) {
                }
            }
            sb.append(str);
            String ipLine = sb.toString();
            SpannableString spannableString = new SpannableString(ipLine);
            // The span from 0 to 11 covers "IP Address:" with its colon, so only the label takes
            // the theme colour.
            spannableString.setSpan(new ForegroundColorSpan(ActionBarCompat.getColor(this, R.color.md_theme_light_primary)), 0, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString spannableString2 = new SpannableString("Port: 8080");
            // The span from 0 to 6 covers "Port: " with its trailing space, leaving 8080
            // uncoloured.
            spannableString2.setSpan(new ForegroundColorSpan(ActionBarCompat.getColor(this, R.color.md_theme_light_primary)), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                TextView textView = (TextView) findViewById(R.id.txtIPDetail);
                TextView portView = (TextView) findViewById(R.id.txtPortDetail);
                // The texts go to IpDisplayUpdater after 500 ms through a Handler on this thread's
                // looper. With no network, nothing is shown and the progress bar is left
                // untouched.
                new Handler().postDelayed(new IpDisplayUpdater(progressBar, textView, spannableString, portView, spannableString2), 500L);
                return;
            }
            return;
        }
        this.statusText.setText(R.string.proxy_stopped);
        this.hotspotSwitch.setChecked(false);
        // The fields are cleared only when a network is available; otherwise they keep any earlier
        // text.
        if (isNetworkAvailable()) {
            TextView textView2 = (TextView) findViewById(R.id.txtIPDetail);
            TextView textView3 = (TextView) findViewById(R.id.txtPortDetail);
            textView2.setText("");
            textView3.setText("");
        }
    }
}
