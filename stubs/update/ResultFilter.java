// Stand-in for the app-store's update options (an immediate update).
package update;

public final class ResultFilter {
    public static ResultFilter create() {
        return new ResultFilter();
    }
}
