package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings: configPrefs holds the tunnel config and selections, defaultPrefs the user's
 * settings screen values.
 */
public final class PreferenceFactory {
    public final SharedPreferences configPrefs;
    public final SharedPreferences defaultPrefs;

    public PreferenceFactory(Context context) {
        configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key) {
        return configPrefs.getString(key, "");
    }
}
