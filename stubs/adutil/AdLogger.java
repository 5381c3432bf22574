// Stand-in for the ad SDK's logger, written to the platform log.
package adutil;

import android.util.Log;

public final class AdLogger {
    public static void log(String message) {
        Log.w("Ads", message);
    }
}
