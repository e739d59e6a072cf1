package com.ralrefen.openlauncher.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.launcher.launcher2022.R;

/**
 * The theme screen, opened from its entry in the app list; it shows its title.
 */
public class ThemeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.theme_title);
    }
}
