// Stand-in for androidx's FragmentManager, over the platform one.
package androidx.fragment.app;

import android.app.FragmentManager;

public final class H_2 {
    public final FragmentManager manager;

    public H_2(FragmentManager manager) {
        this.manager = manager;
    }
}
