package app.vpn.listeners;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentController;

import U0.ActionBarCompat;

/**
 * Stand-in for androidx AppCompatActivity, on the platform Activity: the toolbar becomes the
 * platform action bar and fragments are platform fragments.
 */
public class BaseActivity extends Activity {
    public final FragmentController F = new FragmentController(this);

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBarCompat getSupportActionBar() {
        return getActionBar() == null ? null : new ActionBarCompat(getActionBar());
    }

    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }

    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }
}
