/*
 * Handles the yes button of the decision dialog. It dismisses that dialog, opens a progress
 * dialog, and passes the activity, the ad unit ID from MainDetail, a holder around a new AdState
 * and an AdLoadListener carrying the progress dialog to ve.a.
 */
package app.vpn.listeners;

import android.app.ProgressDialog;
import android.view.View;

import com.google.android.gms.internal.ads.ve;
import com.service.vpn.MainActivity;
import com.service.vpn.MainDetail;

import bottomsheet.BottomDialog;

import ads.AdState;
import ads.AdStateHolder;

public final class DetailClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final BottomDialog dialog;

    public DetailClickListener(MainActivity activity, BottomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final MainActivity activity = this.activity;
        dialog.dismiss();
        // A fresh AdState is made on every tap, so nothing from an earlier tap is reused.
        final AdState adState = new AdState();
        final AdStateHolder adStateHolder = new AdStateHolder(adState);
        ProgressDialog progressDialog = MainActivity.createProgressDialog(activity);
        ve.a(activity, MainDetail.getAdUnitId(), adStateHolder, new AdLoadListener(activity, progressDialog));
    }
}
