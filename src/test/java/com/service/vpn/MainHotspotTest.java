/*
 * Tests MainHotspot's proxy switch and settings button against a real ProxyService binder. Each
 * test instance creates the service and takes its binder in field initializers. bound() builds the
 * activity, checks that the bind was requested, and hands the binder to onServiceConnected itself.
 * ProxyStatus.getInstance() returns state shared by every test, so stopProxy() runs after each one
 * and the proxy never carries into the next test.
 */
package com.service.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;

import com.service.vpn.hotspot.ProxyService;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceFactory;
import u2.ProxyBinder;
import u2.ProxyStatus;

@RunWith(RobolectricTestRunner.class)
public class MainHotspotTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test method, so every test gets its own service and
     * binder.
     */
    private final ProxyBinder binder = (ProxyBinder) Robolectric.buildService(ProxyService.class).create().get().onBind(new Intent());

    @After
    public void stopProxy() throws Exception {
        // Runs even when a test fails midway, because the running flag lives in shared ProxyStatus
        // state.
        binder.stopProxy();
    }

    private MainHotspot bound() {
        MainHotspot activity = Robolectric.buildActivity(MainHotspot.class).setup().get();
        // The bind request, which Robolectric only records.
        assertEquals(ProxyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Passes the real binder, as the system would once the binding completed.
        activity.onServiceConnected(null, binder);
        return activity;
    }

    private String text(MainHotspot activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void switchStartsAndStopsTheProxy() throws Exception {
        MainHotspot activity = bound();
        // Turning the switch on saves proxy_enable, marks the proxy running, sends START_SERVICE,
        // and shows the running status with a progress spinner.
        activity.hotspotSwitch.performClick();
        assertTrue(new PreferenceFactory(app).defaultPrefs.getBoolean("proxy_enable", false));
        assertTrue(ProxyStatus.getInstance().running);
        assertEquals("START_SERVICE", shadowOf(app).getNextStartedService().getAction());
        assertEquals("Proxy is running", text(activity, R.id.statusText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        // After half a fake second the spinner hides and the IP and port details are filled in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertTrue(text(activity, R.id.txtIPDetail).startsWith("IP Address: "));
        assertEquals("Port: 8080", text(activity, R.id.txtPortDetail));

        // Turning it off reverses each step: STOP_SERVICE is sent and the details are cleared.
        activity.hotspotSwitch.performClick();
        assertFalse(ProxyStatus.getInstance().running);
        assertEquals("STOP_SERVICE", shadowOf(app).getNextStartedService().getAction());
        assertEquals("Proxy is stopped", text(activity, R.id.statusText));
        assertEquals("", text(activity, R.id.txtIPDetail));
        assertEquals("", text(activity, R.id.txtPortDetail));

        // A port that is taken fails the start: the switch goes back to off.
        try (ServerSocket taken = new ServerSocket(8080)) {
            activity.hotspotSwitch.performClick();
            assertFalse(activity.hotspotSwitch.isChecked());
            assertFalse(ProxyStatus.getInstance().running);
            assertEquals("Proxy is stopped", text(activity, R.id.statusText));
        }
        // A hotspot state change refreshes the screen, which tries the start again.
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.hotspotSwitch.isChecked());
        assertTrue(ProxyStatus.getInstance().running);
    }

    @Test
    public void settingsButtonOpensTheSettings() {
        MainHotspot hotspot = bound();
        hotspot.findViewById(R.id.btn_settings).performClick();
        // Robolectric only records the started activity, so the test builds MainSettingsActivity
        // from that intent.
        Intent intent = shadowOf(hotspot).getNextStartedActivity();
        MainSettingsActivity settings = Robolectric.buildActivity(MainSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings);
        for (String key : new String[] {"autoClearLogs", "userorhwid", "userlogin", "passwlogin"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        ((EditTextPreference) fragment.findPreference("userlogin")).setText("alice");
        // The edit reaches the default prefs at once.
        assertEquals("alice", new PreferenceFactory(app).defaultPrefs.getString("userlogin", ""));
        // Reads true although nothing in this test set it.
        assertTrue(new PreferenceFactory(app).defaultPrefs.getBoolean("autoClearLogs", false));

        shadowOf(settings).clickMenuItem(android.R.id.home);
        // The home (up) item finishes the settings screen.
        assertTrue(settings.isFinishing());
    }
}
