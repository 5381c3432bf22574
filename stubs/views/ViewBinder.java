// Stand-in for androidx viewbinding's child lookup: the child with the id, or null.
package views;

import android.view.View;

public final class ViewBinder {
    public static View findChildById(View root, int id) {
        return root.findViewById(id);
    }
}
