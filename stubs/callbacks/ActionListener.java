// Stand-in for the app-store task's success listener.
package callbacks;

public interface ActionListener {
    void onLaunchResult(Object result);
}
