// Stand-in for androidx's fragment transaction (BackStackRecord), over the platform one.
package androidx.fragment.app;

import android.app.Fragment;
import android.app.FragmentTransaction;

public final class a_2 {
    public final FragmentTransaction transaction;

    public a_2(H_2 manager) {
        transaction = manager.manager.beginTransaction();
    }

    // Operation 2 is replace.
    public void e(int containerId, Fragment fragment, String tag, int operation) {
        if (operation == 2) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
    }

    public int d(boolean allowStateLoss) {
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }
}
