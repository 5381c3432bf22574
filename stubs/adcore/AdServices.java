// Stand-in for the ad SDK's service registry: its clock and its error reporter.
package adcore;

import adutil.AdLogger;

public final class AdServices {
    public static final AdServices instance = new AdServices();

    /** The SDK's clock; callers read the system time. */
    public final Object clock = new Object();
    public final ErrorReporter errorReporter = new ErrorReporter();

    public static final class ErrorReporter {
        public void report(String where, Throwable error) {
            AdLogger.log(where + ": " + error);
        }
    }
}
