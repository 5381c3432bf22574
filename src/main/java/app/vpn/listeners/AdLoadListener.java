/*
 * Closes the loading dialog first in both outcomes, since createProgressDialog makes it
 * non-cancelable, then either shows the loaded rewarded ad with an ActivityCallback for its result
 * or shows the failure message as a short toast.
 */
package app.vpn.listeners;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.service.vpn.MainActivity;

import ads.AdLoadCallback;
import ads.RewardedAd;

/**
 * Takes the loaded rewarded ad and shows it; the reward goes to ActivityCallback.
 */
public final class AdLoadListener extends AdLoadCallback {
    public final MainActivity activity;
    public final ProgressDialog progressDialog;

    public AdLoadListener(MainActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        progressDialog.dismiss();
        ad.show(activity, new ActivityCallback(activity, 0));
    }

    @Override
    public void onAdFailedToLoad(String message) {
        progressDialog.dismiss();
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
