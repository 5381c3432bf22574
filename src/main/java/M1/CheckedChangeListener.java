package M1;

import android.widget.CompoundButton;

import com.service.vpn.MainHotspot;

/**
 * The hotspot switch's listener (kind 1, the only one the app uses): stores the choice as
 * "proxy_enable" and brings the proxy in line with it.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final MainHotspot activity;

    public CheckedChangeListener(MainHotspot activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.prefs.edit().putBoolean("proxy_enable", checked).apply();
        activity.updateHotspotState();
    }
}
