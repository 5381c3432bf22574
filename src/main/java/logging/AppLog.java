/*
 * Each message goes to logcat and an in-memory buffer, and the whole buffer is then redrawn as
 * HTML into logView on the main thread. Status holds the last tunnel state, and a private flag
 * tracks whether a tunnel is active, all under the AppLog class lock.
 */
package logging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The app's one log: lines shown on the main screen, and the tunnel state.
 */
public final class AppLog {
    /**
     * Guarded by the AppLog class lock; refreshLog reads it under the same lock while joining.
     */
    public static final ArrayList<String> logBuffer = new ArrayList<>();
    public static final ArrayList<Object> logListeners = new ArrayList<>();
    // Set by the main screen: resolves resource ids and shows the lines.
    public static Context context;
    public static TextView logView;
    public static String status = "DESCONECTADO";
    private static boolean active;

    /**
     * Synchronized so lines from several threads keep one order in the buffer.
     */
    private static synchronized void add(String line) {
        Log.i("AppLog", line);
        logBuffer.add(line);
        refreshLog();
    }

    public static void i(String message) {
        add(message);
    }

    public static void d(String message) {
        add(message);
    }

    public static void error(String message) {
        add("Error: " + message);
    }

    public static void logStatus(String status, String message) {
        setStatus(status, message);
        add(message);
    }

    // CONECTANDO starts a tunnel's active time, DESCONECTADO ends it.
    public static synchronized void setStatus(String status, String message) {
        AppLog.status = status;
        if ("CONECTANDO".equals(status)) {
            active = true;
        } else if ("DESCONECTADO".equals(status)) {
            active = false;
        }
    }

    public static synchronized boolean isTunnelActive() {
        return active;
    }

    public static void updateState(String state, String message, int resId, LogLevel level) {
        synchronized (AppLog.class) {
            setStatus(state, message);
            // LEVEL_NOTCONNECTED clears the flag whatever the state string, inside the same lock
            // so isTunnelActive never sees half an update.
            if (level == LogLevel.LEVEL_NOTCONNECTED) {
                active = false;
            }
        }
        // Needs context set by the main screen first; the string is resolved outside the lock.
        add(context.getString(resId));
    }

    public static void logError(int resId) {
        error(context.getString(resId));
    }

    // Redraws the main screen's log on the main thread.
    public static void refreshLog() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Read when the post runs, so a view cleared in the meantime is skipped.
            TextView view = logView;
            if (view != null) {
                synchronized (AppLog.class) {
                    // Lines are joined with <br> and parsed as HTML, so ["a", "b"] shows as two
                    // lines and markup inside a line is rendered.
                    view.setText(Html.fromHtml(TextUtils.join("<br>", logBuffer), Html.FROM_HTML_MODE_LEGACY));
                }
            }
        });
    }
}
