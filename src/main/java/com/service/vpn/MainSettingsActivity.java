package com.service.vpn;

import U0.ActionBarCompat;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.H_2;

import java.util.Objects;

import app.vpn.listeners.BaseActivity;

import v2.SettingsFragment;

/**
 * Hosts SettingsFragment in R.id.settings under a toolbar with an up arrow.
 */
public class MainSettingsActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.settings_activity);
        SettingsFragment settingsFragment = new SettingsFragment();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBarCompat actionBarCompat = getSupportActionBar();
        // Fails fast if the toolbar set above did not become the action bar.
        Objects.requireNonNull(actionBarCompat);
        actionBarCompat.setDisplayHomeAsUp();
        H_2 fragmentManager = F.c();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        transaction.e(R.id.settings, settingsFragment, null, 2);
        transaction.d(false);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
