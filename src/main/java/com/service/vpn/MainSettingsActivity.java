/*
 * Shows a settings screen: it places a SettingsFragment in the settings container through the
 * platform fragment manager and turns the toolbar's up arrow into a back press.
 */
package com.service.vpn;

import U0.ActionBarCompat;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import app.vpn.listeners.BaseActivity;

import v2.SettingsFragment;

public class MainSettingsActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.settings_activity);
        SettingsFragment settingsFragment = new SettingsFragment();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBarCompat actionBarCompat = getSupportActionBar();
        // Throws NullPointerException here if no action bar was set, before setDisplayHomeAsUp is
        // reached.
        Objects.requireNonNull(actionBarCompat);
        actionBarCompat.setDisplayHomeAsUp();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.settings, settingsFragment, null);
        transaction.commit();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        // Returning true marks up navigation as handled.
        return true;
    }
}
