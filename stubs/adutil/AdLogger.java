package adutil;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger, written to the platform log.
 */
public final class AdLogger {
    public static void log(String message) {
        Log.w("Ads", message);
    }
}
