/*
 * Shows the settings fragment as the whole screen content. The fragment is added only on a fresh
 * start, because after recreation the fragment manager restores the existing one.
 */
package com.ralrefen.openlauncher.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fragment.SettingsFragment;

/**
 * This app's own launcher entry: the settings screen.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
