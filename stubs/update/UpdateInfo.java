// Stand-in for the app-store's update info: an availability status and the update flow's intent.
package update;

import android.content.Intent;

public final class UpdateInfo {
    // 1: no update available.
    public final int status;
    public final Intent intent;

    public UpdateInfo(int status, Intent intent) {
        this.status = status;
        this.intent = intent;
    }

    public Intent getIntent(ResultFilter filter) {
        return intent;
    }
}
