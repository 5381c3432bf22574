package com.google.android.material.datepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.service.vpn.MainSettingsActivity;

/**
 * Click listener chosen by kind: 4 and 5 dismiss a dialog (bottom sheet, alert), 6 opens the
 * settings screen.
 */
public final class DismissOrOpenClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DismissOrOpenClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind == 6) {
            Activity activity = (Activity) target;
            activity.startActivity(new Intent(activity, MainSettingsActivity.class));
        } else {
            ((Dialog) target).dismiss();
        }
    }
}
