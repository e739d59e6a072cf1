package com.ralrefen.openlauncher.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.launcher.launcher2022.R;

/**
 * The weather screen, opened from its entry in the app list; it shows its title.
 */
public class WeatherActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.weather_detail_app_label);
    }
}
