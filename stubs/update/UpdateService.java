// Stand-in for the app-store's update service: answers that no update is available unless a test sets another answer.
package update;

import callbacks.ActionListener;

public final class UpdateService {
    public static UpdateInfo answer = new UpdateInfo(1, null);

    public static void requestUpdateInfo(ActionListener listener) {
        listener.onLaunchResult(answer);
    }
}
