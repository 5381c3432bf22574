// Stand-in for androidx's NotificationManagerCompat: holds the platform NotificationManager.
package y;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerHolder {
    public final NotificationManager manager;

    public NotificationManagerHolder(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }
}
