// Stand-in for the app-store's update flow launcher.
package update;

import android.app.Activity;
import android.content.IntentSender;

public final class ResultHandler {
    public static final int REQUEST_CODE = 1100;

    public static void launch(UpdateInfo info, Activity activity) throws IntentSender.SendIntentException {
        if (info.intent == null) {
            throw new IntentSender.SendIntentException("No update flow");
        }
        activity.startActivityForResult(info.intent, REQUEST_CODE);
    }
}
