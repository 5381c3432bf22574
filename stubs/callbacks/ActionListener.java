package callbacks;

/**
 * Stand-in for the app-store task's success listener.
 */
public interface ActionListener {
    void onLaunchResult(Object result);
}
