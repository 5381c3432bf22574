package androidx.emoji2.text;

import android.app.ProgressDialog;

import com.service.vpn.MainActivity;

import org.json.JSONObject;

/**
 * The update step (kind 1): the update becomes the config, its Version the stored version, and
 * both lists are reloaded.
 */
public final class ApplyUpdateTask implements Runnable {
    public final MainActivity activity;
    public final JSONObject updateInfo;
    public final ProgressDialog progressDialog;
    public final int kind;

    public ApplyUpdateTask(MainActivity activity, JSONObject updateInfo, ProgressDialog progressDialog, int kind) {
        this.activity = activity;
        this.updateInfo = updateInfo;
        this.progressDialog = progressDialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.prefs.edit().putString("config", updateInfo.toString()).putString("update", updateInfo.optString("Version", "0.0")).apply();
        activity.loadLists();
        progressDialog.dismiss();
    }
}
