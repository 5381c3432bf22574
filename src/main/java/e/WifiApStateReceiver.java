package e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.service.vpn.MainHotspot;

/**
 * Receiver of hotspot state changes (kind 10, the only one the app uses): refreshes the hotspot
 * screen.
 */
public final class WifiApStateReceiver extends BroadcastReceiver {
    public final MainHotspot activity;

    public WifiApStateReceiver(int kind, MainHotspot activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateHotspotState();
    }
}
