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
    public void stopBeforeStartIsIgnoredAndStartPostsTheNotification() {
        ProxyService service = Robolectric.buildService(ProxyService.class).create().get();
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        service.onStartCommand(new Intent("STOP_SERVICE"), 0, 1);
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(manager).getNotification(2000));

        service.onStartCommand(new Intent("START_SERVICE"), 0, 2);
        Notification notification = shadowOf(manager).getNotification(2000);
        assertEquals(".notification", notification.getChannelId());
        assertEquals("Proxy", manager.getNotificationChannel(".notification").getName().toString());
        assertEquals("Proxy is running", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(" Port: 8080"));
        assertSame(notification, shadowOf(service).getLastForegroundNotification());

        service.onStartCommand(new Intent("STOP_SERVICE"), 0, 3);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
