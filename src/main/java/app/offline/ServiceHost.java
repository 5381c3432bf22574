/*
 * Contract for starting, stopping, commanding and exposing an Android Service.
 */
package app.offline;

import android.app.Service;

public interface ServiceHost {
    void start();

    boolean handleCommand(int flags);

    void stop();

    Service getService();
}
