package y;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Stand-in for androidx's NotificationManagerCompat: holds the platform NotificationManager.
 */
public final class NotificationManagerHolder {
    public final NotificationManager manager;

    public NotificationManagerHolder(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }
}
