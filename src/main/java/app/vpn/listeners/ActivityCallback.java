/*
 * Receives three kinds of callbacks for the main activity. An activity result of RESULT_OK starts
 * the VPN, and a cancel logs a not-connected state; an update lookup result is launched through
 * ResultHandler when its status matches the rule picked by mode; and a ready service adds the
 * activity's reward time, starts its timer and shows a success toast.
 */
package app.vpn.listeners;

import android.content.IntentSender;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.service.vpn.MainActivity;
import com.service.vpn.R;

import ads.UpdateListener;

import callbacks.ActionListener;

import logging.AppLog;
import logging.LogLevel;

import update.ResultFilter;
import update.ResultHandler;
import update.UpdateInfo;

public final class ActivityCallback implements ActivityResultCallback, ActionListener, UpdateListener {
    public final MainActivity activity;
    /**
     * Only onLaunchResult reads this: 1 selects the status-3 rule, and any other value selects the
     * status-2 rule.
     */
    public final int mode;

    public ActivityCallback(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object object) {
        ActivityResult resultInfo = (ActivityResult) object;
        int resultCode = resultInfo.getResultCode();
        if (resultCode == android.app.Activity.RESULT_OK) {
            activity.startVpn();
        } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
            AppLog.updateState("USER_VPN_PERMISSION_CANCELLED", "", R.string.log_user_vpn_permission_cancelled, LogLevel.LEVEL_NOTCONNECTED);
        }
    }

    @Override
    public void onLaunchResult(Object result) {
        switch (mode) {
            case 1 -> {
                UpdateInfo updateInfo = (UpdateInfo) result;
                if (updateInfo.status == 3) {
                    try {
                        // Launch failures are printed and dropped, so the activity carries on
                        // without the update flow.
                        ResultHandler.launch(updateInfo, activity);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
            default -> {
                UpdateInfo updateInfo = (UpdateInfo) result;
                // Besides status 2, the info must yield an intent for the filter from
                // ResultFilter.create(); otherwise nothing is launched.
                if (updateInfo.status == 2 && updateInfo.getIntent(ResultFilter.create()) != null) {
                    try {
                        ResultHandler.launch(updateInfo, activity);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onServiceReady() {
        activity.addTime(activity.rewardTime);
        activity.startTimer();
        Toast.makeText(activity, R.string.offline_payment_success, Toast.LENGTH_SHORT).show();
    }
}
