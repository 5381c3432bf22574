package v2;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.service.vpn.R;

/**
 * The settings screen's preferences (R.xml.settings), kept in the default shared preferences.
 */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.settings);
    }
}
