// Stand-in for androidx's ServiceCompat.startForeground: a data sync foreground service, id 2000.
package t0;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public final class ForegroundServiceCompat {
    public static void start(Service service, Notification notification) {
        service.startForeground(2000, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
