// Stand-in for androidx's ContextCompat colour lookup and ActionBar wrapper, on the platform.
package U0;

import android.app.ActionBar;
import android.content.Context;

public final class ActionBarCompat {
    public final ActionBar actionBar;

    public ActionBarCompat(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public void setDisplayHomeAsUp() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
