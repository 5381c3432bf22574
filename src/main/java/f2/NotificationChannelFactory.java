/*
 * Builds a channel with a fixed id and default importance from the caller's visible name; the
 * caller must still register it with NotificationManager.
 */
package f2;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Makes the proxy's notification channel, ".notification".
 */
public final class NotificationChannelFactory {
    public static NotificationChannel create(CharSequence name) {
        return new NotificationChannel(".notification", name, NotificationManager.IMPORTANCE_DEFAULT);
    }
}
