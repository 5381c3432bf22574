// Stand-in for androidx AppCompatActivity, on the platform Activity: the toolbar becomes the platform action bar.
package app.vpn.listeners;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import U0.ActionBarCompat;

public class BaseActivity extends Activity {
    private final ArrayList<ActivityResultLauncher> launchers = new ArrayList<>();

    /**
     * Unlike androidx, no contract is taken: every launcher starts for a result, with its
     * registration index as request code.
     */
    public ActivityResultLauncher registerForActivityResult(ActivityResultCallback callback) {
        ActivityResultLauncher launcher = new ActivityResultLauncher(this, launchers.size(), callback);
        launchers.add(launcher);
        return launcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 0 && requestCode < launchers.size()) {
            launchers.get(requestCode).callback.onActivityResult(new ActivityResult(resultCode, data));
        }
    }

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
