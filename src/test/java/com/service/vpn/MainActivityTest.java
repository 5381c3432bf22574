/*
 * Robolectric tests that drive MainActivity through its screen: spinner choices, the connect
 * button, the VPN consent round trip, the reward timer, update checks, applying a new config and
 * in-app update launches. Each test gets a fresh activity from start(). They check the activity's
 * prefs, started services, broadcasts, toasts and dialogs. Work the activity posts to the main
 * looper runs only when idle() drains it, so tests call it before checking posted effects. AppLog
 * keeps static status, listeners and a log buffer that outlive one test, so start() resets the
 * status and a test that adds a listener removes it again.
 */
package com.service.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.emoji2.text.ApplyUpdateTask;

import app.vpn.listeners.ActivityCallback;
import app.vpn.listeners.UpdateCheckTask;
import core.ActivityHolder;
import logging.AppLog;

import com.service.vpn.sevice.SocksHttpService;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import update.UpdateInfo;
import update.UpdateService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt before every test. Tests read its binding, prefs, settings and config fields
     * directly.
     */
    private MainActivity activity;

    @Before
    public void start() {
        // AppLog's status is static. A state left by an earlier test, such as CONECTANDO, would
        // otherwise send the connect click down its stop path.
        AppLog.setStatus("DESCONECTADO", "");
        // VPN consent given, except where a test takes it back.
        ShadowVpnService.setPrepareResult(null);
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before any test touches them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains what the activity posted while starting, so spinners and texts are settled before
        // the first assertion.
        idle();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving the fake clock; delayed
        // tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextService() {
        // Takes the oldest recorded startService intent off the queue, or null when none is left,
        // which tests use to show nothing was started.
        return shadowOf(activity).getNextStartedService();
    }

    @Test
    public void showsListsAndPickedEntriesAreUsedByConnect() {
        // The loaded config gives two servers and seven network entries, and the timer reads zero
        // before any reward.
        assertEquals(2, activity.binding.serverSpinner.getAdapter().getCount());
        assertEquals(7, activity.binding.networkSpinner.getAdapter().getCount());
        assertEquals("00:00:00", activity.binding.timerText.getText().toString());
        activity.binding.serverSpinner.setSelection(1);
        activity.binding.networkSpinner.setSelection(5);
        // Lets the selection listeners run: the server index is stored under LastSelectedServer
        // and the log view names the picked network entry.
        idle();
        assertEquals(1, activity.prefs.getInt("LastSelectedServer", 0));
        assertTrue(activity.binding.logText.getText().toString().contains("Local 2 / UDP"));
        // A registered log listener doesn't keep the tunnel from starting.
        AppLog.logListeners.add(new Object());
        activity.findViewById(R.id.connectButton).performClick();
        // logListeners is static, so the added object is removed at once to keep it out of the
        // other tests.
        AppLog.logListeners.clear();
        assertEquals(SocksHttpService.class.getName(), nextService().getComponent().getClassName());
        // These values are what connect writes for network entry 5 with server 1.
        assertEquals(7, activity.prefs.getInt("tunnelType", 0));
        assertEquals("127.0.0.2:36712", activity.prefs.getString("udpserver", null));
    }

    @Test
    public void connectWritesByKindAndStopsWhenActive() throws Exception {
        // With autoClearLogs off the tunnel still starts; the login replaces the server's.
        activity.settings.defaultPrefs.edit().putBoolean("autoClearLogs", false).putBoolean("userorhwid", true)
                .putString("userlogin", "me").putString("passwlogin", "pw").apply();
        activity.findViewById(R.id.connectButton).performClick();
        assertNotNull(nextService());
        // With the starting selections, connect writes tunnelType 1 and the server's SSH port.
        assertEquals(1, activity.prefs.getInt("tunnelType", 0));
        assertEquals("2222", activity.prefs.getString("sshPort", null));
        assertEquals("me", activity.prefs.getString("sshUser", null));
        assertEquals("pw", activity.prefs.getString("udpauth", null));
        activity.binding.networkSpinner.setSelection(6);
        idle();
        // A status other than disconnected makes the next click take the stop path.
        AppLog.setStatus("CONECTANDO", "");
        activity.findViewById(R.id.connectButton).performClick();
        assertNull(nextService());
        // The stop path sends an ACTION_STOP broadcast instead of starting the service. It is the
        // first broadcast this test's application has sent.
        assertEquals(SocksHttpService.ACTION_STOP, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        // The prefs for network entry 6 are still written on the stop path, including a v2rayjson
        // that holds the Host value.
        assertEquals(8, activity.prefs.getInt("tunnelType", 0));
        assertTrue(activity.prefs.getString("v2rayjson", "").contains("\"Host\":\"localhost\""));
        // A network entry without a field shows the error.
        activity.config.getNetworks().getJSONObject(6).remove("isV2ray");
        activity.findViewById(R.id.connectButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("isV2ray"));
    }

    @Test
    public void permissionResultStartsOrLogsCancel() {
        // A non-null prepare result means consent is still needed, so connect launches that intent
        // for a result instead of starting the service.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        activity.findViewById(R.id.connectButton).performClick();
        assertNull(nextService());
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cancelling leaves the tunnel inactive and adds the cancellation string to AppLog's
        // buffer.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertNull(nextService());
        assertFalse(AppLog.isTunnelActive());
        assertTrue(AppLog.logBuffer.contains(activity.getString(R.string.log_user_vpn_permission_cancelled)));
        // Replaying the same request as accepted starts the service. The result handler, not the
        // original click, starts the tunnel once consent arrives.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        assertNotNull(nextService());
    }

    @Test
    public void rewardAddsTimeAndTheEndStopsTheTunnel() {
        activity.findViewById(R.id.addTimeButton).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet offers yes and no; no just dismisses it.
        sheet.findViewById(R.id.no).performClick();
        assertFalse(sheet.isShowing());
        activity.findViewById(R.id.addTimeButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Yes grants the reward; idling lets the posted success toast appear.
        idle();
        assertEquals(activity.getString(R.string.offline_payment_success), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two fake seconds the countdown reads 00:59:5x, so the reward set one hour and the
        // timer counts down on the fake clock.
        assertTrue(activity.binding.timerText.getText().toString().startsWith("00:59:5"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        // A further fake hour runs the timer out: it shows zero, a stop broadcast is sent and the
        // time-up toast is shown, even though no tunnel was started here.
        assertEquals("00:00:00", activity.binding.timerText.getText().toString());
        assertEquals(SocksHttpService.ACTION_STOP, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(activity.getString(R.string.tempo_esgotado), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckAnswers() {
        // The installed version the checks compare against.
        activity.prefs.edit().putString("update", "1.0").apply();
        new UpdateCheckTask(new ActivityHolder(activity), "{\"Version\":\"1.0\",\"Message\":\"m\"}", false).run();
        new UpdateCheckTask(new ActivityHolder(activity), "not json", false).run();
        // With the last argument false, an equal version and text that isn't JSON both end without
        // any toast.
        assertNull(ShadowToast.getLatestToast());
        new UpdateCheckTask(new ActivityHolder(activity), "{\"Version\":\"0.5\",\"Message\":\"m\"}", true).run();
        // With the last argument true, an older version gives the no-update toast and a null
        // answer gives the could-not-check toast.
        assertEquals(activity.getString(R.string.no_update_available), ShadowToast.getTextOfLatestToast());
        new UpdateCheckTask(new ActivityHolder(activity), null, true).run();
        assertEquals(activity.getString(R.string.could_not_check_update), ShadowToast.getTextOfLatestToast());
        new UpdateCheckTask(new ActivityHolder(activity), "{\"Version\":\"1.10\",\"Message\":\"New servers\"}", false).run();
        // A higher version opens an alert whose msg view carries the answer's Message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New servers", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        // This machine answers `which su`: the update button finds root and closes the app.
        dialog.findViewById(R.id.update).performClick();
        assertEquals(activity.getString(R.string.root_detected), ShadowToast.getTextOfLatestToast());
        // Finding root finishes the activity instead of going on with the update.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateStepStoresConfigAndReloads() throws Exception {
        // A copy of the current config with a new Version and one server fewer, so each effect of
        // applying it is visible.
        JSONObject update = new JSONObject(activity.config.json.toString()).put("Version", "2.0");
        update.getJSONArray("Servers").remove(1);
        ProgressDialog progress = MainActivity.createProgressDialog(activity);
        // Run directly on the test thread. It stores the new version under update, reloads the
        // server list (now one entry) and dismisses the progress dialog.
        new ApplyUpdateTask(activity, update, progress, 1).run();
        assertEquals("2.0", activity.prefs.getString("update", null));
        assertEquals(1, activity.binding.serverSpinner.getAdapter().getCount());
        assertFalse(progress.isShowing());
    }

    @Test
    public void inAppUpdateLaunchesOnlyForNamedStatuses() {
        // Starting the activity launched no update flow.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Intent flow = new Intent("update");
        new ActivityCallback(activity, 0).onLaunchResult(new UpdateInfo(3, flow));
        new ActivityCallback(activity, 1).onLaunchResult(new UpdateInfo(2, flow));
        new ActivityCallback(activity, 0).onLaunchResult(new UpdateInfo(2, null));
        // None of the three calls above started an activity for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        new ActivityCallback(activity, 1).onLaunchResult(new UpdateInfo(3, flow));
        // Of the calls here, only code 1 together with status 3 and a flow intent launches the
        // update flow.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        // UpdateService.answer is static, so a newly built activity sees this info at startup. The
        // finally block puts back the value other tests rely on.
        UpdateService.answer = new UpdateInfo(2, flow);
        try {
            MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(flow, shadowOf(second).getNextStartedActivityForResult().intent);
        } finally {
            UpdateService.answer = new UpdateInfo(1, null);
        }
    }
}
