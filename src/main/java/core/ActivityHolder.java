package core;

import android.app.Activity;

/**
 * Hands the activity that asked for a result to the task that handles it.
 */
public final class ActivityHolder {
    public final Activity owner;

    public ActivityHolder(Activity owner) {
        this.owner = owner;
    }
}
