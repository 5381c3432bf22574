/*
 * Checks how ProxyService handles its start actions. A STOP_SERVICE sent to a service that was
 * never started still makes it stop itself and posts no notification. START_SERVICE posts
 * notification 2000 on the ".notification" channel with the running title and port, and that
 * notification is also the service's foreground notification. A later STOP_SERVICE stops that
 * service. Both service instances share one NotificationManager, so the first check also shows the
 * stopped service left nothing behind.
 */
package com.service.vpn.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyServiceTest {
    @Test
    public void stopBeforeStartStopsAndStartPostsTheNotification() {
        ProxyService fresh = Robolectric.buildService(ProxyService.class).create().get();
        NotificationManager manager = fresh.getSystemService(NotificationManager.class);
        fresh.onStartCommand(new Intent("STOP_SERVICE"), 0, 1);
        assertTrue(shadowOf(fresh).isStoppedBySelf());
        // Id 2000 is where the start posts its notification, so null here means the stop posted
        // nothing.
        assertNull(shadowOf(manager).getNotification(2000));

        ProxyService service = Robolectric.buildService(ProxyService.class).create().get();
        service.onStartCommand(new Intent("START_SERVICE"), 0, 2);
        Notification notification = shadowOf(manager).getNotification(2000);
        // The start also created the channel, named Proxy, that the notification uses.
        assertEquals(".notification", notification.getChannelId());
        assertEquals("Proxy", manager.getNotificationChannel(".notification").getName().toString());
        assertEquals("Proxy is running", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(" Port: 8080"));
        assertSame(notification, shadowOf(service).getLastForegroundNotification());

        // Once in the foreground, the service keeps running until it receives a STOP.
        assertFalse(shadowOf(service).isStoppedBySelf());
        service.onStartCommand(new Intent("STOP_SERVICE"), 0, 3);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
