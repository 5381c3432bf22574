/*
 * Runs as both a bound and a started service for the hotspot proxy. Binding hands out a
 * ProxyBinder around this service; MainHotspot uses it to start or stop the proxy, then sends
 * START_SERVICE or STOP_SERVICE here. START_SERVICE looks up the device's IPv4 address and builds
 * a notification that shows it with port 8080 and reopens MainHotspot. It then puts the service in
 * the foreground. STOP_SERVICE leaves the foreground and stops the service, and it uses
 * notificationBuilder, which only START_SERVICE sets, to tell whether a foreground notification
 * exists.
 */
package com.service.vpn.hotspot;

import U0.ActionBarCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.service.vpn.MainHotspot;
import com.service.vpn.R;

import f2.NotificationChannelFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import t0.ForegroundServiceCompat;

import u2.ProxyBinder;

import y.NotificationBuilder;
import y.NotificationChannelHelper;
import y.NotificationManagerHolder;

public class ProxyService extends Service {
    public NotificationBuilder notificationBuilder;

    @Override
    public final IBinder onBind(Intent intent) {
        // Each call builds a new ProxyBinder around this service.
        return new ProxyBinder(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // The default result is false, so a later bind calls onBind again instead of onRebind.
        return super.onUnbind(intent);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        String action = intent != null ? intent.getAction() : null;
        // A null or unrecognised action does nothing and still returns START_STICKY.
        if (action != null) {
            if (action.equals("START_SERVICE")) {
                Intent screenIntent = new Intent(this, MainHotspot.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing MainHotspot instead of
                // stacking a new one above it.
                screenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // FLAG_IMMUTABLE gives the explicit mutability that Android 12 and later require
                // for PendingIntents; the request code is fixed at 0.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, screenIntent, PendingIntent.FLAG_IMMUTABLE);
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
                        // Runs only when no non-loopback IPv4 address turned up, while a
                        // SocketException keeps the error text.
                        str = "No IP Available";
                    } catch (SocketException unused) {
                    }
                }
                sb.append(str);
                sb.append(" Port: 8080");
                String detailText = sb.toString();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(detailText);
                Matcher matcher = Pattern.compile("\\b(IP Address|Port)\\b").matcher(detailText);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    String substring = detailText.substring(start, end);
                    ForegroundColorSpan span;
                    if (substring.equals("IP Address")) {
                        span = new ForegroundColorSpan(ActionBarCompat.getColor(this, R.color.md_theme_light_primary));
                    } else if (substring.equals("Port")) {
                        span = new ForegroundColorSpan(ActionBarCompat.getColor(this, R.color.md_theme_light_primary));
                    } else {
                        continue;
                    }
                    spannableStringBuilder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                String channelName = getString(R.string.channel_name);
                String channelDescription = getString(R.string.channel_description);
                // Notification channels exist only from Android 8.0 (API 26), so older versions
                // skip creating one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = NotificationChannelFactory.create(channelName);
                    channel.setDescription(channelDescription);
                    NotificationManagerHolder notificationManagerHolder = new NotificationManagerHolder(this);
                    NotificationChannelHelper.createNotificationChannel(notificationManagerHolder.manager, channel);
                }
                NotificationBuilder builder = new NotificationBuilder(this, ".notification");
                builder.priority = Notification.PRIORITY_DEFAULT;
                Notification notification = builder.notification;
                notification.defaults = Notification.DEFAULT_VIBRATE;
                builder.contentIntent = contentIntent;
                notification.icon = R.mipmap.ic_notification;
                builder.contentTitle = NotificationBuilder.limitCharSequenceLength(getString(R.string.proxy_running));
                builder.contentText = NotificationBuilder.limitCharSequenceLength(spannableStringBuilder);
                // ONLY_ALERT_ONCE stops repeat alerts if this notification is posted again, and
                // ONGOING_EVENT marks it as ongoing.
                builder.addFlag(Notification.FLAG_ONLY_ALERT_ONCE);
                builder.addFlag(Notification.FLAG_ONGOING_EVENT);
                builder.autoCancel = true;
                // Stored so that STOP_SERVICE can tell this instance went into the foreground.
                this.notificationBuilder = builder;
                Notification foregroundNotification = builder.build();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // From Android 14 (API 34) the start goes through ForegroundServiceCompat;
                    // earlier versions call startForeground directly with notification id 2000.
                    ForegroundServiceCompat.start(this, foregroundNotification);
                } else {
                    startForeground(2000, foregroundNotification);
                }
            } else if (action.equals("STOP_SERVICE")) {
                // A stop that arrives before any start in this instance has no foreground to
                // leave, but still stops the service.
                if (this.notificationBuilder != null) {
                    stopForeground(true);
                }
                stopSelf();
                return START_STICKY;
            }
        }
        // Every path returns START_STICKY, so the system may restart the service with a null intent.
        return START_STICKY;
    }
}
