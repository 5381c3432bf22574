/*
 * Handles clicks for two buttons of the main activity, chosen by the type given at construction.
 * Type 0 toggles the tunnel: when none is active, it points the activity at the config
 * preferences, optionally clears the log, then either asks the system for VPN consent or starts
 * the VPN; when one is active, it broadcasts a stop. In both cases it then copies the selected
 * server and network entries from the activity's config into the activity's preference editor,
 * mapping the network's mode flags to a tunnel type and the matching host, port and payload keys.
 * Any other type opens a yes/no bottom dialog whose yes button leads to DetailClickListener.
 */
package app.vpn.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.VpnService;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.service.vpn.MainActivity;
import com.service.vpn.R;
import com.service.vpn.sevice.SocksHttpService;

import crypto.TextCodec;

import bottomsheet.BottomDialog;
import bottomsheet.DialogCallback;

import jobs.StringFormatter;

import views.ViewBinder;

import logging.AppLog;
import logging.LogLevel;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * 0 selects the connect/disconnect path; every other value shows the decision dialog.
     */
    public final int type;
    public final MainActivity activity;

    public ActionClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0 -> {
                if (!AppLog.isTunnelActive()) {
                    // Only the start path reassigns prefs; the stop path reads the saved indices
                    // at the end of this case from whatever activity.prefs already holds.
                    activity.prefs = activity.settings.configPrefs;
                    // Log clearing is on by default: a missing "autoClearLogs" key counts as true.
                    if (activity.settings.defaultPrefs.getBoolean("autoClearLogs", true)) {
                        // Holding the AppLog class lock makes the buffer clear, refresh and
                        // listener pass one step for any code that synchronizes on the same class.
                        synchronized (AppLog.class) {
                            AppLog.logBuffer.clear();
                            AppLog.refreshLog();
                            for (Object listener : AppLog.logListeners) {
                                StringFormatter.cast(listener);
                            }
                        }
                    }
                    // VpnService.prepare returns null once the user has already granted consent,
                    // so the VPN starts at once; otherwise the returned intent opens the system
                    // consent screen, and the state is first logged as waiting for user input.
                    Intent prepareIntent = VpnService.prepare(activity);
                    if (prepareIntent != null) {
                        AppLog.updateState("USER_VPN_PERMISSION", "", R.string.log_user_vpn_permission, LogLevel.LEVEL_WAITING_FOR_USER_INPUT);
                        try {
                            activity.vpnPermissionLauncher.launch(prepareIntent);
                        } catch (ActivityNotFoundException e) {
                            // If no activity can handle the consent intent, the error is only
                            // logged and the VPN is not started.
                            AppLog.logError(R.string.cannot_find_vpn_service);
                        }
                    } else {
                        activity.startVpn();
                    }
                } else {
                    // Stopping is done by broadcast; the config copy below still runs afterwards.
                    activity.sendBroadcast(new Intent(SocksHttpService.ACTION_STOP));
                }
                // Every server entry must hold all the keys read here, including V2RayJson and the
                // SSL, UDP and SlowDNS fields, whatever mode is chosen, and every network entry
                // must hold all of its keys. A missing key or an index past the end of either
                // array throws a JSONException that lands in the toast at the catch and skips the
                // writes that follow it.
                try {
                    // Both indices default to 0, the first entry, when no spinner choice has been
                    // saved; SpinnerSelectListener stores them.
                    int serverPos = activity.prefs.getInt("LastSelectedServer", 0);
                    int payloadPos = activity.prefs.getInt("LastSelectedNetwork", 0);
                    String ip = activity.config.getServers().getJSONObject(serverPos).getString("ServerIP");
                    String proxyIP = activity.config.getServers().getJSONObject(serverPos).getString("ProxyIP");
                    String proxyPort = activity.config.getServers().getJSONObject(serverPos).getString("ProxyPort");
                    String userName = activity.config.getServers().getJSONObject(serverPos).getString("ServerUser");
                    String passWord = activity.config.getServers().getJSONObject(serverPos).getString("ServerPass");
                    String port = activity.config.getServers().getJSONObject(serverPos).getString("ServerPort");
                    String sslPort = activity.config.getServers().getJSONObject(serverPos).getString("SSLPort");
                    String payload = activity.config.getNetworks().getJSONObject(payloadPos).getString("Payload");
                    String sni = activity.config.getNetworks().getJSONObject(payloadPos).getString("Sni");
                    String serverMessage = activity.config.getServers().getJSONObject(serverPos).getString("ServerMessage");
                    String chaveKey = activity.config.getServers().getJSONObject(serverPos).getString("SlowKey");
                    String serverName = activity.config.getServers().getJSONObject(serverPos).getString("NameServer");
                    String dns = activity.config.getServers().getJSONObject(serverPos).getString("SlowDNS");
                    String webProxy = activity.config.getNetworks().getJSONObject(payloadPos).getString("WebProxy");
                    String webProxyPort = activity.config.getNetworks().getJSONObject(payloadPos).getString("WebPort");
                    String udpserver = activity.config.getServers().getJSONObject(serverPos).getString("ServerUDP");
                    // Decoded here for every mode, but written only in the V2Ray branch.
                    String v2rayJson = TextCodec.decode(activity.config.getServers().getJSONObject(serverPos).getString("V2RayJson"));
                    String udpbuffer = activity.config.getNetworks().getJSONObject(payloadPos).getString("UdpResolver");
                    String serverName2 = activity.config.getServers().getJSONObject(serverPos).getString("Name");
                    String payloadName = activity.config.getNetworks().getJSONObject(payloadPos).getString("Name");
                    // Names and the server message are stored as read; the credentials below go
                    // through TextCodec.decode.
                    activity.editor.putString("ServerName", serverName2);
                    activity.editor.putString("PayloadName", payloadName);
                    activity.editor.putString("ShanMsg", serverMessage);
                    activity.editor.putString("sshUser", TextCodec.decode(userName));
                    activity.editor.putString("sshPass", TextCodec.decode(passWord));
                    // The UDP keys reuse the SSH credentials crosswise: the password becomes
                    // udpauth and the user name becomes udpobfs.
                    activity.editor.putString("udpauth", TextCodec.decode(passWord));
                    activity.editor.putString("udpobfs", TextCodec.decode(userName));
                    // When this flag is set, user-entered login values from the default
                    // preferences replace the four decoded credentials written just above; a
                    // missing login value becomes an empty string.
                    if (activity.settings.defaultPrefs.getBoolean("userorhwid", false)) {
                        SharedPreferences.Editor edit = activity.settings.defaultPrefs.edit();
                        edit.putBoolean("userorhwid", true);
                        edit.apply();
                        activity.editor.putString("sshUser", activity.settings.defaultPrefs.getString("userlogin", ""));
                        activity.editor.putString("sshPass", activity.settings.defaultPrefs.getString("passwlogin", ""));
                        activity.editor.putString("udpauth", activity.settings.defaultPrefs.getString("passwlogin", ""));
                        activity.editor.putString("udpobfs", activity.settings.defaultPrefs.getString("userlogin", ""));
                    }
                    boolean isSSL = activity.config.getNetworks().getJSONObject(payloadPos).getBoolean("isSSL");
                    boolean isPayloadSSL = activity.config.getNetworks().getJSONObject(payloadPos).getBoolean("isPayloadSSL");
                    boolean isInject = activity.config.getNetworks().getJSONObject(payloadPos).getBoolean("isInject");
                    boolean isDirect = activity.config.getNetworks().getJSONObject(payloadPos).getBoolean("isDirect");
                    boolean isSlow = activity.config.getNetworks().getJSONObject(payloadPos).getBoolean("isSlow");
                    boolean isWeb = activity.config.getNetworks().getJSONObject(payloadPos).getBoolean("isWeb");
                    boolean isUDP = activity.config.getNetworks().getJSONObject(payloadPos).getBoolean("isUDP");
                    boolean isV2ray = activity.config.getNetworks().getJSONObject(payloadPos).getBoolean("isV2ray");
                    // Web mode takes the proxy host and port from the network entry; otherwise
                    // they come from the server entry. Only the host is decoded, and ports are
                    // stored as read.
                    if (isWeb) {
                        activity.editor.putString("proxyRemoto", TextCodec.decode(webProxy));
                        activity.editor.putString("proxyRemotoPorta", webProxyPort);
                    } else {
                        activity.editor.putString("proxyRemoto", TextCodec.decode(proxyIP)).apply();
                        activity.editor.putString("proxyRemotoPorta", proxyPort).apply();
                    }
                    // The first true flag wins, in the order direct, inject, SSL, payload SSL,
                    // slow, UDP, V2Ray, giving tunnelType 1, 2, 3, 4, 6, 7 or 8. If none is true,
                    // no tunnel type or server is written, so earlier stored values stay. Example:
                    // a network with both isInject and isSSL true gets tunnelType 2 and the plain
                    // ServerPort.
                    if (isDirect) {
                        activity.editor.putBoolean("usarDefaultPayload", false).apply();
                        activity.editor.putInt("tunnelType", 1).apply();
                        activity.editor.putString("sshServer", TextCodec.decode(ip)).apply();
                        activity.editor.putString("sshPort", port).apply();
                        activity.editor.putString("proxyPayload", TextCodec.decode(payload)).apply();
                    } else if (isInject) {
                        activity.editor.putBoolean("usarDefaultPayload", false).apply();
                        activity.editor.putInt("tunnelType", 2).apply();
                        activity.editor.putString("sshServer", TextCodec.decode(ip)).apply();
                        activity.editor.putString("sshPort", port).apply();
                        activity.editor.putString("proxyPayload", TextCodec.decode(payload)).apply();
                    } else if (isSSL) {
                        activity.editor.putBoolean("usarDefaultPayload", true).apply();
                        activity.editor.putInt("tunnelType", 3).apply();
                        activity.editor.putString("sshServer", TextCodec.decode(ip)).apply();
                        activity.editor.putString("sshPort", sslPort).apply();
                        activity.editor.putString("proxyPayload", TextCodec.decode(payload)).apply();
                        activity.editor.putString("wsPayload", TextCodec.decode(sni)).apply();
                    } else if (isPayloadSSL) {
                        activity.editor.putBoolean("usarDefaultPayload", false).apply();
                        activity.editor.putInt("tunnelType", 4).apply();
                        activity.editor.putString("sshServer", TextCodec.decode(ip)).apply();
                        activity.editor.putString("sshPort", sslPort).apply();
                        activity.editor.putString("proxyPayload", TextCodec.decode(payload)).apply();
                        activity.editor.putString("wsPayload", TextCodec.decode(sni)).apply();
                    } else if (isSlow) {
                        activity.editor.putString("chaveKey", chaveKey).apply();
                        activity.editor.putString("serverNameKey", serverName).apply();
                        activity.editor.putString("dnsKey", dns).apply();
                        activity.editor.putString("sshServer", "127.0.0.1").apply();
                        activity.editor.putString("sshPort", "2222").apply();
                        activity.editor.putBoolean("usarDefaultPayload", true).apply();
                        activity.editor.putInt("tunnelType", 6).apply();
                    } else if (isUDP) {
                        activity.editor.putBoolean("usarDefaultPayload", true).apply();
                        activity.editor.putInt("tunnelType", 7).apply();
                        activity.editor.putString("udpserver", TextCodec.decode(udpserver)).apply();
                        activity.editor.putString("udpbuffer", udpbuffer).apply();
                        activity.editor.putString("sshServer", TextCodec.decode(ip)).apply();
                        activity.editor.putString("sshPort", sslPort).apply();
                        activity.editor.putString("proxyPayload", TextCodec.decode(payload)).apply();
                    } else if (isV2ray) {
                        activity.editor.putBoolean("usarDefaultPayload", true).apply();
                        activity.editor.putInt("tunnelType", 8).apply();
                        activity.editor.putString("sshServer", TextCodec.decode(ip)).apply();
                        activity.editor.putString("sshPort", sslPort).apply();
                        activity.editor.putString("proxyPayload", TextCodec.decode(payload)).apply();
                        activity.editor.putString("wsPayload", TextCodec.decode(sni)).apply();
                        // The template's "app.host.sni" placeholder is replaced by the decoded SNI
                        // before storing, so the stored JSON carries the network's SNI value.
                        activity.editor.putString("v2rayjson", v2rayJson.replace("app.host.sni", TextCodec.decode(sni))).apply();
                    }
                    // Commits the puts made without their own apply, such as the web proxy pair
                    // and the credentials.
                    activity.editor.apply();
                } catch (Exception e2) {
                    // The tunnel start or stop above has already happened and is not undone; only
                    // the exception's message is shown.
                    Toast.makeText(activity.getApplicationContext(), e2.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            default -> {
                MainActivity activity = this.activity;
                // The dialog can be closed with back or a touch outside it.
                BottomDialog bottomDialog = new BottomDialog(activity, R.style.BottomDialogTheme);
                bottomDialog.cancelable = true;
                bottomDialog.canceledOnTouchOutside = true;
                bottomDialog.callback = new DialogCallback(bottomDialog);
                bottomDialog.getBehavior().setState(1);
                // Reads the theme's isLightTheme attribute, defaulting to false; the TypedArray is
                // recycled right after use because Android pools these arrays.
                TypedArray themeAttrs = bottomDialog.getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.isLightTheme});
                bottomDialog.lightTheme = themeAttrs.getBoolean(0, false);
                themeAttrs.recycle();
                // Inflated with no parent, so the layout root itself becomes the dialog content;
                // it must be a LinearLayout or the cast below fails.
                View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_decision, null, false);
                // i2 tracks the id being looked up, so the exception at the end names the view
                // that was missing: "no" if the first lookup fails, "yes" if the second does.
                int i2 = R.id.no;
                MaterialButton materialButton = (MaterialButton) ViewBinder.findChildById(rootView, R.id.no);
                if (materialButton != null) {
                    i2 = R.id.yes;
                    MaterialButton materialButton2 = (MaterialButton) ViewBinder.findChildById(rootView, R.id.yes);
                    if (materialButton2 != null) {
                        LinearLayout linearLayout = (LinearLayout) rootView;
                        // The no button gets a DismissOrOpenClickListener in mode 4 bound to this
                        // dialog; yes hands the activity and dialog to DetailClickListener, which
                        // dismisses the dialog before continuing.
                        materialButton.setOnClickListener(new com.google.android.material.datepicker.DismissOrOpenClickListener(4, bottomDialog));
                        materialButton2.setOnClickListener(new DetailClickListener(activity, bottomDialog));
                        bottomDialog.setContentView(linearLayout);
                        bottomDialog.show();
                        // Returning here means the throw below runs only when one of the two
                        // lookups returned null.
                        return;
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i2)));
            }
        }
    }
}
