// Stand-in for androidx.core's precondition check.
package check;

public final class Guard {
    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
