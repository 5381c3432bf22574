/*
 * Processes an encrypted update response. It decrypts the response with CodecConfig.key, parses
 * JSON holding Version and Message, stores the version on the activity and compares it with the
 * version saved under "update". A newer version opens a non-cancelable update dialog whose update
 * button runs RootCheckClickListener; otherwise, and on any failure, a toast appears only when
 * showErrors is set.
 */
package app.vpn.listeners;

import android.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.service.vpn.MainActivity;
import com.service.vpn.R;

import java.util.Objects;

import org.json.JSONObject;

import crypto.CodecConfig;
import crypto.TextCodec;

import core.ActivityHolder;

import security.RootChecker;

public final class UpdateCheckTask implements Runnable {
    public final ActivityHolder holder;
    public final String response;
    /**
     * False keeps a background check quiet: neither the no-update toast nor the failure toast
     * appears.
     */
    public final boolean showErrors;

    public UpdateCheckTask(ActivityHolder holder, String response, boolean showErrors) {
        this.holder = holder;
        this.response = response;
        this.showErrors = showErrors;
    }

    @Override
    public void run() {
        // It builds a dialog and toasts, so it has to run on a thread with a looper, normally the
        // main thread.
        String responseData = this.response;
        boolean showErrors = this.showErrors;
        // The holder's owner must be a MainActivity; this cast sits outside the try, so a wrong
        // type is not caught below.
        MainActivity activity = (MainActivity) this.holder.owner;
        try {
            RootChecker rootChecker = new RootChecker(activity);
            JSONObject jsonObject = new JSONObject(TextCodec.decrypt(CodecConfig.key, responseData));
            String version = jsonObject.getString("Version");
            activity.latestVersion = Double.parseDouble(version);
            String message = jsonObject.getString("Message");
            // Both sides are compared as doubles, using "0.0" when nothing is saved; "1.10" and
            // "1.1" count as equal, while "1.2" is newer than "1.1".
            if (activity.latestVersion > Double.parseDouble(activity.prefs.getString("update", "0.0"))) {
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
                // Not cancelable, so only the dialog's buttons close it.
                AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppDialogui).setView(dialogView).setCancelable(false).show();
                // A transparent window background lets the layout's own background show.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                ((TextView) dialogView.findViewById(R.id.title)).setText(activity.getString(R.string.update_available));
                TextView msg = (TextView) dialogView.findViewById(R.id.msg);
                msg.setMovementMethod(new ScrollingMovementMethod());
                msg.setText(message);
                ((Button) dialogView.findViewById(R.id.back)).setOnClickListener(new com.google.android.material.datepicker.DismissOrOpenClickListener(5, dialog));
                ((Button) dialogView.findViewById(R.id.update)).setOnClickListener(new RootCheckClickListener(activity, rootChecker, dialog, jsonObject));
            } else if (showErrors) {
                Toast.makeText(activity, R.string.no_update_available, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Decryption, JSON and number-parse failures all end here alike.
            if (showErrors) {
                Toast.makeText(activity, R.string.could_not_check_update, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
