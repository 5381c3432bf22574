// Stand-in for androidx's FragmentController: c() gives the activity's fragment manager.
package androidx.fragment.app;

import android.app.Activity;

public final class FragmentController {
    public final Activity activity;

    public FragmentController(Activity activity) {
        this.activity = activity;
    }

    public H_2 c() {
        return new H_2(activity.getFragmentManager());
    }
}
