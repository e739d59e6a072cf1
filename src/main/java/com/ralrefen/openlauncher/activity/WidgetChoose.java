/*
 * Shows the widget picker's title and paints its window background black or white to match the
 * dark-theme setting. The colour is set once at creation by calling the handler directly. It is
 * set again on each settings MessageEvent while the activity exists.
 */
package com.ralrefen.openlauncher.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.launcher.launcher2022.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.settings.MessageEvent;
import app.settings.SettingsStore;

/**
 * The widget picker screen, in the light or dark theme of the settings.
 */
public class WidgetChoose extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.widget_choose_title);
        EventBus.getDefault().register(this);
        // The handler ignores its argument, so null is passed for the first paint.
        onMessageEvent(null);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        getWindow().getDecorView().setBackgroundColor(SettingsStore.getInstance().isDarkTheme() ? Color.BLACK : Color.WHITE);
    }
}
